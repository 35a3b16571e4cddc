/*
 * Binds a list of MsgTalkBean conversations to rows showing an avatar, the other party's nickname,
 * an unread badge, a parsed preview and a formatted time. getView reuses rows through ViewHolder,
 * and initUser decides whether the avatar is a bundled icon or a photo fetched from the row's URL.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 我的消息 - 私信
 */
public class MsgTalkAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it only holds the last bound conversation.
	 */
	private MsgTalkBean talk;
	private List<MsgTalkBean> msgList;
	private final int mResource = R.layout.msg_talk_item;
	protected LayoutInflater mInflater;
	private WeiboContentParser parser;

	public MsgTalkAdapter(Context context, List<MsgTalkBean> msgList) {
		this.msgList = msgList;
		mInflater = LayoutInflater.from(context);
		parser = WeiboContentParser.getInstance(context);
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and reused through the tag afterwards.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.imgAvatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtCount = (TextView) convertView.findViewById(R.id.txt_count);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		talk = msgList.get(position);
		initUser(holder, talk.getOtherUserId(), talk.getOImgUrl(), talk.getStockCode());
		holder.txtTitle.setText(talk.getONicname());
		int count = talk.getUnReadCount();
		// The badge appears only for a positive count, so 3 shows "3"; zero or a negative count
		// clears the text and hides it, so a recycled row never keeps an old number.
		if (count > 0) {
			holder.txtCount.setText(count + "");
			holder.txtCount.setVisibility(View.VISIBLE);
		} else {
			holder.txtCount.setText("");
			holder.txtCount.setVisibility(View.GONE);
		}
		// The preview goes through the shared WeiboContentParser, and the time comes from a string
		// passed to WeiBoTime.getCommentTime rather than a numeric timestamp.
		holder.txtContent.setText(parser.parseMsg(talk.getIntro()));
		String time = talk.getCreateTimeStr();
		holder.txtTime.setText(WeiBoTime.getCommentTime(time));
		return convertView;
	}
	
	/**
	 * 调整用户头像
	 */
	private void initUser(ViewHolder holder, long userId, String url, String code) {
		// A non-empty stock code wins first, then fixed ids map to bundled icons, with 90005 also
		// handled here; any other user's photo is fetched from url.
		holder.imgAvatar.setTag(url);
		if (!UtilTool.isNull(code)) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_stock);
		} else if (userId == 90001) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_at);
		} else if (userId == 90002) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_comment);
		} else if (userId == 90004) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_comb);
		} else if (userId == 90003) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_niubi);
		} else if (userId == 1800003533) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_sec);
		} else if (userId == 90005) {
			holder.imgAvatar.setImageResource(R.drawable.icon_msg_talk);
		} else {
			DrawableManager.INSTANCE.fetchDrawable(url, holder.imgAvatar);
		}
	}

	/**
	 * viewholder
	 */
	static class ViewHolder {
		private ImageView imgAvatar;
		private TextView txtCount;
		private TextView txtContent;
		private TextView txtTitle;
		private TextView txtTime;
	}

}
