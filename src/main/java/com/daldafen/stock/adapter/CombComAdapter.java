/*
 * Binds user comment entries to rows made of a single text view, in which the comment parser
 * combines the commenter's id, nickname, relative time and body into one text. Rows are inflated
 * once and reused through a ViewHolder tag. A nested click listener can open the person-info
 * screen for a given user in a new task.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.tool.WeiboContentParser;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 说明：用户评论列表
 * */
public class CombComAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/** 用户评论 */
	private List<WeiboComBean> comList;
	private WeiboComBean combBean;
	private WeiboContentParser parser;
	private Context mContext;

	public CombComAdapter(Context context, List<WeiboComBean> comList) {
		this.mContext = context;
		this.comList = comList;
		this.mInflater = LayoutInflater.from(mContext);
		// One parser is obtained from getInstance with this context and reused for every row.
		parser = WeiboContentParser.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return comList != null ? comList.size() : 0;
	}

	@Override
	public WeiboComBean getItem(int position) {
		return comList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comb_com_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView
					.findViewById(R.id.ctv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each entry must carry both publisher info and comment info, because both are
		// dereferenced here without checks.
		combBean = comList.get(position);
		long userId = combBean.getPublishUserInfo().getUserId();
		String nicname = combBean.getPublishUserInfo().getNickName();
		String content = combBean.getCommentInfo().getContent();
		String time = combBean.getCommentInfo().getPublishTimeStr();
		// The publish time string is converted by WeiBoTime.getTime first, then handed to the
		// parser together with the id, nickname and content so it can build the full line.
		holder.content.setText(parser.parseComment(userId, nicname,
				WeiBoTime.getTime(time), content));
		return convertView;
	}

	/**
	 * Caches the row's comment view so that lookup happens only on first inflation.
	 */
	static class ViewHolder {
		TextView nicname;
		TextView content;
	}

	/**
	 * Opens the person-info screen for the captured user, passing its id and nickname as extras;
	 * the new-task flag lets the screen start from a non-activity context.
	 */
	private class ClickListener implements View.OnClickListener {

		private UserInfo user;

		ClickListener(UserInfo user) {
			this.user = user;
		}

		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mContext, PersonInfoActivity.class);
			i.putExtra("userId", user.getUserId());
			i.putExtra("userName", user.getNickName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
}
