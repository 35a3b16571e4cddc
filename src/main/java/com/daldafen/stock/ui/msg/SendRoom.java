/*
 * Builds the chat room input bar: a text field with a smiley panel, a stock picker and a mention
 * picker, plus a send button that is enabled by login and holding status. Sending is optimistic:
 * addRoom checks the text, hands a locally built ChatRoomInfo to the RefreshListener at once,
 * clears the field, and sets up an MFrameTask whose result either reports an error or stores the
 * message under the id the server returned. initView and initData must run before noOwner,
 * setOwnerView or any click, because those paths use the views and dao without null checks. The
 * host Activity must forward onActivityResult here so picked stocks and names reach the field.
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
import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.bean.msg.IMBodyInfo;
import com.daldafen.stock.bean.msg.IMMsgType;
import com.daldafen.stock.bean.msg.IMPayloadInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.dao.ChatRoomDao;
import com.daldafen.stock.dao.impl.ChatRoomImpl;
import com.daldafen.stock.tool.ImgTool;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboAt;
import com.daldafen.stock.ui.page.PageWeiboDollar;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.SmileyLayout;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室-发送
 *
 */
public class SendRoom extends QnLinearLayout {

	private InputMethodManager im;
	private Context mContext;
	private EditText edtContent;
	private Button btnLogin, btnNoChat;
	private ImageView imgDol, imgFace;
	private SmileyLayout smileyLayout;
	private Button btnSend;
	private TextView txtComment;
	private RefreshListener listener;
	private ChatRoomDao dao;

	/**
	 * Must be above zero for addRoom to send anything; otherwise a non-empty message is silently
	 * ignored.
	 */
	private long roomId;
	/**
	 * Read by noOwner to choose between the text field with an active send button and the no-chat
	 * button with send disabled.
	 */
	private boolean hasOwner;
	private String stockCode;
	private boolean isContinue = true;

	public SendRoom(Context context) {
		super(context);
		mContext = context;
	}

	public SendRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void init(long roomId, boolean hasOwner, String stockCode) {
		this.roomId = roomId;
		this.hasOwner = hasOwner;
		this.stockCode = stockCode;
		showData();
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setContent(String content) {
		if (edtContent != null) {
			edtContent.setText(content);
		}
	}

	/** 设置持仓的状态 */
	public void setOwnerView(boolean hasOwner) {
		// Unlike viewVisibility, this applies the holding state without checking login, so a
		// logged-out user with hasOwner true still gets the text field shown.
		this.hasOwner = hasOwner;
		noOwner();
	}

	@Override
	public void initView() {
		im = (InputMethodManager) mContext.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		edtContent = (EditText) findViewById(R.id.edt_content);
		// Tapping back into the text field closes the smiley panel and notifies the listener's
		// onClick.
		edtContent.setOnTouchListener(touchListener);

		btnLogin = (Button) findViewById(R.id.btn_login);
		// Each clickable view gets its own ClickListener instance; onClick tells them apart by
		// comparing view references.
		btnLogin.setOnClickListener(new ClickListener());
		// 持仓显示
		btnNoChat = (Button) findViewById(R.id.btn_no_chat);

		smileyLayout = (SmileyLayout) findViewById(R.id.sl_weibo_smiley);
		smileyLayout.setEditText(edtContent);

		imgDol = (ImageView) findViewById(R.id.img_dollar);
		imgDol.setOnClickListener(new ClickListener());

		imgFace = (ImageView) findViewById(R.id.img_face);
		imgFace.setOnClickListener(new ClickListener());

		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new ClickListener());

		// Applies the login state as soon as the views exist, so a logged-out user sees only the
		// login button.
		viewVisibility();
	}

	@Override
	public void initData() {
		dao = new ChatRoomImpl(mContext);
	}

	public void cancel() {
		// Collapses the input bar: hides the comment text if present, closes the smiley panel with
		// its icon reset to the smile image, and hides the keyboard.
		if (txtComment != null) {
			txtComment.setVisibility(View.GONE);
		}

		if (smileyLayout.getVisibility() == View.VISIBLE) {
			smileyLayout.setVisibility(View.GONE);
			imgFace.setImageResource(R.drawable.page_send_smile);
		}
		keyHide();
	}

