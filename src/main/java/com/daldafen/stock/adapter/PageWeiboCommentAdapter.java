/*
 * Binds a list of comment beans to list rows, reusing inflated views through a holder kept in each
 * view's tag. Each row shows the author, verification badges, relative time, parsed content, an
 * optional quoted original and a floor label. Tapping the reply icon sends message 3 to the
 * supplied handler with the row position in arg1. Tapping the avatar opens the author's profile
 * page.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.tool.WeiboContentParser;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

public class PageWeiboCommentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<WeiboComBean> mWeiboList;
	private WeiboContentParser parser;
	/**
	 * Overwritten on every getView call with the row being bound, so click listeners capture their
	 * own copies instead of reading this field later.
	 */
	private WeiboComBean mWeiboInfo;
	private Handler mHandler;

	public PageWeiboCommentAdapter(Context context, List<WeiboComBean> weiboList, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mWeiboList = weiboList;
		this.parser = WeiboContentParser.getInstance(mContext);
		this.mHandler = handler;
	}

	public int getCount() {
		// Reports zero rows when UtilTool.isExtNull accepts the list, so an absent list shows an
		// empty view instead of failing on size.
		return !UtilTool.isExtNull(mWeiboList) ? mWeiboList.size() : 0;
	}

	public Object getItem(int position) {
		return mWeiboList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		mWeiboInfo = mWeiboList.get(position);
		ViewHolder holder = null;
		// A fresh view gets its holder stored as its tag, and a recycled view reuses that holder.
		// Every field must therefore be reset below, which is why each optional view is set to
		// both visible and gone.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.page_weibocomment_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.weibo_comment_avatar);
			holder.username = (TextView) convertView.findViewById(R.id.weibo_comment_name);
			holder.verifyLayout = (LinearLayout) convertView.findViewById(R.id.weibo_comment_verifylayout);
			holder.floor = (TextView) convertView.findViewById(R.id.weibo_comment_floor);
			holder.posttime = (TextView) convertView.findViewById(R.id.weibo_comment_time);
			holder.response = (ImageView) convertView.findViewById(R.id.weibo_comment_response);
			holder.content = (TextView) convertView.findViewById(R.id.weibo_comment_content);
			holder.ori = (TextView) convertView.findViewById(R.id.weibo_comment_ori);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.username.setText(mWeiboInfo.getPublishUserInfo().getNickName());

		VerifyImgGetter.getVerifyLayout(mWeiboInfo.getPublishUserInfo().getUserVerify(), mContext, holder.verifyLayout);

		holder.posttime.setText(WeiBoTime.getTime(mWeiboInfo.getCommentInfo().getPublishTimeStr()));
		// The handler gets what 3 and arg1 set to this index, so tapping reply on the fifth row
		// sends arg1 4.
		final int num = position;
		// Only comment status 0 shows the reply icon; any other status hides it.
		if (mWeiboInfo.getCommentInfo().getCommentStatus() == 0) {
			holder.response.setVisibility(View.VISIBLE);
			holder.response.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = num;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			holder.response.setVisibility(View.GONE);
		}

		holder.content.setText(parser.parseAll(mWeiboInfo.getCommentInfo().getContent()));

		// Only replies of type "ForComment" show the quoted text they answer.
		if ("ForComment".equals(mWeiboInfo.getCommentInfo().getReplyType())) {
			holder.ori.setVisibility(View.VISIBLE);
			holder.ori.setText(parser.parseAll(mWeiboInfo.getCommentInfo()
					.getContentOfReplyForWhat()));
		} else {
			holder.ori.setVisibility(View.GONE);
		}

		// The avatar is tagged with the URL that is then fetched into it.
		holder.avatar.setTag(mWeiboInfo.getPublishUserInfo().getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(mWeiboInfo.getPublishUserInfo().getImageUrl(),
				holder.avatar);

		holder.avatar.setOnClickListener(new UserClickListener(mWeiboInfo.getPublishUserInfo()));

		// Appends the floor suffix to the number, so floor 3 shows as "3楼".
		holder.floor.setText(mWeiboInfo.getCommentInfo().getFloor() + "楼");
		return convertView;
	}

	/**
	 * Keeps the user bound when the row was drawn, so a click opens that user even after the
	 * adapter binds other rows.
	 */
	private class UserClickListener implements View.OnClickListener {
		UserInfo user;

		UserClickListener(UserInfo user) {
			this.user = user;
		}

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent();
			i.setClass(mContext, PersonInfoActivity.class);
			i.putExtra("userId", this.user.getUserId());
			i.putExtra("userName", this.user.getNickName());
			// Starting an activity from a context that is not an Activity requires this flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a view is first inflated.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView username;
		LinearLayout verifyLayout;
		TextView floor;
		TextView posttime;
		ImageView response;
		TextView content;
		TextView ori;
	}
}
