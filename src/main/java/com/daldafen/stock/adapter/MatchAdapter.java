/*
 * Renders WeiboInfoBean posts into match_item rows laid out as a timeline, with the author's
 * avatar, nickname, verify badges, publish time and parsed content. Each getView first picks which
 * dot views to show from the row position. It then fills text and images through DrawableManager,
 * VerifyImgGetter, WeiBoTime and the shared WeiboContentParser instance.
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

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class MatchAdapter extends BaseAdapter {
	
	/**
	 * Holds the bean of the row drawn last; only getView writes and reads it.
	 */
	private WeiboInfoBean info;
	private WeiboContentParser parser;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WeiboInfoBean> infoList;
	
	public MatchAdapter(Context context,List<WeiboInfoBean> infoList) {
		this.infoList = infoList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		parser = WeiboContentParser.getInstance(context);
	}

	@Override
	public int getCount() {
		// Reports zero rows when UtilTool.isExtNull flags the list, instead of reading its size.
		return !UtilTool.isExtNull(infoList)? infoList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView == null){
			contentView = mInflater.inflate(R.layout.match_item, null);
			holder = new ViewHolder();
			holder.dotHead = (ImageView) contentView.findViewById(R.id.img_dot_head);
			holder.txtDot = (TextView) contentView.findViewById(R.id.txt_dot_head);
			holder.dotFoot = (ImageView) contentView.findViewById(R.id.img_dot_foot);
			holder.avatar = (ImageView) contentView.findViewById(R.id.img_avatar);
			holder.nicname = (TextView) contentView.findViewById(R.id.txt_nicname);
			holder.llVerify = (LinearLayout) contentView.findViewById(R.id.ll_verify);
			holder.time = (TextView) contentView.findViewById(R.id.txt_time);
			holder.content = (TextView) contentView.findViewById(R.id.pageitem_content);
			contentView.setTag(holder);
		}else
			holder = (ViewHolder) contentView.getTag();
		
		// The first row shows only the head dot, the last shows the text dot and the foot dot, and
		// the others show just the text dot. With a single item, position 0 takes the first
		// branch, so no foot dot appears. Every branch sets all three views because a recycled row
		// may carry another position's state.
		if(position == 0){
			holder.dotHead.setVisibility(View.VISIBLE);
			holder.txtDot.setVisibility(View.GONE);
			holder.dotFoot.setVisibility(View.GONE);
		}else if (position == (infoList.size() - 1)) {
			holder.dotHead.setVisibility(View.GONE);
			holder.txtDot.setVisibility(View.VISIBLE);
			holder.dotFoot.setVisibility(View.VISIBLE);
		}else{
			holder.dotHead.setVisibility(View.GONE);
			holder.txtDot.setVisibility(View.VISIBLE);
			holder.dotFoot.setVisibility(View.GONE);
		}
		
		info = infoList.get(position);
		UserInfo uInfo = info.getUserInfo();
		// The avatar is tagged with the URL this row wants before the fetch, so a recycled
		// ImageView carries the current row's URL rather than the previous row's.
		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
		holder.nicname.setText(uInfo.getNickName());
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,holder.llVerify);
		holder.time.setText(WeiBoTime.getTime(info.getPropertyInfo().getPublishTimeStr()));
		holder.content.setText(parser.parseAll(info.getContentInfo().getContent()));
		return contentView;
	}

	static class ViewHolder {
		ImageView dotHead;
		TextView txtDot;
		ImageView dotFoot;
		ImageView avatar;
		TextView nicname;
		LinearLayout llVerify;
		TextView time;
		TextView content;
	}

}