	/** 去掉空格和换行后是否为空 */
	private boolean isEmpty(String text) {
		// Strips spaces, then URL-encodes the rest so newlines become %0A and can be removed as
		// text. Example: " \n " becomes "\n", encodes to "%0A" and ends empty, so true. Tabs are
		// not stripped: "\t" encodes to "%09" and counts as content. If encoding fails, the raw
		// text is checked for a literal %0A instead.
		if (text.length() == 0) {
			return true;
		}
		String tex = text.replaceAll(" ", "");
		if (tex.length() == 0) {
			return true;
		}
		try {
			tex = URLEncoder.encode(tex, "UTF-8");
		} catch (Exception e) {
			Logs.v("TAG", "encode text error " + e);
		}
		if (tex.replaceAll("%0A", "").length() == 0) {
			return true;
		}
		return false;
	}

	/** 判断登录状态 */
	public void viewVisibility() {
		// Logged out shows only the login button; logged in shows the field and leaves the rest to
		// noOwner.
		if (!User.isLogin()) {
			if (btnLogin != null) {
				btnLogin.setVisibility(View.VISIBLE);
			}
			if (edtContent != null) {
				edtContent.setVisibility(View.GONE);
			}
		} else {
			if (btnLogin != null) {
				btnLogin.setVisibility(View.GONE);
			}
			if (edtContent != null) {
				edtContent.setVisibility(View.VISIBLE);
			}
			noOwner();
		}
	}

	@SuppressWarnings("deprecation")
	public void noOwner() {
		// Both branches hide the login button. Without holding, the field is replaced by btnNoChat
		// and send gets the black background and stops taking clicks; with holding, the field
		// returns and send is red and clickable.
		if (!hasOwner) {
			btnLogin.setVisibility(View.GONE);
			edtContent.setVisibility(View.GONE);

			btnNoChat.setVisibility(View.VISIBLE);

			btnSend.setBackgroundResource(R.xml.round_bg_black);
			btnSend.setClickable(false);
		} else {
			btnNoChat.setVisibility(View.GONE);
			btnLogin.setVisibility(View.GONE);
			edtContent.setVisibility(View.VISIBLE);

			btnSend.setBackgroundResource(R.xml.round_bg_red);
			btnSend.setClickable(true);
		}
	}

	private void onEvent() {
		// Records a send_room statistics event tagged with the room's stock code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("StockCode", stockCode);
		QnStatAgent.onEvent(mContext, "send_room", map);
	}

