/*
 * Binds a list of notification entries, each a comment left on a post, to reusable rows that show
 * the commenter, the post being replied to, any images or typed attachment, and an optional
 * stock-post card. getView inflates or reuses a row and caches its subviews in a ViewHolder, then
 * calls four helpers in a fixed order: initUserData, initReplyTwitter, initAttachment,
 * initTieData. Each helper sets visibility and content for its part of the row on every call, so
 * state left over from a recycled row does not leak through. Taps on avatars, names, images and
 * cards start other screens; the reply button is handed off to a ReplyListener supplied by the
 * host.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.CommentInfo;
import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.listener.AttaClickListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 消息中心,个股,评论
 *
 */
public class NotifyCommentAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
    private Context mContext;
    private List<NotifyCommentBean> commentList;
    /**
     * Shared parser that turns raw post and comment text into display text, used for comment
     * bodies, quoted replies and the replied-to post.
     */
    private WeiboContentParser parser;//文字处理
    /**
     * Optional; replies are dropped while it is null.
     */
    private ReplyListener listener;
	
    public NotifyCommentAdapter(Context context,List<NotifyCommentBean> commentList){
        mInflater=LayoutInflater.from(context);
        mContext=context;
        this.commentList = commentList;
        parser = WeiboContentParser.getInstance(mContext);
	}
    
    public void setReplyListener(ReplyListener l){
    	this.listener = l;
    }
    
	@Override
	public int getCount() {
		// An empty or missing list yields zero rows, so getView and getItem are never asked for a
		// position.
		return !UtilTool.isExtNull(commentList) ? commentList.size() :0;
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row: it is inflated once and every subview lookup is
		// cached in a ViewHolder stored as the view's tag. Recycled rows skip the lookups and
		// reuse the holder.
		if(convertView==null){
	        //准备要设置给适配器的view视图

			convertView = mInflater.inflate(R.layout.notify_comment_item, null);
	        holder = new ViewHolder();
	        
	        holder.imgReply = (TextView)convertView.findViewById(R.id.img_reply);
	        holder.avatar = (ImageView)convertView.findViewById(R.id.pageitem_avatar);
	        holder.nicname = (TextView)convertView.findViewById(R.id.pageitem_name);
	        holder.llVerify = (LinearLayout)convertView.findViewById(R.id.pageitem_verifylayout);
	        holder.postTime = (TextView)convertView.findViewById(R.id.pageitem_time);
	        holder.comeFrom = (TextView)convertView.findViewById(R.id.pageitem_comefrom);
	        holder.txtLevel = (LevelText)convertView.findViewById(R.id.txt_level);
	        holder.txtContent = (TextView)convertView.findViewById(R.id.ctv_content);
	        holder.txtReplyLine = (TextView)convertView.findViewById(R.id.txt_reply_line);
	        holder.ctvReplyContent = (TextView)convertView.findViewById(R.id.ctv_reply_content);
	        holder.rlLayout = (RelativeLayout)convertView.findViewById(R.id.rl_weibo_user);
	        holder.userAvatar = (ImageView)convertView.findViewById(R.id.img_user_avatar);
	        holder.userNicname = (TextView)convertView.findViewById(R.id.txt_user_name);
	        holder.userVerify = (LinearLayout)convertView.findViewById(R.id.ll_user_verify);
	        holder.userPostTtime = (TextView)convertView.findViewById(R.id.txt_user_time);
	        holder.txtUserLevel = (LevelText)convertView.findViewById(R.id.txt_user_level);
	        holder.txtUserTitle = (TextView)convertView.findViewById(R.id.txt_user_title);
	        holder.txtCommnet = (TextView)convertView.findViewById(R.id.ctv_user_content);
	        holder.images = (LinearLayout)convertView.findViewById(R.id.ll_images);
			holder.image1 = (ImageView)convertView.findViewById(R.id.img_item_image1);
			holder.image2 = (ImageView)convertView.findViewById(R.id.img_item_image2);
			holder.image3 = (ImageView)convertView.findViewById(R.id.img_item_image3);
			holder.attaContent = (TextView)convertView.findViewById(R.id.txt_atta_content);
			holder.llCombProfit = (LinearLayout)convertView.findViewById(R.id.ll_comb_profit);
			holder.txtStockName = (TextView)convertView.findViewById(R.id.txt_stock_name);
			holder.txtCombName = (TextView)convertView.findViewById(R.id.txt_comb_name);
			holder.imgFace = (ImageView)convertView.findViewById(R.id.img_avatar);
			holder.txtNicname = (TextView)convertView.findViewById(R.id.txt_nicname);
			holder.llReport = (LinearLayout)convertView.findViewById(R.id.ll_report);
			holder.txtReportTitle = (TextView)convertView.findViewById(R.id.txt_rep_title);
			holder.llTieLayout = (LinearLayout)convertView.findViewById(R.id.ll_tie_layout);
			holder.txtTieStockName = (TextView)convertView.findViewById(R.id.txt_tie_stock_name);
			holder.txtTieStockCode = (TextView)convertView.findViewById(R.id.txt_tie_stock_code);
			holder.tieAvatar = (ImageView)convertView.findViewById(R.id.img_tie_avatar);
			holder.tieNicname = (TextView)convertView.findViewById(R.id.txt_tie_name);
			holder.txtTieLevel = (LevelText)convertView.findViewById(R.id.txt_tie_level);
			holder.tieCount = (TextView)convertView.findViewById(R.id.txt_tie_count);
			
			convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder)convertView.getTag();
	    }
		// Stores the bound entry in the adapter field, so after each call the field holds the row
		// bound most recently. Each listener below keeps its own copy instead.
		comment = commentList.get(position);
		WeiboInfoBean mWeibo = comment.getReplyTwitter();
		// The reply button is shown again on every bind, and its listener captures this row's
		// entry.
		holder.imgReply.setVisibility(View.VISIBLE);
		holder.imgReply.setOnClickListener(new CommentListener(comment));
		
		// initUserData must run before initTieData, which can set txtLevel back to GONE. Reversing
		// the order would leave the level visible on rows that have no stock post.
		initUserData(holder,comment);
		initReplyTwitter(holder,comment.getReplyTwitter());
		PropertyInfo pInfo = mWeibo.getPropertyInfo();
		
		// The deletion flag from the post's properties is passed as the state, which lets
		// initAttachment hide every attachment panel for a deleted post.
		initAttachment(holder,pInfo.getImgs(),pInfo.getAttachment(),mWeibo,pInfo.getTwitterStatus());
		initTieData(holder,mWeibo.getUserStockInfo(),mWeibo.getUserInfo().getUserId());
		return convertView;
	}
	
	/**
	 * 设置用户名,等级,内容
	 */
	private void initUserData(ViewHolder holder,NotifyCommentBean comment){
		UserInfo uInfo = comment.getPublishUserInfo();
		CommentInfo cInfo = comment.getCommentInfo();
		// The tag is set to the URL before each fetch, so a recycled avatar view always carries
		// the URL of the row it currently shows.
		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
		holder.avatar.setOnClickListener(new ClickListener(uInfo));
		holder.nicname.setText(uInfo.getNickName());
		holder.nicname.setOnClickListener(new ClickListener(uInfo));
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.llVerify);
		
		holder.postTime.setText(WeiBoTime.getTime(cInfo.getPublishTimeStr()));
		// Made visible on every bind because initTieData may have hidden it for an earlier entry.
		holder.txtLevel.setVisibility(View.VISIBLE);
		holder.txtLevel.showLeve(comment.getUserStockLevel(), comment.getUserStockRank());
		holder.txtContent.setText(parser.parseAll(cInfo.getContent()));
		String typeStr = cInfo.getReplyType();
		//回复的内容
		if("ForComment".equals(typeStr)){
			holder.txtReplyLine.setVisibility(View.VISIBLE);
			holder.ctvReplyContent.setVisibility(View.VISIBLE);
			
			holder.ctvReplyContent.setText(parser.parseAll(cInfo.getContentOfReplyForWhat()));
		}else{
			holder.txtReplyLine.setVisibility(View.GONE);
			holder.ctvReplyContent.setVisibility(View.GONE);
			holder.ctvReplyContent.setText("");
		}
	}
	
	/**
	 * 设置回复内容
	 */
	private void initReplyTwitter(ViewHolder holder,WeiboInfoBean orgInfo){
		holder.rlLayout.setVisibility(View.VISIBLE);
		UserInfo uInfo = orgInfo.getUserInfo();
		PropertyInfo pInfo = orgInfo.getPropertyInfo();
		holder.userAvatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.userAvatar);
		holder.userAvatar.setOnClickListener(new ClickListener(uInfo));
		holder.userNicname.setText(uInfo.getNickName());
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.userVerify);
		
		holder.userPostTtime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));
		holder.txtUserLevel.showLeve(orgInfo.getUserStockLevel(), orgInfo.getUserStockRank());
		String title = orgInfo.getContentInfo().getTitle();
		//回复文章有标题，显示标题
		if(!UtilTool.isNull(title)){
			holder.txtUserTitle.setText(title);
			holder.txtUserTitle.setVisibility(View.VISIBLE);
			holder.txtUserTitle.getPaint().setFakeBoldText(true);
		}else{
			holder.txtUserTitle.setText("");
			holder.txtUserTitle.setVisibility(View.GONE);
		}
		String type = pInfo.getTwitterType();
		String content = orgInfo.getContentInfo().getContent();
		holder.txtCommnet.setText(parser.parseAll(content, type,orgInfo));
		// The source line is either empty or "来自" followed by the source name.
		if(UtilTool.isNull(pInfo.getComeFrom())){
			holder.comeFrom.setText("");
		}else{
			holder.comeFrom.setText("来自"+pInfo.getComeFrom());
		}
	}
	
	/**
	 * 设置图片
	 */
	private void initImage(final String[] urls,int index,ImageView view){
		if(UtilTool.isExtNull(urls)){
			view.setVisibility(View.GONE);
			return;
		}
		if(urls.length>index){
			view.setVisibility(View.VISIBLE);
			view.setTag(urls[index]);
			DrawableManager.INSTANCE.fetchDrawable(urls[index], view,2);
			// The listener receives the whole array and the tapped index, so the viewer opens on
			// that image but can reach the others.
			view.setOnClickListener(new ImageClickListener(urls,index));
		}else{
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置附件
	 */
	private void initAttachment(ViewHolder holder,String[] imageUrl,String attachment,WeiboInfoBean weibo,int state){
		if(1==state){//删除，不显示
			holder.images.setVisibility(View.GONE);
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
			return;
		}
		if(!UtilTool.isExtNull(imageUrl)){
			holder.images.setVisibility(View.VISIBLE);
			initImage(imageUrl,0,holder.image1);
			initImage(imageUrl,1,holder.image2);
			initImage(imageUrl,2,holder.image3);
		}else{
			holder.images.setVisibility(View.GONE);
		}
		
		// All three panels are hidden before the type is checked. A recycled row therefore shows
		// only the panel for this attachment, or none if the type is unknown or the attachment is
		// blank.
		holder.attaContent.setVisibility(View.GONE);
		holder.llCombProfit.setVisibility(View.GONE);
		holder.llReport.setVisibility(View.GONE);
		if(UtilTool.isNull(attachment)){
			return;
		}
		// The type is the text before the character that comes just ahead of the first "[". For
		// example, "13,[...]" gives "13", with the separator dropped.
		String type = UtilTool.substring(attachment, 0, attachment.indexOf("[")-1);
		
		if("6".equals(type)){//新闻公告
			holder.attaContent.setVisibility(View.VISIBLE);
			// Each panel's click handler gets the raw attachment string and its type, and
			// interprets them itself.
			holder.attaContent.setOnClickListener(new AttaClickListener(mContext, attachment, type,weibo));
			String[] str = UtilTool.fromJson(attachment);
			if(!UtilTool.isExtNull(str)&&str.length>=1){
				holder.attaContent.setText("新闻公告："+str[0]);
			}
		}else if("10".equals(type)||"11".equals(type)){//组合调仓
			holder.llCombProfit.setVisibility(View.VISIBLE);
			holder.llCombProfit.setOnClickListener(new AttaClickListener(mContext, attachment, type,weibo));
			String[] str ;
			if("10".equals(type)){
				str = attachment.split("\\|");
			}else{
				str = UtilTool.fromJson(attachment);
			}
			if(!UtilTool.isExtNull(str)&&str.length>=6){
				holder.txtStockName.setText(str[3]);
				holder.txtCombName.setText("所属组合："+str[1]);
				String url = "";
				if(str.length>=7){
					url = str[6];
				}
				holder.imgFace.setTag(url);
				DrawableManager.INSTANCE.fetchDrawable(url, holder.imgFace);
				holder.txtNicname.setText(str[5]);
			}
		}else if("13".equals(type)){//报告
			holder.llReport.setVisibility(View.VISIBLE);
			holder.llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type,weibo));
			String[] str = UtilTool.fromJson(attachment);
			// The report title is field 2, so at least three fields are required.
			if(!UtilTool.isExtNull(str)&&str.length>=3){
				holder.txtReportTitle.setText(str[2]);
			}
		}
	}
	//票帖数据
	private void initTieData(ViewHolder holder,UserStockInfo usInfo,long userId){
		if(usInfo==null||UtilTool.isNull(usInfo.getStockCode())){//无票帖
			holder.llTieLayout.setVisibility(View.GONE);
			holder.txtLevel.setVisibility(View.GONE);
			return;
		}
		holder.llTieLayout.setVisibility(View.VISIBLE);
		holder.llTieLayout.setOnClickListener(new TieClickListener(usInfo));
		holder.txtTieStockName.setText(usInfo.getStockName());
		holder.txtTieStockCode.setText(usInfo.getStockCode());
		UserInfo uInfo = usInfo.getUserInfo();
		holder.tieAvatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.tieAvatar);
		holder.tieNicname.setText(uInfo.getNickName());
		holder.txtTieLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
		String str = "共有"+usInfo.getPostCount()+"条动态";
		int num = usInfo.getPostCount()+usInfo.getCommentCount();
		str = str+"，"+num+"人关注此帖";
		holder.tieCount.setText(str);
		
	}

	/**
	 * Written by getView on each bind and not read by any other member of the class.
	 */
	NotifyCommentBean comment;
	/**
	 * 回复监听
	 */
	private class CommentListener implements View.OnClickListener{
		NotifyCommentBean comment;
		public CommentListener(NotifyCommentBean comment){
			this.comment = comment;
		}
		@Override
		public void onClick(View v) {
			long weiboId = comment.getCommentInfo().getReplyTwitterId();
			long commentId = comment.getCommentId();
			// The pre-filled text addresses the commenter as "回复@nickname:". The ids passed on are
			// the replied-to post's id and the comment's id.
			String content = "回复@"+comment.getPublishUserInfo().getNickName()+":";
			if(listener!=null){
				listener.reply(weiboId,commentId,content);
			}
		}
	}
	/**
	 * 用户头像、用户姓名监听
	 */
	private class ClickListener implements View.OnClickListener{
		private UserInfo user;
		ClickListener(UserInfo info){
			user = info;
		}
		
		@Override
		public void onClick(View view) {
			boolean isStock = user.isStockUser();
			Intent i = new Intent();
			if(isStock){
				String str = UtilTool.toString(user.getNickName());
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str,start+1,end);
				String name = UtilTool.substring(str,0, start);
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", code);
				i.putExtra("stockName", name);
			}else{
				i.setClass(mContext,AchieveOtherActivity.class);
				i.putExtra("userId", user.getUserId());
				i.putExtra("userName", user.getNickName());
			}
			// NEW_TASK is set because the adapter's context may not be an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	private class ImageClickListener implements View.OnClickListener{
		private String[] imageUrls;
		private int index;
		ImageClickListener(String[] urls,int index){
			imageUrls = urls;
			this.index = index;
		}
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, ImageInfoActivity.class);
			intent.putExtra("image_index", index);
			intent.putExtra("imageUrl", imageUrls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	/**
	 * Opens the record screen for the post's author and stock, passing the level and rank and
	 * starting at index 0. The user id is sent as a string.
	 */
	private class TieClickListener implements View.OnClickListener{
		UserStockInfo usInfo;
		TieClickListener(UserStockInfo usInfo){
			this.usInfo = usInfo;
		}
		@Override
		public void onClick(View view) {
			if(usInfo != null){
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				i.putExtra("userId", ""+usInfo.getUserInfo().getUserId());
				i.putExtra("userName", usInfo.getUserInfo().getNickName());
				i.putExtra("stockCode", usInfo.getStockCode());
				i.putExtra("stockName", usInfo.getStockName());
				i.putExtra("level", usInfo.getLevel());
				i.putExtra("stockRank", usInfo.getStockRank());
				i.putExtra("curIndex", 0);
				i.putExtra("from", true);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
    /**
     * Caches a row's subviews so that recycled rows skip findViewById. Groups cover the commenter,
     * the replied-to post, images, the attachment panels and the stock-post card.
     */
    static class ViewHolder{
    	TextView imgReply;
    	ImageView avatar;//头像
    	TextView nicname;//昵称
    	LinearLayout llVerify; //v
    	TextView postTime;//发布时间
    	TextView comeFrom;//来自
        LevelText txtLevel;
        TextView txtContent;//内容
        TextView txtReplyLine;
        TextView ctvReplyContent;//回复我的
        
        RelativeLayout rlLayout;
        ImageView userAvatar; //回复头像
        TextView userNicname;//回复昵称
        LinearLayout userVerify;//v
        TextView userPostTtime;//回复发布时间
        LevelText txtUserLevel;
        TextView txtUserTitle;//标题
        TextView txtCommnet;//评论内容|回复内容
        //图片
        LinearLayout images;
		ImageView image1;
		ImageView image2;
		ImageView image3;
        TextView attaContent;//附件
        //组合调仓
        LinearLayout llCombProfit;
        TextView txtStockName;
        TextView txtCombName;
        ImageView imgFace;
        TextView txtNicname;
        //投研报告
        LinearLayout llReport;
        TextView txtReportTitle;//投研报告
        
        //票帖
        LinearLayout llTieLayout;
        TextView txtTieStockName;
        TextView txtTieStockCode;
        ImageView tieAvatar;
        TextView tieNicname;
        LevelText txtTieLevel;
        TextView tieCount;
    }
    
    /**
     * Handed the replied-to post id, the comment id and the text to pre-fill when the reply button
     * is tapped.
     */
    public interface ReplyListener{
		public void reply(long id,long commentId,String defaultText);
	}
}
