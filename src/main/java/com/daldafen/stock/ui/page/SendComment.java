/*
 * A reply box that sits in place of another view: show hides that companion view and shows this
 * panel, while cancel, or the back key on empty text, reverses it. init stores the companion view
 * and IDs and then calls showData. For the "qianniuweibo" type, initView also wires the
 * original-comment row and initData loads that comment to fill in its author and text. Sending
 * checks login, rejects blank text, blocks repeat sends with isContinue and posts through
 * dao.addComment. It then hands a locally built comment to RefreshCommentListener and closes. The
 * $ and @ buttons open picker pages, whose results onActivityResult inserts at the cursor.
 */
package com.daldafen.stock.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.CommentInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.SmileyLayout;
import com.daldafen.stock.wbtool.SmileyParser;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.net.URLEncoder;
import java.util.Date;

/**
 * 回复评论
 */
public class SendComment extends QnLinearLayout
{
	private Context mContext;
	private View view;
	private LinearLayout llComment;
	private ImageView imgAvatar;
	private TextView txtLine;
	private TextView txtComment;
	private EditText edtContent;
	private SmileyLayout smileyLayout;
	private ImageView imgDol;
	private ImageView imgAt;
	private ImageView imgFace;
	private Button btnSend;
	private CheckBox chkSend;
	
	private InputMethodManager im;
	
	/**
	 * Only the value "qianniuweibo" changes behaviour, in initView and initData, so it must be set
	 * before they run; cancel resets it to "".
	 */
	private String type = ""; 
	private PageDao dao;
	private SmileyParser parser;
	private WeiboContentParser weiboParser;
	private long weiboId;
	private long commentId;
	
	private UserInfo userInfo;
	private SharedPreferences mShare;
	/**
	 * Short date of the last comment that earned the experience message; loaded once in initView
	 * and compared with today after each successful send.
	 */
	private String time = "";
	/**
	 * Send gate: false while an addComment request is pending, set back to true in onPostExecute
	 * and by every show call.
	 */
	private boolean isContinue = true;
	private RefreshCommentListener listener;
	
	public SendComment(Context context)
	{
		super(context);
		mContext = context;
	}

	public SendComment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	/**
	 * The view passed here is the one show hides and cancel or the back key makes visible again.
	 */
	public void init(View view, long weiboId, long commentId)
	{
		this.view = view;
		this.weiboId = weiboId;
		this.commentId = commentId;
		super.showData();
	}
	
