/*
 * Renders chat room messages (ChatRoomInfo) where each row shows an optional time header and at
 * most one of three layouts: right for the current user's own messages, left for other users'
 * messages, and a clickable text card for Click-type payloads. Before rows are bound, callers set
 * the current user and stock through setInfo, the owner through setOwnerId, and the mention
 * listener and special mode through setMsgAtListener. Those fields decide layout choice, text
 * color, level display and the extras passed to opened screens. Inner listeners hold the row's
 * data and, on click, start profile, web, stock, news or post screens from mContext, or open a
 * copy dialog on long press.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.msg.ChatRoomInfo;
import com.daldafen.stock.bean.msg.IMAfterOpen;
import com.daldafen.stock.bean.msg.IMBodyInfo;
import com.daldafen.stock.bean.msg.IMExtra;
import com.daldafen.stock.bean.msg.IMExtraType;
import com.daldafen.stock.bean.msg.IMMsgType;
import com.daldafen.stock.bean.msg.IMPayloadInfo;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.listener.MsgAtListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.stockinfo.StockNewsInfo;
import com.daldafen.stock.view.WeiboCopyDialog;
import com.daldafen.stock.wbtool.MsgTextView;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class ChatRoomAdapter extends BaseAdapter {

	/**
	 * Parser obtained once in the constructor and used to turn message text into what the text
	 * views display.
	 */
	private WeiboContentParser parser;

	private List<ChatRoomInfo> infoList;

	private static final int mResource = R.layout.chat_room_item;

	protected LayoutInflater mInflater;

	private Context mContext;

	private MsgAtListener listener;

	/**
	 * Sender id whose messages are drawn in redColor and, in the left layout, marked with the
	 * owner label.
	 */
	private long ownerId;

	private int redColor = Color.parseColor("#ff2626");
	private int blackColor = Color.parseColor("#333333");

	/**
	 * Current user id set by setInfo, and messages whose sender matches it go to the right layout.
	 */
	private long userId;
	/**
	 * Stock code and name set by setInfo and passed to stock and news screens regardless of the
	 * message content.
	 */
	private String stockCode;
	private String stockName;

	/**
	 * When true, the level view is hidden in the left and text layouts.
	 */
	private boolean isSpecial;

	public ChatRoomAdapter(Context context, List<ChatRoomInfo> infoList) {
		mContext = context;
		this.infoList = infoList;
		mInflater = LayoutInflater.from(mContext);
		parser = WeiboContentParser.getInstance(mContext);
	}

	/**
	 * Must be called before rows bind for own messages to land on the right and for stock and news
	 * clicks to carry a stock.
	 */
	public void setInfo(long userId, String stockCode, String stockName) {
		this.userId = userId;
		this.stockCode = stockCode;
		this.stockName = stockName;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setMsgAtListener(MsgAtListener listener, boolean isSpecial) {
		this.listener = listener;
		this.isSpecial = isSpecial;
	}

	@Override
	public int getCount() {
		// infoList must not be null, since size() is called on it directly.
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row looks up the views of all three layouts once and caches them in the tag, so a
		// recycled row is rebound without further lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();

			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);

			holder.rlLLayout = (RelativeLayout) convertView.findViewById(R.id.rl_room_item_left);
			holder.imgLAvatar = (ImageView) convertView.findViewById(R.id.img_left_avatar);
			holder.txtLNicname = (TextView) convertView.findViewById(R.id.txt_left_nicname);
			holder.txtLText = (MsgTextView) convertView.findViewById(R.id.txt_left_text);
			holder.llLVerify = (LinearLayout) convertView.findViewById(R.id.ll_left_verify);
			holder.txtLLevel = (LevelText) convertView.findViewById(R.id.txt_left_level);
			holder.txtLOwner = (TextView) convertView.findViewById(R.id.txt_left_owner);

			holder.rlRLayout = (RelativeLayout) convertView.findViewById(R.id.rl_room_item_right);
			holder.imgRAvatar = (ImageView) convertView.findViewById(R.id.img_rigth_avatar);
			holder.txtRText = (MsgTextView) convertView.findViewById(R.id.txt_rigth_text);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.pbar_load);

			holder.rlTLayout = (RelativeLayout) convertView.findViewById(R.id.rl_room_item_text);
			holder.imgTAvatar = (ImageView) convertView.findViewById(R.id.img_text_avatar);
			holder.txtTNicname = (TextView) convertView.findViewById(R.id.txt_text_nicname);
			holder.txtTText = (MsgTextView) convertView.findViewById(R.id.txt_text_title);
			holder.llTVerify = (LinearLayout) convertView.findViewById(R.id.ll_text_verify);
			holder.txtTLevel = (LevelText) convertView.findViewById(R.id.txt_text_level);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatRoomInfo info = infoList.get(position);

		// The time header is hidden and cleared unless the info is flagged to show it.
		if (!info.isShow()) {
			holder.txtTime.setText("");
			holder.txtTime.setVisibility(View.GONE);
		} else {
			// The timestamp is treated as seconds and scaled to milliseconds for WeiBoTime, e.g.
			// 1500000000 becomes 1500000000000.
			long timestamp = info.getTimestamp() * 1000;
			String time = WeiBoTime.getTime(timestamp);
			holder.txtTime.setText(time);
			holder.txtTime.setVisibility(View.VISIBLE);
		}

		IMPayloadInfo payInfo = info.getPayloadInfo();

		// If the payload is null, initType only hides all three layouts, so the row shows just
		// the time.
		initType(holder, info.getUserStockSimpleInfo(), payInfo, info.isLoad());
		
		// The whole row gets a long press copy action bound to this message.
		convertView.setOnLongClickListener(new LongClickListener(info));
		// The text card carries its own click listener, so it gets its own long press listener as
		// well and the copy action also works on it.
		holder.rlTLayout.setOnLongClickListener(new LongClickListener(info));

		return convertView;
	}

	/**
	 * Picks the row layout from the payload's message type and whether the sender matches userId,
	 * then binds avatar, name, verify badges, level and parsed text into it.
	 */
	private void initType(ViewHolder holder, UserStockInfo usInfo, IMPayloadInfo payInfo, boolean isLoad) {
		// All three layouts are hidden first because recycled rows may still show the layout of a
		// previous message.
		holder.rlLLayout.setVisibility(View.GONE);
		holder.rlRLayout.setVisibility(View.GONE);
		holder.rlTLayout.setVisibility(View.GONE);
		if (payInfo != null) {
			String type = payInfo.getMsgType();
			IMBodyInfo body = payInfo.getBody();
			// A payload without a body, or an info without user data, leaves the row blank apart
			// from the time.
			if (body == null || usInfo == null) {
				return;
			}
			String text = body.getText();
			UserInfo uInfo = usInfo.getUserInfo();
			// Only Message and Click types show anything, and any other type leaves every layout
			// hidden.
			if (IMMsgType.Message.toString().equals(type)) {
				// A userId of 0 never matches, so before setInfo runs every Message goes to the
				// left layout.
				if (userId != 0 && userId == uInfo.getUserId()) {
					holder.rlRLayout.setVisibility(View.VISIBLE);
					holder.imgRAvatar.setTag(uInfo.getImageUrl());
					// The URL is stored as the avatar's tag before fetchDrawable is called with
					// the same view.
					DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.imgRAvatar);
					holder.imgRAvatar.setOnClickListener(new UserClickListener(uInfo.getUserId(), uInfo.getNickName()));
					holder.txtRText.setText(parser.parseMsg(text));

					if (ownerId == uInfo.getUserId()) {
						holder.txtRText.setTextColor(redColor);
					} else {
						holder.txtRText.setTextColor(blackColor);
					}

					// The progress bar is shown only while the info's load flag is set.
					if (isLoad) {
						holder.pBar.setVisibility(View.VISIBLE);
					} else {
						holder.pBar.setVisibility(View.GONE);
					}
				} else {
					holder.rlLLayout.setVisibility(View.VISIBLE);
					holder.imgLAvatar.setTag(uInfo.getImageUrl());
					DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.imgLAvatar);
					holder.imgLAvatar.setOnClickListener(new UserClickListener(uInfo.getUserId(), uInfo.getNickName()));
					// A long press on the avatar hands the nickname to the mention listener, and
					// the listener returns true so the same press does not also open the profile.
					holder.imgLAvatar.setOnLongClickListener(new AtClickListener(uInfo.getNickName()));
					holder.txtLNicname.setText(uInfo.getNickName());
					VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.llLVerify);
					if (isSpecial) {
						holder.txtLLevel.setVisibility(View.GONE);
					} else {
						holder.txtLLevel.setVisibility(View.VISIBLE);
						holder.txtLLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
					}
					holder.txtLLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
					holder.txtLText.setText(parser.parseMsg(text));

					// Owner messages get the owner label and redColor, and all other senders get
					// blackColor with the label hidden.
					if (ownerId == uInfo.getUserId()) {
						holder.txtLOwner.setVisibility(View.VISIBLE);
						holder.txtLText.setTextColor(redColor);
					} else {
						holder.txtLOwner.setVisibility(View.GONE);
						holder.txtLText.setTextColor(blackColor);
					}

				}

			} else if (IMMsgType.Click.toString().equals(type)) {
				holder.rlTLayout.setVisibility(View.VISIBLE);
				// The card opens the target named by the body's after-open value, using the
				// payload's extra for screen-specific data.
				holder.rlTLayout.setOnClickListener(new ClickListener(body, payInfo.getExtra()));
				
				holder.imgTAvatar.setTag(uInfo.getImageUrl());
				DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.imgTAvatar);
				holder.imgTAvatar.setOnClickListener(new UserClickListener(uInfo.getUserId(), uInfo.getNickName()));
				holder.imgTAvatar.setOnLongClickListener(new AtClickListener(uInfo.getNickName()));
				holder.txtTNicname.setText(uInfo.getNickName());
				VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.llTVerify);
				if (isSpecial) {
					holder.txtTLevel.setVisibility(View.GONE);
				} else {
					holder.txtTLevel.setVisibility(View.VISIBLE);
					holder.txtTLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
				}
				holder.txtTText.setText(parser.parseMsg(text));

			}
		}
	}

	/**
	 * Opens the copy dialog for a message's text, passing the chat id and body text to
	 * WeiboCopyDialog.setInfo.
	 */
	private class LongClickListener implements View.OnLongClickListener {
		
		private ChatRoomInfo info;

		public LongClickListener(ChatRoomInfo info) {
			this.info = info;
		}

		@Override
		public boolean onLongClick(View v) {
			
			// Returns false only for a null info, and in every other case the press is consumed
			// even when the payload or body is missing and no dialog opens.
			if(info == null){
				return false;
			}else{
				WeiboCopyDialog dialog = new WeiboCopyDialog(mContext);
				IMPayloadInfo payInfo = info.getPayloadInfo();
				if (payInfo != null) {
					IMBodyInfo body = payInfo.getBody();
					if (body != null) {
						dialog.setInfo(3, info.getChatId(), body.getText());
						dialog.show();
					}
				}
			}

			return true;
		}

	}

	/**
	 * Passes a nickname to the mention listener on long press, and does nothing when no listener
	 * has been set.
	 */
	private class AtClickListener implements View.OnLongClickListener {

		private String nicname;

		AtClickListener(String nicname) {
			this.nicname = nicname;
		}

		@Override
		public boolean onLongClick(View v) {
			if (listener != null) {
				listener.setNicname(nicname);
			}

			return true;
		}

	}

	/**
	 * Opens AchieveOtherActivity for the user id and nickname captured when the row was bound.
	 */
	private class UserClickListener implements View.OnClickListener {

		private long userId;
		private String nicname;

		UserClickListener(long userId, String nicname) {
			this.userId = userId;
			this.nicname = nicname;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mContext, AchieveOtherActivity.class);
			i.putExtra("userId", userId);
			i.putExtra("userName", nicname);
			// FLAG_ACTIVITY_NEW_TASK lets the activity start when mContext is not an Activity, and
			// the same flag is set on every intent in this class.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);

		}

	}

	/**
	 * Routes a text card click by the body's after-open value: Go_url opens the body URL in
	 * WebActivity, Go_activity goes to toActivity, and any other value does nothing.
	 */
	private class ClickListener implements View.OnClickListener {

		private IMBodyInfo body;
		private IMExtra extra;

		ClickListener(IMBodyInfo body, IMExtra extra) {
			this.body = body;
			this.extra = extra;
		}

		@Override
		public void onClick(View v) {
			String after = body.getAfter_open();
			if (IMAfterOpen.Go_url.toString().equals(after)) {
				toWeb(body.getUrl());
			} else if (IMAfterOpen.Go_activity.toString().equals(after)) {
				toActivity(extra, body.getText());
			}
		}

	}

	private void toWeb(String url) {
		Intent i = new Intent();
		i.setClass(mContext, WebActivity.class);
		i.putExtra("url", url);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * Chooses the screen from the extra's type: stock and news use this adapter's stockCode and
	 * stockName, and twitter passes only the converted post id. A null extra or an unknown type
	 * starts nothing.
	 */
	private void toActivity(IMExtra extra, String content) {
		if (extra != null) {
			String type = extra.getType();
			if (IMExtraType.stock.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (IMExtraType.news.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, StockNewsInfo.class);
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);

				// The news screen gets a StockNews built from the message text as its title, with
				// the type and id converted from the extra's strings by UtilTool.
				StockNews news = new StockNews();
				news.setNewsTitle(content);
				news.setType(UtilTool.toInteger(extra.getNewsty()));
				news.setNewsID(UtilTool.toLong(extra.getNewid()));
				i.putExtra("News", news);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			} else if (IMExtraType.twitter.toString().equals(type)) {
				Intent i = new Intent();
				i.setClass(mContext, PageWeiboInfoActivity.class);
				i.putExtra("WeiboId", UtilTool.toLong(extra.getTwitterId()));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}

	/**
	 * Caches the time header plus three view groups: left (L) for other senders, right (R) for the
	 * current user, and text card (T) for Click payloads.
	 */
	static class ViewHolder {
		private TextView txtTime;

		private RelativeLayout rlLLayout;
		private ImageView imgLAvatar;
		private TextView txtLNicname;
		private MsgTextView txtLText;
		private LinearLayout llLVerify;
		private LevelText txtLLevel;
		private TextView txtLOwner;

		private RelativeLayout rlRLayout;
		private ImageView imgRAvatar;
		private MsgTextView txtRText;
		private ProgressBar pBar;

		private RelativeLayout rlTLayout;
		private ImageView imgTAvatar;
		private TextView txtTNicname;
		private MsgTextView txtTText;
		private LinearLayout llTVerify;
		private LevelText txtTLevel;
	}

}
