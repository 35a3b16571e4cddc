/*
 * Binds reply and delete notification messages to rows showing the sender's avatar, nickname,
 * verification badges, action label, relative time, the message body and the content it refers to.
 * The avatar is loaded through the DrawableManager singleton keyed by URL, or replaced by a
 * default image when there is no URL, and tapping it opens that user's person-info screen. Both
 * text bodies are run through the shared content parser. Rows are inflated once and their views
 * are cached in a Holder tag.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.NotifyMsgInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.tool.WeiboContentParser;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

public class NotifyCombAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	private List<NotifyMsgInfo.NotifyMsgBean> msgList;
	private NotifyMsgInfo.NotifyMsgBean message;
	private Context mContext;
	private WeiboContentParser parser;

	public NotifyCombAdapter(Context c, List<NotifyMsgInfo.NotifyMsgBean> msgList) {
		this.mContext = c;
		this.msgList = msgList;
		// One parser is obtained once per adapter and reused for every row.
		this.parser = WeiboContentParser.getInstance(mContext);
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Whatever UtilTool.isExtNull reports as absent yields zero rows.
		return !UtilTool.isExtNull(msgList) ? msgList.size() : 0;
	}

	@Override
	public NotifyMsgInfo.NotifyMsgBean getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notify_msg_item, null);
			holder = new Holder();
			holder.adatar = (ImageView) convertView
					.findViewById(R.id.img_avatar);
			holder.nicname = (TextView) convertView
					.findViewById(R.id.txt_nicname);
			holder.verify = (LinearLayout) convertView
					.findViewById(R.id.ll_verify);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.type = (TextView) convertView.findViewById(R.id.txt_type);
			holder.content = (TextView) convertView.findViewById(R.id.ctv_content);
			holder.otContent = (TextView) convertView.findViewById(R.id.ctv_ot_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		message = msgList.get(position);
		UserInfo uInfo = message.getUserInfo();
		String url = uInfo.getImageUrl();
		// Without a URL the default avatar is set explicitly, so a recycled row does not keep the
		// previous sender's image in that case.
		if (!UtilTool.isNull(url)) {
			holder.adatar.setTag(url);
			DrawableManager.INSTANCE.fetchDrawable(url, holder.adatar);
		} else {
			holder.adatar.setImageResource(R.drawable.default_avatar);
		}
		// A new listener is attached on every bind so that a tap always targets the user of the
		// row now shown.
		holder.adatar.setOnClickListener(new ClickListener(uInfo));
		holder.nicname.setText(uInfo.getNickName());
		// Badges are built into the row's container by VerifyImgGetter from the user's verify
		// value.
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,
				holder.verify);
		// The action label is picked by message type: the post type reads as a reply to me and the
		// delete type as a deletion of mine.
		String type =message.getMessageType();
		if("SimStockPost".equals(type)||"SimStockPost".equals(type)){
			holder.type.setText("回复了我:");
		}else if("SimStockDelete".equals(type)){
			holder.type.setText("删除了我:");
		}
		// The creation time string is converted to its display form by WeiBoTime.getTime.
		holder.time.setText(WeiBoTime.getTime(message.getCreateTimeStr()));
		// Both the message's own post and the subject it concerns are passed through parseAll
		// before display.
		holder.content.setText(parser.parseAll(message.getPostContent()));
		holder.otContent.setText(parser.parseAll(message.getSubjectContent()));
		return convertView;
	}

	/**
	 * Starts the person-info screen for the captured user with its id and nickname as extras; a
	 * null user makes the tap do nothing, and the new-task flag allows starting from a
	 * non-activity context.
	 */
	private class ClickListener implements View.OnClickListener {

		private UserInfo uInfo;

		public ClickListener(UserInfo u) {
			this.uInfo = u;
		}

		public void onClick(View v) {
			Intent i = new Intent();
			if (uInfo != null) {
				i.putExtra("userId", uInfo.getUserId());
				i.putExtra("userName", uInfo.getNickName());
				i.setClass(mContext, PersonInfoActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
	static class Holder {
		ImageView adatar;
		TextView nicname;
		LinearLayout verify;
		TextView type;
		TextView time;
		TextView content;
		TextView otContent;
	}
}
