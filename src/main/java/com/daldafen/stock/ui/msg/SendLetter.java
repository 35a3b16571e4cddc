/*
 * A message input bar for one conversation, with a text box, stock and smiley pickers, a send
 * button and a login button. The host calls init with the peer's id, nickname and avatar and sets
 * a RefreshListener; initView and initData, overrides of the base layout's hooks, find the child
 * views and create the dao. Sending rejects blank text, allows one request at a time through
 * isContinue, and on success clears the box, hands a locally built message to the listener, stores
 * it and broadcasts that a message was sent. Picker results arrive through onActivityResult, which
 * the host must forward, and are inserted at the cursor.
 */
package com.daldafen.stock.ui.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.IMBodyInfo;
import com.daldafen.stock.bean.msg.IMMsgInfo;
import com.daldafen.stock.bean.msg.IMMsgType;
import com.daldafen.stock.bean.msg.IMPayloadInfo;
import com.daldafen.stock.bean.msg.MsgInfoBean;
import com.daldafen.stock.dao.MessageDao;
import com.daldafen.stock.dao.impl.MessageImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboAt;
import com.daldafen.stock.ui.page.PageWeiboDollar;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.SmileyLayout;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.qn.stat.constant.StatTypeEnum;

import java.net.URLEncoder;
import java.util.Date;

public class SendLetter extends QnLinearLayout {
	/**
	 * False while a send request is in flight, so taps on send meanwhile are ignored;
	 * onPostExecute resets it whatever the outcome.
	 */
	private boolean isContinue = true;
	private MessageDao dao;
	private Context mContext;
	// 私信输入
	private EditText edtContent;
	private ImageView imgDol;
	private ImageView imgFace;
	private InputMethodManager im;
	// 表情布局BG
	private SmileyLayout smileyLayout;
	private Button btnSend, btnLogin;
	private TextView txtComment;
	// 通知刷新列表
	private RefreshListener listener;
	/**
	 * The peer set by init: the send target and the conversation key for local storage.
	 */
	private long oUserId;
	private String oNicname;
	private String oImgUrl;

	/**
	 * Called with the locally built message once the server accepts a send.
	 */
	public interface RefreshListener {
		public void refresh(MsgInfoBean msgInfo);
	};

	public SendLetter(Context context) {
		super(context);
		mContext = context;
	}

	public SendLetter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void init(long oUserId, String oNicname, String oImgUrl) {
		this.oUserId = oUserId;
		this.oNicname = oNicname;
		this.oImgUrl = oImgUrl;
		showData();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void initView() {
		im = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		edtContent = (EditText) findViewById(R.id.edt_content);
		edtContent.setOnTouchListener(touchListener);

		smileyLayout = (SmileyLayout) findViewById(R.id.sl_weibo_smiley);
		smileyLayout.setEditText(edtContent);

		imgDol = (ImageView) findViewById(R.id.img_dollar);
		imgDol.setOnClickListener(new ClickListener());

		imgFace = (ImageView) findViewById(R.id.img_face);
		imgFace.setOnClickListener(new ClickListener());

		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new ClickListener());

		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new ClickListener());