	/**
	 * 设置评论类型
	 * @param type 评论类型，qianniuweibo为千牛微视
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setRefreshCommentListener(RefreshCommentListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void initView()
	{
		mShare = mContext.getSharedPreferences(Preference.Pref_Weibo_Info, Context.MODE_PRIVATE);
		time = mShare.getString(Preference.Weibo_Info_Commend, "");
		
		im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		parser = new SmileyParser(mContext);
		
		// 千牛微视,原文内容
		if ("qianniuweibo".equals(type))
		{
			llComment = (LinearLayout) findViewById(R.id.ll_comment);
			imgAvatar = (ImageView) findViewById(R.id.img_avatar);
			// userInfo is still null here, because it is only set after initCommentData finishes.
			// This listener holds that null until it is replaced once the comment data has loaded.
			imgAvatar.setOnClickListener(new UserClickListener(userInfo));
			txtLine = (TextView) findViewById(R.id.txt_line);
			txtComment = (TextView) findViewById(R.id.txt_comment);
			
			llComment.setVisibility(View.VISIBLE);
			txtLine.setVisibility(View.VISIBLE);
		}
		
		edtContent = (EditText) findViewById(R.id.edt_content);
		edtContent.setOnTouchListener(touchListener);
		
		smileyLayout = (SmileyLayout) findViewById(R.id.sl_weibo_smiley);
		smileyLayout.setEditText(edtContent);
		
		imgDol = (ImageView) findViewById(R.id.img_dollar);
		// Each button gets its own ClickListener, but they share one onClick that branches on
		// which view was clicked.
		imgDol.setOnClickListener(new ClickListener());
		imgAt = (ImageView) findViewById(R.id.img_at);
		imgAt.setOnClickListener(new ClickListener());
		imgFace = (ImageView) findViewById(R.id.img_face);
		imgFace.setOnClickListener(new ClickListener());
		
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSend.setOnClickListener(new ClickListener());
		chkSend = (CheckBox) findViewById(R.id.chk_send);
	}

	@Override
	public void initData()
	{
		// initCommentData returns at once while dao is null, so the DAO has to be created before
		// that call.
		dao = new PageImpl(mContext);
		parser = new SmileyParser(mContext);
		
		if ("qianniuweibo".equals(type))
		{
			weiboParser = WeiboContentParser.getInstance(mContext);
			// weiboParser must be set first: onPostExecute skips filling the avatar and text when
			// it is null.
			initCommentData();
		}
	}
	
	private void initCommentData()
	{
		if (dao == null)
		{
			return;
		}
		// doInBackground fetches the comment for the current commentId; onPostExecute stores its
		// publisher and fills the avatar click, image and parsed text.
		MFrameTask<WeiboComBean> task = new MFrameTask<WeiboComBean>();
		task.setTaskListener(new TaskListener<WeiboComBean>()
		{
			public WeiboComBean doInBackground()
			{
				return dao.getCommentInfo(commentId);
			}
			
			public void onPostExecute(WeiboComBean comInfo)
			{
				if (comInfo == null)
				{
					return;
				}
				
				CommentInfo comment = comInfo.getCommentInfo();
				String content = comment.getContent();
				UserInfo uInfo = comInfo.getPublishUserInfo();
				// userInfo is recorded before the view and null checks, so it holds the publisher
				// even when txtComment is missing.
				userInfo = uInfo;
				if (txtComment == null || weiboParser == null)
				{
					return;
				}
				if (uInfo == null)
				{
					return;
				}
				
				// 设置头像
				imgAvatar.setOnClickListener(new UserClickListener(uInfo));
				imgAvatar.setTag(uInfo.getImageUrl());
				DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), imgAvatar);
				
				long userId = uInfo.getUserId();
				String name = uInfo.getNickName();
				txtComment.setText(weiboParser.parseComment(userId, name, "", content));
			}
		});
	}
	
	/**
	 * Opens AchieveOtherActivity for the given user; a null user makes the click do nothing.
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
	 */
	private class UserClickListener implements View.OnClickListener
	{
		private UserInfo user;
		
		UserClickListener(UserInfo user)
		{
			this.user = user;
		}
		
