/*
 * Lists the comments on a post, showing each commenter's avatar, the parsed comment text and a
 * shortened time. Tapping the avatar opens that user's page. The delete link appears only when the
 * current user wrote the post or the comment, and it passes the row position to the listener given
 * in setCommentOpeLisneter.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 微博评论adapter
 * 
 */
public class WeiboCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<WeiboComBean> mWeiboList;
	private WeiboContentParser parser;
	private WeiboComBean mWeibo;
	private long weiboUserId;
	private long curUserId;
	private CommentOpeLisneter listener;
	public WeiboCommentAdapter(Context context, List<WeiboComBean> weiboList) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mWeiboList = weiboList;
		parser = WeiboContentParser.getInstance(mContext);
	}
	
	/**
	 * Until this is called, both ids are 0 and compare equal, so every row shows the delete link.
	 */
	public void setCommentOpeLisneter(CommentOpeLisneter listener,long weiboUserId, long curUserId) {
		this.listener = listener;
		this.weiboUserId = weiboUserId;
		this.curUserId = curUserId;
	}

	public int getCount() {
		// Returns 0 when UtilTool.isExtNull reports the list as absent.
		return !UtilTool.isExtNull(mWeiboList)?mWeiboList.size():0;
	}

	public Object getItem(int position) {
		return mWeiboList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Logs.i("xyz test2","getView");
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weibo_comment_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img_comment_avatar);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_comment_content);
			holder.txtDel = (TextView) convertView
					.findViewById(R.id.txt_del);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mWeibo = mWeiboList.get(position);
		UserInfo uInfo = mWeibo.getPublishUserInfo();
		// 设置头像
		holder.avatar.setTag(uInfo.getImageUrl());
		// The avatar view's tag is set to this URL just before the fetch, and the fetched image is
		// loaded into the same view.
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),holder.avatar);
		holder.avatar.setOnClickListener(new UserClickListener(uInfo));
		long userId = uInfo.getUserId();
		String name = uInfo.getNickName();
		String content = mWeibo.getCommentInfo().getContent();
		// MM-dd HH:mm
		String time = UtilTool.substring(mWeibo.getCommentInfo().getPublishTimeStr(), 5,16);
		holder.content.setText(parser.parseComment(userId, name, "", content));
		holder.txtTime.setText(time);
		// The delete link shows when the current user owns the post or wrote this comment;
		// otherwise it is hidden, so a recycled row never keeps a stale link.
		if(curUserId == weiboUserId || curUserId == userId){
			holder.txtDel.setVisibility(View.VISIBLE);
			// The listener captures the position at bind time, and the owner of CommentOpeLisneter
			// uses it to pick the comment to delete.
			holder.txtDel.setOnClickListener(new ClickListener(position));
		}else{
			holder.txtDel.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 点击删除监听
	 */
	private class ClickListener implements View.OnClickListener{
		int position;
		ClickListener(int position){
			this.position=position;
		}
		public void onClick(View v) {
			// Without a listener a tap on delete does nothing.
			if(listener != null)
				listener.delComment(position);
		}
	}

	static class ViewHolder {
		ImageView avatar;
		TextView content;
		TextView txtDel;//删除
		TextView txtTime;
	}
	
	/**
	 * 用户信息点击监听
	 */
	private class UserClickListener implements View.OnClickListener{
		UserInfo user;
		UserClickListener(UserInfo user){
			this.user=user;
		}
		public void onClick(View v) {
			// Opens the other user's page with their id and nickname as extras, flagged as a new
			// task so a non-Activity context can start it.
			Intent i = new Intent();
			i.setClass(mContext, AchieveOtherActivity.class);
			i.putExtra("userId", user.getUserId());
			i.putExtra("userName", user.getNickName());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	public interface CommentOpeLisneter{
		
		void delComment(int position);
	}
	
}
