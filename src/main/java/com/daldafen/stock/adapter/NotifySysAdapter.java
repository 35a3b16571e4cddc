/*
 * Binds system-notice entries to rows with an icon, a title, a time and content, where the look of
 * every row depends on a single type chosen at construction rather than on each item. Type 1 shows
 * a notice icon with plain content and type 2 a warning icon with plain content. Type 3 shows the
 * app icon, runs the content through the shared parser and adds an icon tap that opens a fixed
 * account's profile. Rows are inflated once and reused through a Holder tag.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.tool.WeiboContentParser;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

/** 
 * 说明：系统消息通知适配器
 */
public class NotifySysAdapter extends ArrayAdapter<NotifyBean> {
	protected LayoutInflater mInflater;
	private Context mContext;
	private List<NotifyBean> noticeList;
	private NotifyBean notice;
	private static final int mResource = R.layout.notify_sys_item;
	private WeiboContentParser parser;
	// 系统消息类型
	private int type;

	/**
	 * The select value fixes the notice type for the whole list; for values other than 1, 2 or 3
	 * only the time is filled in, and the icon, title and content stay as inflated or recycled.
	 */
	public NotifySysAdapter(Context c, List<NotifyBean> noticeList, int select) {
		super(c, mResource, noticeList);
		this.mContext = c;
		this.noticeList = noticeList;
		this.type = select;
		this.mInflater = LayoutInflater.from(mContext);
		parser = WeiboContentParser.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return noticeList != null ? noticeList.size() : 0;
	}

	@Override
	public NotifyBean getItem(int position) {
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new Holder();
			holder.type = (ImageView) convertView.findViewById(R.id.img_view);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		notice = noticeList.get(position);
		// The type is the same for every row, so a recycled row always gets back the same icon and
		// title.
		if (type == 1) {
			holder.type.setImageResource(R.drawable.icon_msg_notice);
			holder.title.setText("系统通知");
			holder.content.setText(notice.getContent());
		} else if (type == 2) {
			holder.type.setImageResource(R.drawable.icon_msg_warn);
			holder.title.setText("预警");
			holder.content.setText(notice.getContent());
		} else if (type == 3) {
			holder.type.setImageResource(R.drawable.ic_icon);
			holder.title.setText("千牛小秘书");
			// Only type 3 content goes through parseAll; the other types show the content string
			// as stored.
			holder.content.setText(parser.parseAll(notice.getContent()));
			holder.type.setOnClickListener(new ClickListener());
		}

		holder.time.setText(notice.getTime());

		return convertView;
	}

	/**
	 * Opens the person-info screen for a fixed account id and display name; unlike the other
	 * adapters it sets no new-task flag, so mContext must be a context that can start activities
	 * directly.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("userId", 1800003533L);
			i.putExtra("userName", "千牛小秘书");
			i.setClass(mContext, PersonInfoActivity.class);
			mContext.startActivity(i);
		}
	}

	static class Holder {
		ImageView type;
		TextView title;
		TextView time;
		TextView content;
	}
}