		public void onClick(View view)
		{
			if (user == null)
			{
				return;
			}
			Intent intent = new Intent();
			intent.setClass(mContext, AchieveOtherActivity.class);
			intent.putExtra("userId", user.getUserId());
			intent.putExtra("userName", user.getNickName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back with empty text closes the panel much like cancel, but it keeps type and leaves the
		// keyboard alone, and it consumes the event. With text typed, the key goes to the normal
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && UtilTool.isNull(getContent()))
		{
			setVisibility(View.GONE);
			if (view != null)
			{
				view.setVisibility(View.VISIBLE);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Returns "" when the editor is not bound yet, so callers never see a null here.
	 */
	private String getContent()
	{
		String content = "";
		if (edtContent != null)
		{
			content = UtilTool.toString(edtContent.getText());
		}
		return content;
	}
	
	
	
	/**
	 * 显示方法 
	 * @param comId 评论ID，如果是原文则传值0
	 * @param content 原评论内容 
	 * @note 调用commentId>0的情况是：原文，有回复，此时需要弹出键盘；
	 */
	public void show(long comId, String content)
	{
		// Content arrives encoded and is decoded first; for example, show(0, "") clears the
		// editor, fills nothing and opens no keyboard.
		content = UtilTool.decode(content);
		
		commentId = comId;
		isContinue = true;
		if (view != null)
		{
			view.setVisibility(View.GONE);
		}
		
		setVisibility(View.VISIBLE);
		if (edtContent != null)
		{
			edtContent.setText("");
		}
		
		if (!UtilTool.isNull(content) && edtContent != null)
		{
			edtContent.requestFocus();
			edtContent.setText(parser.replace(content));
			// The cursor goes to the length of the decoded string, not of the text that
			// parser.replace put in the editor.
			edtContent.setSelection(content.length());
		}
		
		// 当前内容为原文需要弹出键盘
		if (commentId > 0)
		{
			keyShow();
		}
		
	}
	
	/**
	 * 显示方法
	 * @param comId
	 * @param content
	 * @param isFocus 是否需要弹出键盘。
	 */
	public void show(long comId, String content, boolean isFocus)
	{
		// Unlike the two-argument show, content is not decoded here. isFocus forces both the fill
		// step and the keyboard, and any exception is caught and printed.
		try
		{
			commentId = comId;
			isContinue = true;
			if (view != null)
			{
				view.setVisibility(View.GONE);
			}
			
			setVisibility(View.VISIBLE);
			if (edtContent != null)
			{
				edtContent.setText("");
			}
			
			if ((!UtilTool.isNull(content) && edtContent != null) || isFocus)
			{
				edtContent.requestFocus();
				edtContent.setText(parser.replace(content));
				edtContent.setSelection(content.length());
			}
			
			// 当前内容为原文需要弹出键盘
			if (commentId > 0 || isFocus)
			{
				keyShow();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void cancel()
	{
		// Clearing type means a later initView or initData will not set up the original-comment
		// row unless setType is called again.
		type = "";
		if (txtComment != null)
		{
			txtComment.setVisibility(View.GONE);
		}
		
		setVisibility(View.GONE);
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
		}
		
		keyHide();
	}
	
	/**
	 * True when text has no characters besides spaces and newlines. For example, "  \n" loses its
	 * spaces, becomes "%0A" after URL encoding and then "", so it counts as empty.
	 */
	private boolean isEmpty(String text)
	{
		boolean blag = true;
		
		String detail = "";
		if (text.length() == 0)
		{
			return blag;
		}
		detail = text.replaceAll(" ", "");
		if (detail.length() == 0)
		{
			return blag;
		}
		
		try
		{
			// 字符转码
			detail = URLEncoder.encode(detail, "UTF-8");
		}
		catch (Exception e)
		{
			Logs.v("TAG", "encode text error " + e);
		}
		
		// Only encoded newlines are removed, so text made only of tabs (encoded "%09") still
		// counts as not empty.
		detail = detail.replaceAll("%0A", "");
		if (detail.length() != 0)
		{
			blag = false;
		}
		
		return blag;
	}
	
	// 跳转到$页
	private void toDollar()
	{
		// Request code 4 here and 5 in toAt are the codes onActivityResult checks to insert the
		// picked stock or name.
		Intent intent = new Intent();
		intent.setClass(mContext, PageWeiboDollar.class);
		((Activity) mContext).startActivityForResult(intent, 4);
	}
	
	// 跳转到@页
	public void toAt()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, PageWeiboAt.class);
		((Activity) mContext).startActivityForResult(intent, 5);
	}
	
	/**
	 * Switches between the smiley panel and the keyboard, swapping the icon so it shows the other
	 * choice.
	 */
	private void toFace()
	{
		if (smileyLayout.getVisibility() == View.GONE) // 正常显示表情
		{
			keyHide();
			smileyLayout.setVisibility(View.VISIBLE);
			imgFace.setImageResource(R.drawable.page_send_keyborad);
		}
		else if (smileyLayout.getVisibility() == View.VISIBLE)
		{
			smileyLayout.setVisibility(View.GONE);
			keyShow();
			imgFace.setImageResource(R.drawable.page_send_smile);
		}
	}
	
	private void keyHide()
	{
		try
		{
			if (im != null && im.isActive())
			{
				im.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * toggleSoftInput flips the keyboard's state rather than only opening it.
	 */
	private void keyShow()
	{
		try
		{
			if (im != null)
			{
				im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private class ClickListener implements View.OnClickListener
	{
		public void onClick(View view)
		{
			// Login is checked before the view branches, so all four buttons show the login dialog
			// when no user is logged in.
			if (!User.isLogin())
			{
				toLoginDialog();
			}
			else if (view == imgDol)
			{
				toDollar();
			}
			else if (view == imgAt)
			{
				toAt();
			}
			else if (view == imgFace)
			{
				toFace();
			}
			else if (view == btnSend)
			{
				String detail = "";
				// The raw editor text is sent with the weiboId from init and the commentId from
				// the latest show call.
				detail = UtilTool.toString(edtContent.getText());
				addComment(weiboId, commentId, detail);
			}
		}
	}
	
	/**
	 * Touching the editor closes the smiley panel and restores the smile icon; returning false
	 * lets the EditText still handle the touch.
	 */
	OnTouchListener touchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (smileyLayout.getVisibility() == View.VISIBLE)
			{
				smileyLayout.setVisibility(View.GONE);
				imgFace.setImageResource(R.drawable.page_send_smile);
			}
			return false;
		}
	};
	
	/**
	 * 添加评论
	 * @param weiboId
	 * @param commentId
	 * @param detail
	 */
	private void addComment(final long weiboId, final long commentId, String detail)
	{
		// Blank input is rejected before the gate is touched, so it neither sends nor locks
		// further sends.
		if (isEmpty(detail))
		{
			Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!isContinue)
		{
			return;
		}
		isContinue = false;
		
		int tmp = 0;
		if (chkSend != null)
		{
			if (chkSend.isChecked())
			{
				tmp = 1;
			}
		}
		// isShare is 1 only when the checkbox exists and is checked, otherwise 0.
		final int isShare = tmp;
		
		MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
		task.setTaskListener(new TaskListener<MsgInfo>()
		{
			public MsgInfo doInBackground()
			{
				return dao.addComment(User.getUserId(), weiboId, commentId, detail, isShare);
			}
			
			public void onPostExecute(MsgInfo msg)
			{
				// The gate reopens before the result is checked, so a failure or error still
				// allows a retry.
				isContinue = true;
				if (msg == null)
				{
					Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
				}
				else if (msg.getCode() == 0)
				{
					if (edtContent != null)
					{
						edtContent.setText("");
					}
					
					String tishi = "评论成功";
					// If today's short date differs from the stored one, the +1 experience text is
					// shown and today's date is saved.
					String times = UtilTool.formatShortDate(new Date());
					if (!times.equals(time))
					{
						tishi = "评论成功，经验值+1";
						if (mShare != null)
						{
							mShare.edit().putString(Preference.Weibo_Info_Commend, times).commit();
						}
					}
					Toast.makeText(mContext, tishi, Toast.LENGTH_SHORT).show();
					
					// 更新Listview
					long comId = UtilTool.toLong(msg.getMsg());
					toRefresh(weiboId, comId, detail);
					
					// cancel runs after the refresh, so the listener gets the comment while the
					// panel is still shown.
					cancel();
				}
				else
				{
					// A non-zero code shows the server's message as the toast.
					Toast.makeText(mContext, msg.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Builds the new comment on the device from the logged-in user's ID, nickname and image, the
	 * sent text and the current time, then passes it to the listener. Nothing is passed if no
	 * listener was set.
	 */
	private void toRefresh(long weiboId, long comId, String detail)
	{
		WeiboComBean comment = new WeiboComBean();
		comment.setCommentId(comId);
		UserInfo uInfo = new UserInfo();
		uInfo.setUserId(User.getUserId());
		uInfo.setNickName(User.getNicname());
		uInfo.setImageUrl(User.getImage());
		comment.setPublishUserInfo(uInfo);
		CommentInfo cInfo = new CommentInfo();
		cInfo.setContent(detail);
		cInfo.setPublishTimeStr(UtilTool.formatDateTime(new Date()));
		comment.setCommentInfo(cInfo);
		
		if (listener != null)
		{
			listener.refreshComment(comment);
		}
	}
	
	/** 刷新评论列表 */
	public interface RefreshCommentListener
	{
		void refreshComment(WeiboComBean comment);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 4)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// For a stock pick, the extras' name and code become text such as "$X(Y) ", with a
				// trailing space, inserted at the cursor.
				Bundle bundle = data.getExtras();
				String code = bundle.getString("stock_code");
				String name = bundle.getString("stock_name");
				String stock = "$" + name + "(" + code + ") ";
				int index = edtContent.getSelectionStart();
				Editable edit = edtContent.getText();
				edit.insert(index, stock);
			}
		}
		else if (requestCode == 5)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				String name = data.getStringExtra("name");
				int index = edtContent.getSelectionStart();
				Editable edit = edtContent.getText();
				edit.insert(index, name);
			}
		}
		// The keyboard is toggled after every result, including cancelled picks and other request
		// codes.
		keyShow();
	}
	
}
