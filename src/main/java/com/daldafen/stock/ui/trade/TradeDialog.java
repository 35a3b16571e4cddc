/*
 * Collects a name, starting money and intro for a new trade combination or account book, and
 * creates it on a worker thread through the trade DAO. The Next button runs validation, then posts
 * the DAO result to mHandler, which is bound to the looper of the thread that built the dialog. On
 * success the dialog either hands the new account to the caller's handler (when setInfo(true) was
 * called) or opens the account screen itself. setInfo, setMatch and setHandler must be called
 * before the dialog is first shown, because onCreate reads isShow, type and match once.
 */
package com.daldafen.stock.ui.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeMatchBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TradeDialog extends Dialog {
	/**
	 * Caller's handler: it gets what 10 with a map when isShow is true, otherwise an empty message
	 * whose what equals the current type.
	 */
	private Handler handler;
	
	private TradeDao dao;
	/**
	 * Read only in initView, so it has no effect if changed after onCreate.
	 */
	private boolean isShow = false;
	private Context mContext;

	private ImageView imgClose;
	private RelativeLayout rlType;
	private Button btnType;
	private EditText edtName;
	private EditText edtMoney;
	private EditText edtIntro;
	private Button btnNext;

	/**
	 * infos and ids are parallel by index; showDialog uses the picked index for both the button
	 * label and the match id.
	 */
	private String[] infos = {"模拟盘","日常赛","记账本"};
	private int[] ids = {1,0,10000};
	/**
	 * Picker indexes 0, 1 and 2 set type to 2, 3 and 4; only type 4 routes Next to addBook, and
	 * every other value goes to addAccount.
	 */
	private int type = 1;
	private String accountName;
	private double accountMoney;
	private String accountIntro;
	private long accountId;
	private TradeMatchBean match;

	/**
	 * Blocks a second submit while a request is in flight; mHandler clears it when the result
	 * arrives.
	 */
	private boolean isClick = false;
	private final int add_account = 1;
	private final int add_money = 2;
	private final int add_book = 3;

	public TradeDialog(Context context) {
		super(context, R.style.AlertDialog);
		mContext = context;
	}

	public TradeDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected TradeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public void setInfo(boolean show){
		isShow = show;
	}
	
	/**
	 * Must come before show(), since initData only builds a default match when this left match
	 * null.
	 */
	public void setMatch(int accountType, TradeMatchBean trade){
		type = accountType;
		match = trade;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_dialog);
		this.setCanceledOnTouchOutside(false);
		// Created here, so the worker threads started from the Next button can rely on dao being
		// set.
		dao = new TradeImpl(mContext);
		initView();
		initData();
	}

	private void initView() {
		imgClose = (ImageView) findViewById(R.id.img_close);
		imgClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		rlType = (RelativeLayout) findViewById(R.id.rl_type);
		btnType = (Button) findViewById(R.id.btn_type);
		// Without isShow the type row is hidden and type stays whatever setMatch supplied.
		if(isShow){
			btnType.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog();
				}
			});
		}else{
			rlType.setVisibility(View.GONE);
		}
		edtName = (EditText) findViewById(R.id.edt_name);
		edtMoney = (EditText) findViewById(R.id.edt_money);
		edtIntro = (EditText) findViewById(R.id.edt_intro);

		btnNext = (Button) findViewById(R.id.btn_next);
		if(isShow){
			btnNext.setText("确  定");
		}
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// validation() runs first and fills accountName, accountIntro and accountMoney,
				// which the calls below read.
				if (validation()&&!isClick) {
					isClick = true;
					if (4 == type) {
						addBook(accountName,accountMoney);
					} else {
						addAccount(match,accountName,accountIntro);
					}
				}
			}
		});
	}

	private void initData(){
		// Default match ids: type 2 gets 1, type 4 gets 10000, any other type keeps a new bean
		// with no id set.
		if(match==null){
			match = new TradeMatchBean();
			if(2==type){
				match.setMatchId(1);
			}else if(4==type){
				match.setMatchId(10000);
			}
		}
	}
	
	/**
	 * Checks run in order and only the first failure is shown as a toast; accountMoney is assigned
	 * only when every check passes.
	 */
	private boolean validation() {
		boolean isValid = false;
		// 组合名称
		accountName = UtilTool.toString(edtName.getText());
		accountIntro = UtilTool.toString(edtIntro.getText());
		String money = UtilTool.toString(edtMoney.getText());
		String eMsg = "";
		if (UtilTool.isNull(accountName)) {
			eMsg = "请输入组合名称";
		} else if (!validateName(accountName)) {
			eMsg = "请输入4--16中英文字符";
		} else if (UtilTool.isNull(money)) {
			eMsg = "请输入起始资金";
		} else if (!UtilTool.isMoney(money)) {
			eMsg = "起始资金必须为数字格式";
		} else if (UtilTool.toDouble(money) <= 0) {
			eMsg = "起始资金需大于0";
		}
		// An empty eMsg means no check failed.
		if("".equals(eMsg)){
			isValid = true;
			accountMoney = UtilTool.toDouble(money);
		}else{
			showToast(eMsg);
		}
		return isValid;
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择组合类型");
		builder.setItems(infos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 这里item是根据选择的方式
				btnType.setText(infos[which]);
				// Picking an item replaces any match passed through setMatch; for example index 2
				// gives match id 10000 and type 4.
				match = new TradeMatchBean();
				match.setMatchId(ids[which]);
				switch (which) {
				case 0:
					type = 2;
					break;
				case 1:
					type = 3;
					break;
				case 2:
					type = 4;
					break;
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Both cases share the same flow: clear isClick, read the DAO MsgInfo, treat code 0 as success
	 * and parse the message text as the new account id.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case add_account:
				isClick = false;
				MsgInfo info = (MsgInfo) msg.obj;
				// A null result only clears isClick, leaving the dialog open with no message.
				if (info != null) {
					if (info.getCode()==0) {
						accountId = UtilTool.toLong(info.getMsg());
						if(isShow){
							Map<String,Object> map = new HashMap<String, Object>();
							TradeAccountBean account = new TradeAccountBean();
							account.setAccountId(accountId);
							account.setAccountName(accountName);
							account.setAccountType(type);
							account.setAccountMoney(accountMoney);
							account.setAccountAssets(accountMoney);
							// The operate date is the current time in epoch milliseconds, stored
							// as a string.
							account.setOperateDate(""+new Date().getTime());
							map.put("accountBean", account);
							map.put("accountType", type);
							map.put("match", match);
							Message msgs = new Message();
							msgs.what = 10;
							msgs.obj = map;
							// The dialog is dismissed before the caller is notified, so the
							// receiver sees it already closed.
							dismiss();
							if(handler!=null){
								handler.sendMessage(msgs);
							}
						}else{
							// 跳转
							toAccountInfo(accountId, accountName);
							// Here the dialog starts the account screen itself and only tells the
							// caller the type.
							dismiss();
							if(handler!=null){
								handler.sendEmptyMessage(type);
							}
						}
					} else {
						// Non-zero codes show the DAO's message text to the user and keep the
						// dialog open for another try.
						showToast(info.getMsg());
					}
				}
				break;
			case add_book:
				isClick = false;
				MsgInfo msgI = (MsgInfo) msg.obj;
				if (msgI != null) {
					if (msgI.getCode()==0) {
						accountId = UtilTool.toLong(msgI.getMsg());
						if(isShow){
							Map<String,Object> map = new HashMap<String, Object>();
							TradeAccountBean account = new TradeAccountBean();
							account.setAccountId(accountId);
							account.setAccountName(accountName);
							account.setAccountType(type);
							account.setAccountMoney(accountMoney);
							account.setAccountAssets(accountMoney);
							account.setOperateDate(""+new Date().getTime());
							map.put("accountBean", account);
							map.put("accountType", type);
							map.put("match", match);
							Message msgs = new Message();
							msgs.what = 10;
							msgs.obj = map;
							dismiss();
							if(handler!=null){
								handler.sendMessage(msgs);
							}
						}else{
							// 跳转
							toAccountInfo(accountId, accountName);
							dismiss();
							if(handler!=null){
								handler.sendEmptyMessage(type);
							}
						}
					} else {
						showToast(msgI.getMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 自定义组合
	 * 
	 * @param match
	 * @param accountName
	 * @param accountIntro
	 */
	private void addAccount(final TradeMatchBean match, final String accountName,
			final String accountIntro) {
		// If these checks fail, no thread starts and no message reaches mHandler.
		if (User.isLogin() && match!=null && !UtilTool.isNull(accountName)) {
			new Thread() {
				public void run() {
					// The starting money is not sent here; it only appears in the bean built on
					// success when isShow is true.
					MsgInfo info = dao.createAccount(User.getUserId(), match.getMatchId(), accountName,
							accountIntro);
					Message msg = new Message();
					msg.obj = info;
					msg.what = add_account;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	/**
	 * 我的记账本 添加记录
	 * 
	 * @param bookName
	 * @param bookMoney
	 */
	private void addBook(final String bookName, final double bookMoney) {
		if (User.isLogin() && !UtilTool.isNull(accountName)) {
			new Thread() {
				public void run() {
					// Unlike addAccount, the intro is not sent and the money is.
					MsgInfo info = dao.createBook(User.getUserId(), bookName,
							bookMoney);
					Message msg = new Message();
					msg.obj = info;
					msg.what = add_book;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	/**
	 * 添加资金
	 * 
	 * @param accountId
	 * @param accountMoney
	 */
	private void addMoney(final long accountId, final double accountMoney) {
		if (2 == type
				&& User.isLogin() && accountId > 0
				&& !(accountMoney <= 0)) {
			new Thread() {
				public void run() {

					boolean isSucc = dao.addAccountMoney(accountId, accountMoney, User.getUserId());

					Message msg = new Message();
					msg.obj = isSucc;
					msg.what = add_money;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}

	/**
	 * 跳转
	 */
	private void toAccountInfo(long id, String name) {
		Intent intent = new Intent();
		intent.setClass(mContext, TradeAccountActivity.class);
		intent.putExtra("isSelf", true);
		intent.putExtra("accountId", id);
		intent.putExtra("accountName", name);
		intent.putExtra("accountType", type);
		if (match != null) {
			intent.putExtra("matchId", match.getMatchId());
		}
		UserInfo user = new UserInfo();
		user.setUserId(User.getUserId());
		user.setNickName(User.getNicname());
		user.setImageUrl(User.getImage());
		intent.putExtra("userInfo", user);
		// Needed because mContext may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private boolean validateName(String str) {
		// 名称需匹配字符规则, 且长度在4到12之间
		String strPattern = "^[\u4e00-\u9fa5|a-zA-Z0-9|]{2,16}$";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher matcher = pattern.matcher(str);
		int len = UtilTool.validateLength(str);
		// Both the pattern match and a UtilTool.validateLength value from 4 to 12 are required.
		boolean isSucc = matcher.matches() & len <= 12 && len >= 4;
		return isSucc;
	}

	private void showToast(String msg) {
		Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		// Centred so the message is not hidden behind the soft keyboard region at the bottom.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
