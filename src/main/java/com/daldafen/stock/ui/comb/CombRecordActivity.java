/*
 * Android screen showing one user's comb record for a single stock: a header view, two tabs (news
 * and history fragments) in one container, and a footer with trade and post buttons shown only
 * when the user is the logged-in one. The stock, user and account come from intent extras. With a
 * "from" extra, the account is fetched asynchronously and written back into the intent before the
 * layout is built. The refresh icon reloads the header and whichever fragments exist, showing a
 * spinning load image meanwhile.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.QnFragmentActivity;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.tool.StatTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CombRecordActivity extends QnFragmentActivity {

	private TradeBarnBean tradeBarnBean;
	private CombRecordHead combRecordHead;
	private CombRecordNews combNews;
	private CombRecordHistory combHistory;

	/**
	 * Single container that both tab fragments are swapped into.
	 */
	private int flResId = R.id.fl_comb_record_container;

	private ImageView imgRefresh;
	private ImageView imgLoad;
	/**
	 * Created with the activity, so the refresh button has a listener before any layout exists.
	 */
	private Refresh refresh = new Refresh();

	/**
	 * Selects the opening tab: 0 shows news, 1 (the default) shows history, and any other value
	 * shows neither fragment until a tab is clicked.
	 */
	private int curIndex = 1;

	private long userId;
	private long accountId;
	private boolean isSelf;
	private String stockCode;
	private String stockName;
	private String accountName;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_record_activity);

		Intent intent = this.getIntent();
		// The switch broadcast is sent before any extras are parsed.
		if (intent.hasExtra("isSend")) {
			toSwitch();
		}

		// On the "from" path initLayout is deferred to the lookup callback. initFooterView still
		// runs right away, because isSelf is set synchronously from the userId extra.
		if (intent.hasExtra("from")) {
			initParam();
		} else {
			initIntent();
			initLayout();
		}

		initFooterView();
	}

	private void initFooterView() {
		LinearLayout llFooter = (LinearLayout) this.findViewById(R.id.ll_footer);
		if (isSelf) {
			llFooter.setVisibility(View.VISIBLE);
		} else {
			llFooter.setVisibility(View.GONE);
		}
	}

	private void toSwitch() {
		Intent intent = new Intent("com.action.ACTION_SWITCH");
		this.sendBroadcast(intent);
	}

	private void initParam() {
		this.loadStart();

		final Intent intent = getIntent();
		// Only the stock and user are read here; account id and name come from the lookup result.
		curIndex = intent.getIntExtra("curIndex", 1);
		stockCode = intent.getStringExtra("stockCode");
		stockName = intent.getStringExtra("stockName");
		String uId = intent.getStringExtra("userId");
		// A non-numeric or missing userId leaves userId at 0 and isSelf false.
		if (UtilTool.isNumeric(uId)) {
			userId = UtilTool.toLong(uId);
			isSelf = userId == User.getUserId();
		}

		ActiveDao dao = new ActiveImpl(mContext);
		dao.getStockSignInfo(stockCode, userId, new ResultListener<StockSignBean>() {

			@Override
			public void onRequestEnd() {
				// Pairs with the loadStart call above, whether or not the lookup succeeded.
				CombRecordActivity.this.loadEnd();
			}

			@Override
			public void onSucc(StockSignBean result) {
				if (result != null) {
					accountId = result.getAccountId();
					accountName = result.getAccountName();

					// Written back as strings into this activity's own intent so that
					// combRecordHead.showData(getIntent()) in initRecordHead sees the looked-up
					// account.
					intent.putExtra("accountId", accountId + "");
					intent.putExtra("accountName", accountName);
				}

				// Runs even when result is null, in which case accountId stays 0 and accountName
				// null.
				CombRecordActivity.this.initLayout();
			}
		});
	}

	private void initIntent() {
		Intent intent = getIntent();
		curIndex = intent.getIntExtra("curIndex", 1);
		// Two intent shapes: plain string extras when a userId is given without a userInfo,
		// otherwise a bundle that may carry typed values.
		if (intent.hasExtra("userId") && !intent.hasExtra("userInfo")) {
			String id = intent.getStringExtra("accountId");
			if (UtilTool.isNumeric(id)) {
				accountId = UtilTool.toLong(id);
			}

			accountName = intent.getStringExtra("accountName");
			stockCode = intent.getStringExtra("stockCode");
			stockName = intent.getStringExtra("stockName");
			String uId = intent.getStringExtra("userId");
			if (UtilTool.isNumeric(uId)) {
				userId = UtilTool.toLong(uId);
				isSelf = userId == User.getUserId();
			}

		} else {
			Bundle bundle = intent.getExtras();

			isSelf = bundle.getBoolean("isSelf");
			// The accountId extra may arrive as a String or a long. For example, "123" is parsed
			// to 123, a long 123 is read directly, and a missing key gives 0.
			Object accId = bundle.get("accountId");
			if (accId instanceof String) {
				if (UtilTool.isNumeric((String) accId)) {
					accountId = UtilTool.toLong((String) accId);
				}
			} else {
				accountId = bundle.getLong("accountId", 0);
			}
			stockCode = bundle.getString("stockCode");
			stockName = bundle.getString("stockName");
			accountName = bundle.getString("accountName");

			if (intent.hasExtra("barnStock")) {
				tradeBarnBean = (TradeBarnBean) bundle.getSerializable("barnStock");
				// The barn stock fills the code and name only when no stockCode extra was
				// supplied.
				if (tradeBarnBean != null && UtilTool.isNull(stockCode)) {
					stockCode = tradeBarnBean.getStockCode();
					stockName = tradeBarnBean.getStockName();
				}
			}

			// In this branch userId is known only through userInfo; without it userId stays 0.
			if (intent.hasExtra("userInfo")) {
				userInfo = (UserInfo) bundle.getSerializable("userInfo");
				if (userInfo != null) {
					userId = userInfo.getUserId();
				}
			}
		}
	}

	private void initLayout() {
		initRecordHead();
		initCombTab();
	}

	private void initRecordHead() {
		imgRefresh = (ImageView) this.findViewById(R.id.img_refresh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toRefresh();
			}
		});

		imgLoad = (ImageView) this.findViewById(R.id.img_load);

		TextView txtAccountName = (TextView) this.findViewById(R.id.txt_account_name);
		String prefix = "他的";
		// The prefix depends on whether the shown user is the logged-in one.
		if (User.getUserId() == userId) {
			prefix = "我的";
		}
		txtAccountName.setText(prefix + stockName);

		combRecordHead = (CombRecordHead) this.findViewById(R.id.comb_record_head);
		combRecordHead.showData(this.getIntent());
		// Keeps the latest user info reported by the header; null reports leave the previous
		// value.
		combRecordHead.setUserInfoListener(new CombRecordHead.UserInfoListener() {

			@Override
			public void onUserInfo(UserInfo uInfo) {
				if (uInfo != null) {
					userInfo = uInfo;
				}
			}
		});

		LinearLayout rlBuyAndSell = (LinearLayout) this.findViewById(R.id.rl_buyAndSell);
		// The trade bar is hidden for HK stocks.
		if (StockTool.isHKStock(stockCode)) {
			rlBuyAndSell.setVisibility(View.GONE);
		}
	}

	private void initCombTab() {
		int[] tabResIds = { R.id.tab_comb_left, R.id.tab_comb_right };
		super.initTab(tabResIds);
		super.initTabBg(new int[] { R.id.txt_bg2_1, R.id.txt_bg2_2 });

		if (curIndex == 0) {
			initNewsData();
		} else if (curIndex == 1) {
			// The history tab is marked selected before its fragment is shown.
			super.changeViews(tabResIds[1]);
			initHistoryData();
		}
	}

	@Override
	protected boolean onTabClick(int tabId) {
		super.onTabClick(tabId);

		switch (tabId) {
		case R.id.tab_comb_left:
			initNewsData();
			break;
		case R.id.tab_comb_right:
			initHistoryData();
			break;
		default:
			break;
		}
		// Every tab click is reported as handled, including unknown ids.
		return true;
	}

	private void initNewsData() {
		// The fragment is built once, so its arguments are fixed at first display; later changes
		// to userId or stockCode do not reach it.
		if (combNews == null) {
			combNews = new CombRecordNews();

			Bundle bundle = new Bundle();
			bundle.putLong("userId", userId);
			bundle.putString("stockCode", stockCode);
			combNews.setArguments(bundle);
		}

		switchFragment(flResId, combNews);
	}

	private void initHistoryData() {
		if (combHistory == null) {
			combHistory = new CombRecordHistory();

			Bundle bundle = new Bundle();
			bundle.putBoolean("isSelf", isSelf);
			bundle.putString("stockCode", stockCode);
			bundle.putString("stockName", stockName);
			bundle.putLong("accountId", accountId);
			combHistory.setArguments(bundle);
		}

		switchFragment(flResId, combHistory);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == RESULT_OK) {
			// A request code 0 result carries an edited WeiboInfo, its list Position (-1 if
			// absent) and CommentJson, all forwarded to the news fragment.
			if (requestCode == 0) {
				if (data != null) {
					WeiboInfoBean info = (WeiboInfoBean) data.getSerializableExtra("WeiboInfo");
					if (info != null) {
						int position = data.getIntExtra("Position", -1);
						String json = data.getStringExtra("CommentJson");

						if (combNews != null) {
							combNews.onActivityResult(info, position, json);
						}
					}
				}
			} else if (requestCode == 1) {
				if (combNews != null) {
					combNews.onRefresh();
				}
			}
		}
	}

	public void toBuyAddSell(View view) {
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, TradeBusinessActivity.class);
			// Here accountId is passed as a long, unlike the string form written in initParam.
			intent.putExtra("accountType", 2);
			intent.putExtra("accountId", accountId);
			intent.putExtra("accountName", accountName);
			intent.putExtra("stockCode", stockCode);
			intent.putExtra("stockName", stockName);
			intent.putExtra("barnStock", tradeBarnBean);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public void toMsgAdd(View view) {
		if (User.isLogin()) {
			Intent intent = new Intent();
			intent.setClass(mContext, PageSendWeibo.class);
			// Asks the post screen to return RESULT_OK, which onActivityResult needs before it
			// refreshes the news list.
			intent.putExtra("SetResultOK", true);
			String content = "";

			intent.putExtra("Content", content);
			intent.putExtra("formUserId", userId);
			intent.putExtra("stockCode", stockCode);
			startActivityForResult(intent, 1);
		} else {
			toLoginDialog();
		}
	}

	/**
	 * Only the parts already created are refreshed; a tab never opened is skipped.
	 */
	private void toRefresh() {
		if (refresh != null) {
			refresh.loadStart();
		}

		if (combRecordHead != null) {
			combRecordHead.onRefresh();
		}

		if (combNews != null) {
			combNews.onRefresh();
		}

		if (combHistory != null) {
			combHistory.onRefresh();
		}

		// The spinner is not tied to the reloads finishing. loadEnd is called after 2000 ms and
		// hides it 500 ms later, so it shows for about 2.5 s.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (refresh != null) {
					refresh.loadEnd();
				}
			}
		}, 2000);
	}

	@Override
	protected void onAppStart() {
		MobclickAgent.onEvent(mContext, "dakairengeguye");

		// A userId or accountId that was never resolved is sent as "0".
		Map<String, String> map = new HashMap<String, String>();
		// 股票代码
		map.put("code", stockCode);
		// 人id
		map.put("userId", userId + "");
		// 组合id
		map.put("accountId", accountId + "");
		String name = StatTool.getActivityName(mContext);
		QnStatAgent.onEvent(mContext, StatTypeEnum.view_open, name, map);
	}

	/**
	 * Swaps the refresh icon for a spinning load image and back again; it works only after
	 * initRecordHead has found both views.
	 */
	private class Refresh implements ImgRefreshListener {

		@Override
		public void loadStart() {
			if (imgRefresh != null) {
				imgRefresh.setVisibility(View.GONE);
			}

			if (imgLoad != null) {
				imgLoad.setVisibility(View.VISIBLE);
				// The linear interpolator keeps the rotation at a steady speed instead of easing
				// in and out.
				Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				imgLoad.setAnimation(operatingAnim);
			}
		}

		@Override
		public void loadEnd() {
			// The 500 ms delay keeps the spinner visible briefly even when loadEnd is called right
			// after loadStart.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (imgRefresh != null) {
						imgRefresh.setVisibility(View.VISIBLE);
					}

					if (imgLoad != null) {
						// The animation is cleared before hiding, so the next loadStart attaches a
						// fresh one.
						imgLoad.setAnimation(null);
						imgLoad.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
	}
}