	private void onRegistEvent() {
		QnStatAgent.onEvent(mContext, "room_regist");
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// A logged-out user gets the login dialog and a room_regist event whichever view was
			// clicked, so the pickers and send only run after login.
			if (!User.isLogin()) {
				toLoginDialog();

				onRegistEvent();
			} else {
				if (view == imgDol) {
					toDollar();
				} else if (view == imgFace) {
					toFace();
				} else if (view == btnSend) {
					String content = UtilTool.toString(edtContent.getText());
					addRoom(content);
				} else if (view == btnLogin) {
					if (!User.isLogin()) {
						toLoginDialog();
					}
				}
			}
		}
	}

	private void toDollar() {
		// Opens the stock picker with request code 4, which onActivityResult maps to a $name(code)
		// tag; mContext must be an Activity or the cast fails.
		Intent i = new Intent();
		i.setClass(mContext, PageWeiboDollar.class);
		((Activity) mContext).startActivityForResult(i, 4);
	}

	public void toAt() {
		// Request code 5 is matched in onActivityResult, which inserts the returned name at the
		// cursor.
		Intent i = new Intent();
		i.setClass(mContext, PageWeiboAt.class);
		((Activity) mContext).startActivityForResult(i, 5);
	}

	private void toFace() {
		// Toggles between smiley panel and keyboard: opening the panel hides the keyboard and
		// shows the keyboard icon; closing it brings the keyboard back and restores the smile
		// icon.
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

	private void keyHide() {
		// Only an active input method is asked to hide; any exception is printed and swallowed so
		// the caller carries on.
		try {
			if (im != null) {
				if (im.isActive()) {
					im.hideSoftInputFromWindow(getWindowToken(), 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void keyShow() {
		try {
			if (im != null) {
				// toggleSoftInput flips the keyboard state, so if the keyboard is already showing
				// this call hides it.
				im.toggleSoftInput(0, 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addRoom(final String content) {
		if (isEmpty(content)) {
			Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Without dao (set in initData) or with a room id of zero or less, the message is
			// neither shown nor sent and no error appears.
			if (dao != null && roomId > 0) {
				// The local copy carries chat id -10000 until a successful reply replaces it with
				// the server id.
				final ChatRoomInfo info = setRoomInfo(-10000, content);
				// The listener gets the message before any network result, so the user's line
				// appears immediately.
				toRefresh(info);

				if (edtContent != null) {
					// Cleared before the reply, so on failure only a toast remains and the text is
					// not restored.
					edtContent.setText("");
				}

				MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
				task.setTaskListener(new TaskListener<MsgInfo>() {

					@Override
					public MsgInfo doInBackground() {
						// content is final so this inner listener can send the exact text that was
						// checked and shown.
						return dao.sendRoomMsg(roomId, stockCode, content);
					}

					@Override
					public void onPostExecute(MsgInfo msgInfo) {
						// Null means no result and shows a generic failure; code 0 means success
						// with the new id carried in the msg text; any other code shows the
						// server's msg.
						if (msgInfo == null) {
							Toast.makeText(mContext, "发送失败", Toast.LENGTH_SHORT)
									.show();
						} else if (msgInfo.getCode() == 0) {
							long id = UtilTool.toLong(msgInfo.getMsg());
							// Only now is the message stored locally: the shown info, not a copy
							// from the server, under the id the server gave it.
							info.setChatId(id);
							toRefreshHttp(id, info);
						} else {
							Toast.makeText(mContext, msgInfo.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				// Recorded right after the task is set up, so it counts attempts rather than
				// confirmed sends.
				onEvent();
			}
		}
	}

	private ChatRoomInfo setRoomInfo(long id, String detail) {
		// Builds the local message in the same shape as received ones: text in body and payload of
		// type Message, sender from the logged-in User. The timestamp is in seconds: 1700000000123
		// ms becomes 1700000000.
		ChatRoomInfo info = new ChatRoomInfo();
		info.setChatId(id);
		long l = new Date().getTime() / 1000;
		info.setTimestamp(l);

		IMPayloadInfo loadInfo = new IMPayloadInfo();
		IMBodyInfo body = new IMBodyInfo();
		body.setText(detail);
		loadInfo.setBody(body);
		loadInfo.setMsgType(IMMsgType.Message.toString());
		info.setPayloadInfo(loadInfo);

		UserStockInfo uStock = new UserStockInfo();
		UserInfo uInfo = new UserInfo();
		uInfo.setUserId(User.getUserId());
		uInfo.setNickName(User.getNicname());
		uInfo.setImageUrl(ImgTool.getImgUrl(User.getUserId()));
		uStock.setUserInfo(uInfo);
		info.setUserStockSimpleInfo(uStock);
		return info;
	}

	private void toRefresh(ChatRoomInfo info) {
		if (listener != null) {
			listener.refresh(info);
		}
	}

	private void toRefreshHttp(long id, ChatRoomInfo info) {
		if (listener != null) {
			// Passes the server-assigned chat id to the listener, then stores the message in the
			// room's local records through the dao.
			listener.refreshHttp(id);
		}
		if (dao != null) {
			dao.addRoomMsg(roomId, stockCode, info);
		}
	}

	View.OnTouchListener touchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (smileyLayout.getVisibility() == View.VISIBLE) {
				smileyLayout.setVisibility(View.GONE);
				imgFace.setImageResource(R.drawable.page_send_smile);
			}
			if (listener != null) {
				listener.onClick();
			}
			// Returning false lets the EditText still handle the touch, so focus and cursor
			// placement work as usual.
			return false;
		}
	};

	/** 返回选中值处理 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Example for code 4: name "ABC" and code "SH600000" insert "$ABC(SH600000) " at the
		// cursor, trailing space included; code 5 inserts the name unchanged.
		if (requestCode == 4) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				String code = b.getString("stock_code");
				String name = b.getString("stock_name");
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
		// Runs for every result, including cancelled and unknown ones, to bring the keyboard back
		// after the picker.
		keyShow();
	}

	/**
	 * refresh receives the locally built message, refreshHttp the server chat id after a
	 * successful send, and onClick each touch on the text field.
	 */
	public interface RefreshListener {
		public void refresh(ChatRoomInfo info);

		public void refreshHttp(long roomId);

		public void onClick();
	}
}
