/*
 * Binds a list of post beans to hot-topic rows and handles the like and comment taps on each row.
 * getView fills a recycled ViewHolder with avatar, name, verify badges, time and parsed content.
 * initFooter then decides whose counts to show and attaches an OpeClickListener to each button.
 * Opening a post is handed to the WeiboRefreshListener set through setWeiboRefreshListener. Liking
 * goes through PageDao; on success it changes the bean in place and calls refreshData so both the
 * adapter and the listener redraw. The list is read by reference, so the caller owns its contents.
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
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.ContentTextView;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class HotTopicAdapter extends BaseAdapter{

	/**
	 * Overwritten with the current row's bean on every getView call; click handlers never read it,
	 * because each captures its own bean.
	 */
	private WeiboInfoBean info;
	private LayoutInflater mInflater;
	private WeiboContentParser parser;
	
	/**
	 * Optional; when null, taps that open a post do nothing and refreshData only redraws this
	 * adapter.
	 */
	private WeiboRefreshListener listener;
	
	/**
	 * Action codes stored in each OpeClickListener; onClick treats any code other than type_1 as a
	 * like.
	 */
	private final int type_1 = 1; //进入评论
	private final int type_2 = 2; //点赞
	
	private Context mContext;	
	/**
	 * Held by reference, not copied: getCount, getItem and getView read it live, so callers must
	 * call notifyDataSetChanged after changing it.
	 */
	private List<WeiboInfoBean> hotTopicList;
	private PageDao dao;
	
	public HotTopicAdapter(Context context, 
			List<WeiboInfoBean> hotTopicList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.hotTopicList = hotTopicList;
		
		parser = WeiboContentParser.getInstance(mContext);
		// supportWeiBo, reached from toSupport, is the only call this adapter makes on the DAO.
		dao = new  PageImpl(mContext);
	}

	public void setWeiboRefreshListener(WeiboRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return hotTopicList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotTopicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		// Rows are recycled: views are looked up once at inflate time and cached in the tag, so
		// every field set below must be set again for each position.
		if(view == null) {
			view = mInflater.inflate(R.layout.hot_topic_item, null);
			holder = new ViewHolder();
			holder.llBg = (LinearLayout) view.findViewById(R.id.ll_bg);
			holder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
			
			holder.imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
			holder.ctvContent = (ContentTextView) view.findViewById
					(R.id.ctv_content);
			holder.llVerify = (LinearLayout) view.findViewById(R.id.ll_user_verify);
			holder.txtName = (TextView) view.findViewById(R.id.txt_name);
			
			holder.llSupport = (LinearLayout) view.findViewById(R.id.ll_support);
			holder.llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
			
			holder.imgComment = (ImageView) view.findViewById(R.id.img_comment);
			holder.imgSupport = (ImageView) view.findViewById(R.id.img_support);
			holder.txtComment = (TextView) view.findViewById(R.id.txt_comment);
			holder.txtSupport = (TextView) view.findViewById(R.id.txt_support);
			view.setTag(holder);
		} else {
			holder= (ViewHolder) view.getTag();
		}
		
		info = hotTopicList.get(position);

		UserInfo uInfo = info.getUserInfo();
		holder.imgAvatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), 
				holder.imgAvatar);
		
		holder.txtName.setText(uInfo.getNickName());
		VerifyImgGetter.getVerifyLayout
			(uInfo.getUserVerify(), mContext, holder.llVerify);
		
		PropertyInfo pInfo = info.getPropertyInfo();
		String publishTimeStr = pInfo.getPublishTimeStr();
		String uptTime = pInfo.getUpdateTimeStr();
		// The publish string supplies both the time and the date text; the update string is only
		// tested for emptiness, to decide whether the date banner shows.
		getTime(holder, publishTimeStr, uptTime);

		String type = pInfo.getTwitterType();
		
		String content = info.getContentInfo().getContent();
		// The raw content is parsed together with the post type and the whole bean, and the result
		// is shown in the ContentTextView.
		holder.ctvContent.setText(parser.parseAll(content, type, info));

		//包含转发内容
		WeiboInfoBean	orgInfo = info.getOrgTwitter();
		// A repost is recognised only when the original bean exists and has a positive id. An
		// original with id 0 counts as no repost, and the footer then uses this post's own counts.
		if(orgInfo != null && orgInfo.getTwitterId() > 0) {
			initFooter(holder, orgInfo, position, true);
		} else {
			initFooter(holder, info, position, false);
		}
		return view;
	}

	static class ViewHolder {
		public LinearLayout llBg;
		public TextView txtDate;
		public TextView txtTime;
		public LinearLayout llSupport;
		public LinearLayout llComment;
		public ImageView imgSupport;
		public ImageView imgComment;
		public TextView txtSupport;
		public TextView txtComment;
		public ContentTextView ctvContent;
		public LinearLayout llVerify;
		public TextView txtName;
		public ImageView imgAvatar;
	}
	
	/**
	 * Sets the row time from the five characters at index 11 to 16 of the publish string. When
	 * UtilTool.isNull finds the update string empty, the banner is hidden and its text cleared.
	 * Otherwise the first ten characters have their first three dashes replaced by year, month and
	 * day markers, one more day marker is appended, and the banner is shown. With fewer dashes,
	 * the later replaceFirst calls change nothing.
	 */
	private void getTime(ViewHolder holder, String date, String upTime) {
		String time = UtilTool.substring(date, 11, 16);
		holder.txtTime.setText(time);
		
		if(UtilTool.isNull(upTime)) {
			holder.llBg.setVisibility(View.GONE);
			holder.txtDate.setText("");
		} else {
			String s = UtilTool.substring(date, 0, 10);
			s = s.replaceFirst("-", " 年 ");
			s = s.replaceFirst("-", " 月 ");
			s = s.replaceFirst("-", " 日 ");
			holder.txtDate.setText(s + " 日");
			holder.llBg.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the like and comment footer from the given bean, which is the original post when isOrg
	 * is true. A count above zero shows as a number; zero or less shows the label text instead, so
	 * goodCount 3 shows "3" and goodCount 0 shows the like label. The liked icon appears only for
	 * a non-repost already liked, so reposts always show the plain icon.
	 */
	private void initFooter(ViewHolder holder, WeiboInfoBean weiboInfo, 
			int position, boolean isOrg) {
		PropertyInfo pInfo = weiboInfo.getPropertyInfo();
		PropertyInfoForMobile pmInfo = weiboInfo.getPropertyInfoForMobile();
		
		if(pInfo.getGoodCount() > 0) {
			holder.txtSupport.setText(pInfo.getGoodCount() + "");
		} else {
			holder.txtSupport.setText("赞同");
		}
		if(pInfo.getCommentCount() > 0) {
			holder.txtComment.setText(pInfo.getCommentCount() + "");
		} else {
			holder.txtComment.setText("评论");
		}
		
		if(pmInfo.isGood() && !isOrg) { 
			holder.imgSupport.setImageResource(R.drawable.list_item_supported);
		} else {
			holder.imgSupport.setImageResource(R.drawable.list_item_support);
		}
		
		//转发内容,评论按钮不可用
		if(isOrg) {
			holder.llComment.setEnabled(false);
			holder.llSupport.setOnClickListener(new OpeClickListener
					(weiboInfo, position, type_2, isOrg));
		} else {
			holder.llComment.setEnabled(true);
			holder.llSupport.setOnClickListener(new OpeClickListener
					(weiboInfo, position, type_2, isOrg));
			holder.llComment.setOnClickListener(new OpeClickListener
					(weiboInfo, position, type_1, isOrg));
		}
	}

	/**
	 * A new instance is made for each button on each bind. It captures the bean, position, action
	 * and repost flag at that moment, so a later tap acts on that row even after info has moved
	 * on.
	 */
	private class OpeClickListener implements View.OnClickListener 
	{

		private WeiboInfoBean mWeiboInfo;
		private int position;
		private int type;
		private boolean isOrg;

		OpeClickListener(WeiboInfoBean mWeiboInfo, int position, 
				int type, boolean isOrg) {
			this.mWeiboInfo = mWeiboInfo;
			this.position = position;
			this.type = type;
			this.isOrg = isOrg;
		}

		@Override
		public void onClick(View v) {
			//转发点赞进入详情
			if(isOrg && listener != null) {
				listener.toWeiboInfo(mWeiboInfo, position);
				return;
			} 
			
			if(type == type_1) {
				toWeiboInfo(mWeiboInfo, position);
			} else {
				// Like checks run in order: network, login, already liked. Each failure shows
				// feedback or the login screen and returns before any request is built.
				if (!UtilTool.checkNetworkState(mContext)) {
					Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!User.isLogin()) {
					toLoginDialog();
					return;
				}
				//已点赞过则提示
				if (mWeiboInfo.getPropertyInfoForMobile().isGood()) {
					Toast.makeText(mContext, "已赞同", Toast.LENGTH_SHORT).show();
					return;
				}
				toSupport(mWeiboInfo, position);
			}
		}
		
		private void toWeiboInfo(WeiboInfoBean mWeiboInfo, int position) {
			if(listener != null) {
				listener.toWeiboInfo(mWeiboInfo, position);
			}
		}
		
		/**
		 * Builds an MFrameTask whose listener calls dao.supportWeiBo with the current user id and
		 * the post id in doInBackground, then reads the MsgInfo in onPostExecute.
		 */
		private void toSupport(final WeiboInfoBean mWeiboInfo, final int position) {
			MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
			task.setTaskListener(new TaskListener<MsgInfo>() {
				@Override
				public MsgInfo doInBackground() {
					return dao.supportWeiBo(User.getUserId(), mWeiboInfo.getTwitterId());
				}
				@Override
				public void onPostExecute(MsgInfo msgInfo) {
					// Null means no response. Code 0 marks the bean liked and adds one to its
					// count, so 4 becomes 5. A message containing the already-liked text only
					// marks the bean liked and leaves the count alone. Any other message is shown
					// as a toast.
					if(msgInfo == null) {
						Toast.makeText(mContext, "赞同失败", Toast.LENGTH_SHORT).show();
					} else if(msgInfo.getCode() == 0) {
						mWeiboInfo.getPropertyInfoForMobile().setGood(true);
						mWeiboInfo.getPropertyInfo().setGoodCount
								(mWeiboInfo.getPropertyInfo().getGoodCount() + 1);
						refreshData(position);	
					} else if(msgInfo.getMsg().contains("已赞成")) {
						//这种情况是按钮没刷新，提示赞同
						mWeiboInfo.getPropertyInfoForMobile().setGood(true);
						refreshData(position);
					} else {
						Toast.makeText(mContext, msgInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		private void toLoginDialog() {
			Intent i = new Intent();
			i.setClass(mContext, 
					LoginDialog.class);
			// This flag lets startActivity work when mContext is not an Activity context.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
		
		/**
		 * Redraws this adapter first, then lets the listener react for the same position, since
		 * the bean was changed in place.
		 */
		private void refreshData(int position) {
			HotTopicAdapter.this.notifyDataSetChanged();
			
			if(listener != null) {
				listener.refreshData(position);
			}
		}
	}

}
