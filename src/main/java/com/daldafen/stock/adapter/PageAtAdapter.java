/*
 * Lists AtFriendsBean entries, each row showing a nickname, verification badges built by
 * VerifyImgGetter into a LinearLayout, an avatar loaded by DrawableManager, and an introduce line
 * shown only when the user's totalCount is above zero. getCount returns 0 whenever
 * UtilTool.isExtNull judges the list empty, so no rows are requested then.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;

import java.util.List;

public class PageAtAdapter extends BaseAdapter {

	/**
	 * Overwritten on every getView call, so it holds only the most recently bound entry.
	 */
	private AtFriendsBean info;
	/** LayoutInflater*/
	private LayoutInflater mInflater;
	private Context mContext;
	private List<AtFriendsBean> mList;
	
	public PageAtAdapter(Context context, List<AtFriendsBean> list) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {

		return !UtilTool.isExtNull(mList) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		info = mList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.page_weibo_at_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.weibo_atitem_title);
			holder.avatar = (ImageView) convertView.findViewById(R.id.weibo_atitem_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.weibo_atitem_name);
			holder.verifyLayout = (LinearLayout) convertView.findViewById(R.id.weibo_atitem_verifylayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/** 用户没有帖子，不显示title */
		if(info.getTotalCount() > 0){
			// Visibility is set in both branches because recycled rows may carry the other state.
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(info.getIntroduce());//帖子title内容
		}else{
			holder.title.setVisibility(View.GONE);
		}
		// 用户名称
		holder.username.setText(info.getUserInfo().getNickName());

		// Badges are rebuilt into the row's own layout on every bind.
		VerifyImgGetter.getVerifyLayout(info.getUserInfo().getUserVerify(), mContext, holder.verifyLayout);
		
		// 设置头像
		holder.avatar.setTag(info.getUserInfo().getImageUrl());
		// The URL is stored as the view's tag just before the fetch, so the tag always names the
		// image this row currently wants.
		DrawableManager.INSTANCE.fetchDrawable(info.getUserInfo().getImageUrl(), holder.avatar);
		
		return convertView;
	}
	
	static class ViewHolder {
		ImageView avatar;
		TextView username;
		TextView title;
		LinearLayout verifyLayout;
	}

}
