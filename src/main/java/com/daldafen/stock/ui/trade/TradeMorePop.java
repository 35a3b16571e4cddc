/*
 * Builds a popup menu of actions for one portfolio account: share, trade history, set or cancel an
 * alert, view its users, and unfollow. setAInfo must be called first, because it stores the
 * account details and inflates the view, while setInfo only supplies the yield used in the share
 * text. The inflated view shows a different set of items for the owner than for other users, and a
 * worker thread asks the DAO whether an alert is already set. That answer reaches mHandler, which
 * stores it in isFavor and calls setOpeView to choose between the set and cancel items. Each click
 * dismisses the popup first; history and unfollow are handed to the TradeMoreListener.
 */
package com.daldafen.stock.ui.trade;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldafen.stock.adapter.TradeEditAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.third.ShareDialog;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombUserActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.ConfirmDialog;
import com.dalvivex.stock.R;

/**
 * 组合更多操作
 */
public class TradeMorePop extends PopupWindow {

	private Context mContext;
	private long accountId;
	private String nicname;
	private String accountName;
	private double yield;
	private boolean isSelf;
	private TextView txtShare;
	private TextView txtHistory;
	private TextView txtWarn;
	private TextView txtWarnCancel;
	private TextView txtUsers;
	private TextView txtDel;