		viewVisibility();
	}

	/**
	 * The null checks let this run before initView has found the views.
	 */
	public void viewVisibility() {
		if (!User.isLogin()) {
			if (btnLogin != null)
				btnLogin.setVisibility(View.VISIBLE);
			if (edtContent != null)
				edtContent.setVisibility(View.GONE);
			if (btnSend != null) {
				// Logged out: the text box is hidden and the send button is greyed and
				// unclickable.
				btnSend.setBackgroundResource(R.xml.round_bg_black);
				btnSend.setClickable(false);
			}
		} else {
			if (btnLogin != null)
				btnLogin.setVisibility(View.GONE);
			if (edtContent != null)
				edtContent.setVisibility(View.VISIBLE);
			if (btnSend != null) {
				btnSend.setBackgroundResource(R.xml.round_bg_red);
				btnSend.setClickable(true);
			}
		}
	}

	@Override
	public void initData() {
		dao = new MessageImpl(mContext);
	}

	private void cancel() {
		if (txtComment != null) {
			txtComment.setVisibility(View.GONE);
		}
		keyHide();
	}

	/**
	 * True when the text is empty, only spaces, or only newlines once encoded. For " \n", removing
	 * spaces leaves "\n", which encodes to "%0A" and is then removed, leaving length 0. If
	 * encoding fails the raw text is kept, so newlines are not stripped.
	 */
	private boolean isEmpty(String text) {
		if (text.length() == 0)
			return true;
		text = text.replaceAll(" ", "");
		if (text.length() == 0)
			return true;
		try {
			text = URLEncoder.encode(text, "UTF-8");
		} catch (Exception e) {
			Logs.v("TAG", "encode text error " + e);// URL转换错误
		}
		text = text.replaceAll("%0A", "");
		if (text.length() == 0)
			return true;
		return false;
	}

	private void onEvent() {
		QnStatAgent.onEvent(mContext, StatTypeEnum.send_letter);
	}

	private class ClickListener implements OnClickListener {
		public void onClick(View view) {
			// Login is checked first, so any tap while logged out opens the login dialog.
			if (!User.isLogin()) {
				toLoginDialog();
			} else if (view == imgDol) {
				toDollar();
			} else if (view == imgFace) {
				toFace();
			} else if (view == btnSend) {
				String content = UtilTool.toString(edtContent.getText());
				addLetter(oUserId, content);
			} else if (view == btnLogin) {
				if (!User.isLogin())
					toLoginDialog();// 判断是否登陆->是否弹登录框
			}
		}
	};

	private void toDollar() {
		Intent i = new Intent();
		// Request code 4 is matched in onActivityResult to insert the chosen stock.
		i.setClass(mContext, PageWeiboDollar.class);
		((Activity) mContext).startActivityForResult(i, 4);
	}

	public void toAt() {
		Intent i = new Intent();
		// Request code 5 is matched in onActivityResult to insert the chosen name.
		i.setClass(mContext, PageWeiboAt.class);
		((Activity) mContext).startActivityForResult(i, 5);
	}

	private void toFace() {
		// Switches between the smiley panel and the keyboard; the icon shows which one the next
		// tap brings up.
		if (smileyLayout.getVisibility() == View.GONE) {
			keyHide();
			smileyLayout.setVisibility(View.VISIBLE);
			imgFace.setImageResource(R.drawable.page_send_keyborad);
		} else if (smileyLayout.getVisibility() == View.VISIBLE) {
			smileyLayout.setVisibility(View.GONE);
			keyShow();
			imgFace.setImageResource(R.drawable.page_send_smile);
		}
	}

	OnTouchListener touchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Returning false lets the EditText still handle the touch after the smiley panel is
			// closed.
			if (smileyLayout.getVisibility() == View.VISIBLE) {
				smileyLayout.setVisibility(View.GONE);
				imgFace.setImageResource(R.drawable.page_send_smile);
			}
			return false;
		}
	};

	private void keyHide() {
		try {
			// Hides only when the input method is active; failures are logged and ignored.
			if (im != null && im.isActive()) {
				im.hideSoftInputFromWindow(getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void keyShow() {
		try {
			// toggleSoftInput flips the keyboard's state rather than forcing it shown.
			if (im != null)
				im.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addLetter(final long oUserId, final String content) {
		if (isEmpty(content)) {
			Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
		} else {
			// Guards against a second request until onPostExecute resets the flag.
			if (isContinue) {
				isContinue = false;
				MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
				task.setTaskListener(new TaskListener<MsgInfo>() {

					@Override
					public MsgInfo doInBackground() {
						return dao.sendMsg(oUserId, content);
					}

					@Override
					public void onPostExecute(MsgInfo msgInfo) {
						isContinue = true;
						if (msgInfo == null) {
							Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT)
									.show();
						} else if (msgInfo.getCode() == 0) {
							if (edtContent != null) {
								edtContent.setText("");
							}
							toRefresh(oUserId, content);
							cancel();
						} else {
							Toast.makeText(mContext, msgInfo.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// The statistic is recorded when the send starts, not when it succeeds.
				onEvent();
			}
		}
	}

	/**
	 * Builds the sent message with the logged-in user as sender and the time in seconds: 5,500 ms
	 * since the epoch becomes 5. The listener gets it first, then it is stored locally and a
	 * broadcast announces the send.
	 */
	private void toRefresh(long oUserId, String detail) {
		MsgInfoBean info = new MsgInfoBean();
		info.setUserId(User.getUserId());
		info.setNicname(User.getNicname());
		info.setImgUrl(User.getImage());

		IMMsgInfo smgInfo = new IMMsgInfo();
		long timestamp = (long) new Date().getTime() / 1000;
		smgInfo.setTimestamp(timestamp);

		IMPayloadInfo loadInfo = new IMPayloadInfo();
		IMBodyInfo body = new IMBodyInfo();
		body.setText(detail);
		loadInfo.setBody(body);
		loadInfo.setMsgType(IMMsgType.Message.toString());
		smgInfo.setPayloadInfo(loadInfo);

		info.setMsgInfo(smgInfo);

		if (listener != null)
			listener.refresh(info);
		if (dao != null)
			dao.addLocalMsg(oUserId, oNicname, oImgUrl, info);
		// 广播消息已发送
		Intent i = new Intent("com.action.ACTION_MESSAGE");
		mContext.sendBroadcast(i);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The stock picker's result is inserted at the cursor as "$name(code) ", with a trailing
		// space separating it from following text.
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				String code = bundle.getString("stock_code");
				String name = bundle.getString("stock_name");

				String stock = "$" + name + "(" + code + ") ";
				int index = edtContent.getSelectionStart();
				edtContent.getText().insert(index, stock);
			}
		} else if (requestCode == 5) {
			if (resultCode == Activity.RESULT_OK) {
				String name = data.getStringExtra("name");
				int index = edtContent.getSelectionStart();
				edtContent.getText().insert(index, name);
			}
		}
		// The keyboard is toggled after any result, including a cancelled pick.
		keyShow();
	}
}