	/**
	 * Alert state shared by the mHandler result, the warn dialog callback and the unfollow
	 * confirm; setOpeView reads it.
	 */
	private boolean isFavor;
	private UserCombDao usDao;
	private TradeMoreListener listener;

	
	/**
	 * 接收后台查询的关注状态
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker boxes its boolean into msg.obj, and the cast unboxes it here.
			isFavor = (Boolean) msg.obj;
			setOpeView();
		};
	};

	/**
	 * 构造器
	 * @param context
	 */
	public TradeMorePop(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setMoreListener(TradeMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置相关信息
	 * @param accountId
	 * @param accountName
	 * @param nicname
	 * @param isSelf 
	 */
	public void setAInfo(long accountId, String accountName, String nicname,
			boolean isSelf) {
		// These fields must be set before initView, because it reads isSelf to hide items and its
		// worker thread reads accountId; each call rebuilds the content view and starts a new
		// query.
		this.accountId = accountId;
		this.nicname = nicname;
		this.accountName = accountName;
		this.isSelf = isSelf;
		initView();
	}

	/**
	 * 设置其他信息
	 * @param yield 
	 * 
	 */
	public void setInfo(double yield) {
		// Read only when share is clicked, so it can be set at any time before that; toShare
		// divides it by 100, so 1234 becomes 12.34 before formatting.
		this.yield = yield;
	}

	/**
	 * 设置关注视图
	 */
	public void setOpeView() {
		// Only non-owners see the follow/unfollow pair; before initView runs txtWarn is null and
		// nothing changes. isFavor may still be false if the background query has not answered
		// yet; mHandler runs this again when it does.
		if (!isSelf && isFavor && txtWarn != null) {
			txtWarn.setVisibility(View.GONE);
			txtWarnCancel.setVisibility(View.VISIBLE);
		}  else if (txtWarn != null && !isSelf) {
			txtWarn.setVisibility(View.VISIBLE);
			txtWarnCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// With a null context nothing is built, txtWarn stays null, and setOpeView then leaves
		// everything unchanged.
		if (mContext != null) {
			usDao = new UserCombImpl(mContext);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.trade_more_pop, null);
			if (view != null) {
				setContentView(view);

				txtShare = (TextView) view.findViewById(R.id.txt_share);
				txtShare.setOnClickListener(new ClickListener());
				txtHistory = (TextView) view.findViewById(R.id.txt_history);
				txtHistory.setOnClickListener(new ClickListener());
				txtWarn = (TextView) view.findViewById(R.id.txt_warn);
				txtWarn.setOnClickListener(new ClickListener());
				txtWarnCancel = (TextView) view
						.findViewById(R.id.txt_warn_cancel);
				txtWarnCancel.setOnClickListener(new ClickListener());
				txtUsers = (TextView) view.findViewById(R.id.txt_users);
				txtUsers.setOnClickListener(new ClickListener());
				txtDel = (TextView) view.findViewById(R.id.txt_operate_del);
				txtDel.setOnClickListener(new ClickListener());
				// Owners lose follow, unfollow and delete; other users lose history and users;
				// share is shown to both.
				if (isSelf) {
					txtWarn.setVisibility(View.GONE);
					txtWarnCancel.setVisibility(View.GONE);
					txtDel.setVisibility(View.GONE);
				} else {
					txtHistory.setVisibility(View.GONE);
					txtUsers.setVisibility(View.GONE);
				}

				setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				// A PopupWindow needs a background drawable for outside taps to dismiss it, and
				// ColorDrawable(0) is fully transparent.
				setBackgroundDrawable(new ColorDrawable(0));

				setOutsideTouchable(true);
				setFocusable(true);
				this.update();

				// The DAO query runs off the calling thread, and its answer comes back only
				// through mHandler.
				new Thread() {
					@Override
					public void run() {
						boolean result = usDao.isFavorSpecial(User.getUserId(),
								accountId);
						Message msg = new Message();
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		}
	}

	/**
	 * 需要分享
	 */
	private void toShare() {
		ShareDialog dialog = new ShareDialog(mContext);
		// The share title and description are built from accountName, yield and nicname; accountId
		// is also passed to the dialog and appended to the share link.
		String title = "我分享了千牛网的【" + accountName + "】组合";
		String desc = "组合总收益:"
				+ UtilTool.formatNumber(yield / 100) + "%\n" + "创建者:"
				+ nicname;
		dialog.setInfo(title, desc, "http://wap.qn-share.example/trade/simulate?aid="
				+ accountId, accountId);
		dialog.show();
	}

	/**
	 * 设置预警
	 * 
	 * @param isFavorSpecial
	 */
	private void setCombWarn(final boolean isFavorSpecial) {
		// A guest gets the login screen and no alert dialog.
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			TradeWarnDialog dialog = new TradeWarnDialog(mContext, isFavorSpecial);
			// isFavorSpecial is true when an alert already exists, so warnTrade removes it;
			// otherwise it adds one. isFavor is updated to match, and setOpeView picks it up the
			// next time it runs.
			dialog.setTradeOprateListener(null, new TradeEditAdapter.TradeOprateListener() {
				@Override
				public void warnTrade(CombOptionalBean bean) {
					if (isFavorSpecial) {
						isFavor = false;
						usDao.delCombWarn(User.getUserId(), accountId, null);
					} else {
						isFavor = true;
						usDao.addCombWarn(User.getUserId(), accountId, null);
					}
				}
				
				@Override
				public void delTrade(CombOptionalBean bean) {
				}
			});
			dialog.show();
		}
	}

	/**
	 * 删除组合
	 */
	public void toDelComb() {
		// The unfollow itself is left to the listener; this popup only clears isFavor once the
		// user confirms.
		ConfirmDialog dialog = new ConfirmDialog(mContext);
		dialog.setTitle("确定取消关注？");
		dialog.setInfo(0, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void oprateDel(int position) {
				isFavor = false;
				if (listener != null) {
					listener.toDelComb();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 跳转登录窗口
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * 点击监听器
	 * 
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup closes before the action runs, so the dialog or screen that follows is not
			// covered by it.
			dismiss();
			switch (v.getId()) {
			case R.id.txt_history:
				if (listener != null) {
					listener.toCombHistory();
				}
				break;
			case R.id.txt_warn:
				// false means no alert is set yet, so the dialog adds one; the cancel item below
				// passes true.
				setCombWarn(false);
				break;
			case R.id.txt_share:
				toShare();
				break;
			case R.id.txt_users:
				Intent i = new Intent();
				i.setClass(mContext, CombUserActivity.class);
				// accountId travels as a long extra.
				i.putExtra("accountId", accountId);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				break;
			case R.id.txt_warn_cancel:
				setCombWarn(true);
				break;
			case R.id.txt_operate_del:
				toDelComb();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 操作监听器
	 * 
	 */
	public interface TradeMoreListener {
		public void toCombHistory();
		
		public void toDelComb();
	}
}
