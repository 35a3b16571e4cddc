/*
 * Renders a list of social-feed posts into recycled list rows and routes taps on those rows to
 * other screens. getView finds each row's child views once and keeps them in a ViewHolder. It then
 * fills the author header and body (initWeiboUserData), the reward/support/comment footer
 * (initFooter), and either the quoted original post or this post's comments, related-stock thread
 * and portfolio block. Because rows are reused, each helper sets every view it owns to both
 * visible and gone states rather than relying on defaults. setWeiboRefreshListener should be
 * called before the first row is inflated, because the comment layout receives the listener only
 * at inflation time.
 */
package com.daldafen.stock.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.WaresBuyBean;
import com.daldafen.stock.bean.money.WaresInfoBean;
import com.daldafen.stock.bean.weibo.ContentInfo;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.AttaClickListener;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.money.MoneyRewardActivity;
import com.daldafen.stock.ui.money.WaresInfoActivity;
import com.daldafen.stock.ui.money.WaresPayActivity;
import com.daldafen.stock.ui.page.WeiboCommLayout;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class WeiboListAdapter extends BaseAdapter {

	/**
	 * Action codes carried by OpeClickListener: 1 opens the post detail (comment), 2 supports the
	 * post, 3 opens the reward screen.
	 */
	private final int type_1 = 1, type_2 = 2, type_3 = 3;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Reassigned to the row being bound on each getView call; the helpers receive the bean as a
	 * parameter rather than reading this field.
	 */
	private WeiboInfoBean mWeibo;
	private List<WeiboInfoBean> mWeiboList;
	/**
	 * Shared content parser that turns raw post text into display text, used for both the post
	 * body and any quoted original.
	 */
	private WeiboContentParser parser;
	private PageDao dao;
	/**
	 * Progress dialog shown while a post is fetched in initWeiboInfoData and dismissed when that
	 * fetch's result arrives.
	 */
	private ProgressDialog dialog;
	/** 是否显示最后回复时间 */
	private boolean isShow = false;
    /** 是否显示组合 */
	private boolean hasComb = true;
	/**
	 * Receives detail-screen navigation and refresh callbacks; it may be null, and every use
	 * checks for null first.
	 */
	private WeiboRefreshListener listener;
	/**
	 * Footer and attachment background colours: white for a post's own content, and the light grey
	 * #f6f6f6 for quoted originals.
	 */
	private int white, balck;
	
	/**
	 * Parses both background colours once here, so row binding can reuse the ints without parsing
	 * strings for each row.
	 */
	public WeiboListAdapter(Context context, List<WeiboInfoBean> weiboList) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mWeiboList = weiboList;
		this.parser = WeiboContentParser.getInstance(mContext);
		this.dao = new PageImpl(mContext);
		white = Color.parseColor("#ffffff");
		balck = Color.parseColor("#f6f6f6");
	}
	
	public void setWeiboRefreshListener(WeiboRefreshListener listener){
		this.listener = listener;
	}
	
	/**
	 * Controls whether the header shows the "last reply" time. Set it before binding, because it
	 * is read only while a row is bound.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
	/**
	 * When false, initComb hides the portfolio block even for posts that carry an account id.
	 */
	public void setHasComb(boolean hasComb) {
		this.hasComb = hasComb;
	}

	public int getCount() {
		// An empty or null list (as judged by UtilTool.isExtNull) yields zero rows, so getView is
		// never called for it.
		return !UtilTool.isExtNull(mWeiboList) ? mWeiboList.size() : 0;
	}

	public Object getItem(int position) {
		return mWeiboList.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}

	/**
	 * Binds one row. Visibility is set before the content helpers run because initParam overwrites
	 * the post's content with the promotion text, and initWeiboUserData then parses that updated
	 * content. A quoted original with a positive id switches the footer to the original's counts
	 * and hides the comment, related-thread and portfolio sections. Otherwise this post's own
	 * footer, comments, related thread and portfolio are shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating without a parent means the list sizes the row itself. The lookups below
			// run only for a fresh row; recycled rows reuse the holder stored as the view's tag.
			convertView = mInflater.inflate(R.layout.weibo_list_item1, null);
			holder = new ViewHolder();
			// 微动态
			holder.llAvatarLayout = (RelativeLayout) convertView.findViewById(R.id.weibo_item_avatar);
			holder.avatar = (ImageView) convertView.findViewById(R.id.pageitem_avatar);
			holder.nicname = (TextView) convertView.findViewById(R.id.pageitem_name);
			holder.llVerify = (LinearLayout) convertView.findViewById(R.id.pageitem_verifylayout);
			holder.postTime = (TextView) convertView.findViewById(R.id.pageitem_time);
			holder.lastTime = (TextView) convertView.findViewById(R.id.txt_last_time);
			holder.comeFrom = (TextView) convertView.findViewById(R.id.pageitem_comefrom);
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txtContent = (TextView) convertView.findViewById(R.id.ctv_content);
			holder.imgParamBg = (ImageView)convertView.findViewById(R.id.img_param_bg);
			holder.txtAttachLine = (TextView)convertView.findViewById(R.id.txt_attach_line);
			holder.llAttach = (LinearLayout)convertView.findViewById(R.id.ll_attach);
			holder.rlLayout = (RelativeLayout)convertView.findViewById(R.id.rl_weibo_user);
			holder.userAvatar = (ImageView)convertView.findViewById(R.id.img_user_avatar);
			holder.userNicname = (TextView)convertView.findViewById(R.id.txt_user_name);
			holder.userVerify = (LinearLayout)convertView.findViewById(R.id.ll_user_verify);
			holder.userPostTtime = (TextView)convertView.findViewById(R.id.txt_user_time);
			holder.txtUserLevel = (LevelText)convertView.findViewById(R.id.txt_user_level);
			holder.txtCommnet = (TextView)convertView.findViewById(R.id.ctv_user_content);
			holder.images = (LinearLayout) convertView.findViewById(R.id.ll_images);
			holder.image1 = (ImageView) convertView.findViewById(R.id.img_item_image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img_item_image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.img_item_image3);
			holder.attaContent =  (TextView) convertView.findViewById(R.id.txt_atta_content);
			holder.llCombProfit = (LinearLayout) convertView.findViewById(R.id.ll_comb_profit);
			holder.txtStockName = (TextView)convertView.findViewById(R.id.txt_stock_name);
			holder.txtCombName = (TextView)convertView.findViewById(R.id.txt_comb_name);
			holder.imgFace = (ImageView)convertView.findViewById(R.id.img_avatar);
			holder.txtNicname = (TextView)convertView.findViewById(R.id.txt_nicname);
			holder.llReport = (LinearLayout)convertView.findViewById(R.id.ll_report);
			holder.imgRepIcon = (ImageView)convertView.findViewById(R.id.img_rep_icon);
			holder.txtRepType = (TextView)convertView.findViewById(R.id.txt_rep_type);
			holder.txtReportTitle =  (TextView)convertView.findViewById(R.id.txt_rep_title);
			holder.llWares = (LinearLayout)convertView.findViewById(R.id.ll_item_wares);
			holder.llPercent = (LinearLayout)convertView.findViewById(R.id.ll_percent);
			holder.llLayout = (LinearLayout)convertView.findViewById(R.id.ll_w_layout);
			holder.txtPercent = (TextView)convertView.findViewById(R.id.txt_percent);
			holder.txtWTitle = (TextView) convertView.findViewById(R.id.txt_wares_title);
			// 相关贴
			holder.llTieLayout = (LinearLayout) convertView.findViewById(R.id.ll_tie_layout);
			holder.txtTieStockName = (TextView) convertView.findViewById(R.id.txt_tie_stock_name);
			holder.txtTieStockCode = (TextView) convertView.findViewById(R.id.txt_tie_stock_code);
			holder.tieAvatar = (ImageView) convertView.findViewById(R.id.img_tie_avatar);
			holder.tieNicname = (TextView) convertView.findViewById(R.id.txt_tie_name);
			holder.txtTieLevel = (LevelText) convertView.findViewById(R.id.txt_tie_level);
			holder.txtTieDesc = (TextView) convertView.findViewById(R.id.txt_tie_desc);
			holder.tieCount = (TextView) convertView.findViewById(R.id.txt_tie_count);
			// 打赏 和 评论
			holder.llOpeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_weibo_footer);
			holder.llOrgLine = (LinearLayout)convertView.findViewById(R.id.ll_org_line);
			holder.reward = (LinearLayout) convertView.findViewById(R.id.pageitem_reward);
			holder.support = (LinearLayout) convertView.findViewById(R.id.pageitem_support);
			holder.sImg = (ImageView) convertView.findViewById(R.id.pageitem_simg);
			holder.rewardCount = (TextView) convertView.findViewById(R.id.pageitem_rcount);
			holder.supportCount = (TextView) convertView.findViewById(R.id.pageitem_scount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.pageitem_count);
			holder.llComment = (LinearLayout)convertView.findViewById(R.id.pageitem_comment);
			// 评论item
			holder.commLayout = (WeiboCommLayout)convertView.findViewById(R.id.ll_item_comment);
			// The listener passed here is the one set at this moment; setting it later does not
			// reach rows that are already inflated.
			holder.commLayout.setInfo(parser, listener);
			
			
			holder.rlCombLayout = (RelativeLayout)convertView.findViewById(R.id.rl_comb_layout);
			holder.txtCombInfo = (TextView)convertView.findViewById(R.id.txt_comb_info);
			holder.txtCombType = (TextView)convertView.findViewById(R.id.txt_comb_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/** 微动态信息 */
		mWeibo = mWeiboList.get(position);
		/** 微动态的属性 */
		PropertyInfo pInfo = mWeibo.getPropertyInfo();
		// Promotion posts hide the author header and footer and show a background image in their
		// place.
		if ("Promotion".equals(pInfo.getTwitterType())){
			holder.llAvatarLayout.setVisibility(View.GONE);
			holder.imgParamBg.setVisibility(View.VISIBLE);
			holder.llOpeLayout.setVisibility(View.GONE);
			initParam(holder, mWeibo.getContentInfo(), pInfo.getAttachment());
		} else {
			holder.llAvatarLayout.setVisibility(View.VISIBLE);
			holder.imgParamBg.setVisibility(View.GONE);
			holder.llOpeLayout.setVisibility(View.VISIBLE);
		}
		/** 微动态和引用微动态数据 */ // 微动态内容
		initWeiboUserData(holder, mWeibo, pInfo, position);
		/** 引用的原微动态 */
		WeiboInfoBean orgInfo = mWeibo.getOrgTwitter();
		// An original counts as quoted only if it is present and has an id above 0. For example,
		// an original with id 0 is treated like a plain post.
		if (orgInfo != null && orgInfo.getTwitterId() > 0) {
			initFooter(holder, orgInfo, position, true);
			/** 原贴的用户相关贴信息 */
			holder.commLayout.setVisibility(View.GONE);
			holder.llTieLayout.setVisibility(View.GONE);
			holder.rlCombLayout.setVisibility(View.GONE);
		} else {
			initFooter(holder, mWeibo, position, false);
			/** 用户评论信息 */
			holder.commLayout.setVisibility(View.VISIBLE);
			holder.llTieLayout.setVisibility(View.VISIBLE);
			holder.commLayout.showComment(mWeibo, position);
			/** 原贴的用户相关贴信息 */
			initTieData(holder, mWeibo.getUserStockInfo(), mWeibo.getUserInfo().getUserId());
			/** 组合 */
			initComb(holder, mWeibo.getPropertyInfo());
		}

		return convertView;
	}
	
	/** 组合显示 */
	private void initComb(ViewHolder holder, PropertyInfo pInfo) {
		if (hasComb && pInfo.getAccountId() > 0) {
			holder.rlCombLayout.setVisibility(View.VISIBLE);
			holder.rlCombLayout.setOnClickListener(new CombClickListener(pInfo));
			int mId = pInfo.getMatchId();
			holder.txtCombInfo.setText(pInfo.getAccountUserName() + "的组合");
			holder.txtCombType.setVisibility(View.VISIBLE);
			if (mId == 0 || mId == 1) {
				holder.txtCombType.setText("A股");
				holder.txtCombType.setBackgroundResource(R.xml.round_option_ah_shares);
			} else if (mId == 2){
				holder.txtCombType.setText("HK");
				holder.txtCombType.setBackgroundResource(R.xml.round_option_hk_shares);
			} else {
				holder.txtCombType.setText("");
				holder.txtCombType.setVisibility(View.GONE);
			}
		} else {
			holder.rlCombLayout.setVisibility(View.GONE);
		}
	}

	/** 商品 */
	private void initGood(ViewHolder holder, WaresInfoBean wares, long weiboId) {
		holder.llWares.setVisibility(View.GONE);
	}
	
	/** 百分比 */
	private void initPercent(ViewHolder holder, WaresInfoBean wares) {
		int worth = wares.getWorthUserCount();
		int notWorth = wares.getNotWorthUserCount();
		int total = worth + notWorth;
		if (total > 0 || (User.getUserId()== wares.getUserId())) {
			int percent = 0;
			if (total > 0) {
				percent = worth * 100 / total;
			}
			holder.txtPercent.setText(percent + "");
			if (percent < 30) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_blue);
			} else if (percent < 60) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_orange);
			} else {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_red);
			}
			holder.llPercent.setVisibility(View.VISIBLE);
			holder.llLayout.setVisibility(View.VISIBLE);
		} else {
			holder.llPercent.setVisibility(View.GONE);
			holder.llLayout.setVisibility(View.GONE);
		}
	}


	/** 打赏、赞同、评论、按钮 */
	private void initFooter(ViewHolder holder, WeiboInfoBean weiboInfo, int position, boolean isOrg) {
		PropertyInfo pInfo = weiboInfo.getPropertyInfo();
		PropertyInfoForMobile pmInfo = weiboInfo.getPropertyInfoForMobile();
		/** 打赏数量 */
		if (pInfo.getRewardsCount() > 0) {
			holder.rewardCount.setText("" + pInfo.getRewardsCount());
		} else {
			holder.rewardCount.setText("打赏");
		}
		/** 赞同数量 */
		if (pInfo.getGoodCount() > 0) {
			holder.supportCount.setText("" + pInfo.getGoodCount());
		} else {
			holder.supportCount.setText("赞同");
		}
		/** 评论数量 */
		if (pInfo.getCommentCount() > 0) {
			holder.commentCount.setText("" + pInfo.getCommentCount());
		} else {
			holder.commentCount.setText("评论");
		}

		// A quoted original always shows the unsupported icon, even if the current user has
		// supported it.
		if (pmInfo.isGood() && !isOrg) {
			holder.sImg.setImageResource(R.drawable.list_item_supported);
		} else {
			holder.sImg.setImageResource(R.drawable.list_item_support);
		}
		if (isOrg) {
			holder.llOpeLayout.setBackgroundColor(balck);
			holder.llOrgLine.setVisibility(View.VISIBLE);
			holder.reward.setEnabled(false);
			holder.support.setEnabled(false);
			holder.llComment.setEnabled(false);
			return;
		} else {
			holder.reward.setEnabled(true);
			holder.support.setEnabled(true);
			holder.llComment.setEnabled(true);
			holder.llOpeLayout.setBackgroundColor(white); 
			holder.llOrgLine.setVisibility(View.GONE);
		}
		/** 打赏事件  */
		holder.reward.setOnClickListener(new OpeClickListener(weiboInfo, position, type_3, isOrg));
		/** 赞同事件  */
		holder.support.setOnClickListener(new OpeClickListener(weiboInfo, position, type_2, isOrg));
		/** 评论事件 */
		holder.llComment.setOnClickListener(new OpeClickListener(weiboInfo, position, type_1, isOrg));

	}

	/** 微动态和引用微动态数据 */
	private void initWeiboUserData(ViewHolder holder, WeiboInfoBean mWeiboInfo, PropertyInfo prInfo, int position) {
		/** 微动态用户信息 */
		initUserData(holder, mWeiboInfo);
		WeiboInfoBean orgInfo = mWeiboInfo.getOrgTwitter();
		// 引用微动态用户信息
		if (orgInfo != null && orgInfo.getTwitterId() != 0) {
			holder.txtAttachLine.setVisibility(View.VISIBLE);
			holder.llAttach.setBackgroundColor(balck);
			holder.rlLayout.setVisibility(View.VISIBLE);
			UserInfo uInfo = orgInfo.getUserInfo();
			PropertyInfo pInfo = orgInfo.getPropertyInfo();
			// 头像
			holder.userAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.userAvatar);
			holder.userAvatar.setOnClickListener(new ClickListener(uInfo));
			holder.userNicname.setText(uInfo.getNickName());
			/** 显示 加V 个性图标 */
			VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,
					holder.userVerify);
			holder.userPostTtime.setText(WeiBoTime.getTime(pInfo
					.getPublishTimeStr()));
			holder.txtUserLevel.showLeve(orgInfo.getUserStockLevel(), orgInfo.getUserStockRank());
			String type = pInfo.getTwitterType();
			// For a deleted original the parser receives an empty post type instead of the stored
			// one.
			if (pInfo.isDeleted()) type = "";
			String content = orgInfo.getContentInfo().getContent();
			holder.txtCommnet.setText(parser.parseAll(content, type, orgInfo));
			holder.txtCommnet.setMovementMethod(LinkTouchMethod.getInstance_2());
			/** 商品 */
			initGood(holder, orgInfo.getGoodsSimpleInfo(), orgInfo.getTwitterId());
			/** 图片&附件 所需要的参数（图片 、 类型 、 类型对应的消息、原贴的信息）、 微动态的状态 */
			initAttachment(holder, pInfo.getImgs(), pInfo.getAttachment(), orgInfo,
					pInfo.getTwitterStatus());
		} else {
			holder.txtAttachLine.setVisibility(View.GONE);
			holder.llAttach.setBackgroundColor(white);
			holder.rlLayout.setVisibility(View.GONE);
			/** 商品 */
			initGood(holder, mWeiboInfo.getGoodsSimpleInfo(), mWeiboInfo.getTwitterId());					
			/** 图片&附件 所需要的参数（图片 、 类型 、 类型对应的消息、原贴的信息）、 微动态的状态 */
			String[] imgs = prInfo.getImgs();
			String attachment = prInfo.getAttachment();
			// orgInfo is reassigned to the post itself so that initAttachment's tap handlers open
			// this post rather than a missing original.
			int twitterStatus = prInfo.getTwitterStatus(); orgInfo=mWeiboInfo;
			initAttachment(holder, imgs, attachment, orgInfo, twitterStatus);
		}
	}

	/** 获取用户信息 */
	private void initUserData(ViewHolder holder, WeiboInfoBean mWeiboInfo) {
		UserInfo uInfo = mWeiboInfo.getUserInfo();
		PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();
		// 头像
		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
		holder.avatar.setOnClickListener(new ClickListener(uInfo));
		// 用户昵称
		holder.nicname.setText(uInfo.getNickName());
		holder.nicname.setOnClickListener(new ClickListener(uInfo));
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,
				holder.llVerify);
		// Level is set visible here on every bind; initTieData may hide it again later in the same
		// bind.
		holder.txtLevel.setVisibility(View.VISIBLE);
		holder.txtLevel.showLeve(mWeiboInfo.getUserStockLevel(), mWeiboInfo.getUserStockRank());
		// 微动态发表时间
		holder.postTime.setText(WeiBoTime.getTime(pInfo
				.getPublishTimeStr()));
		if (isShow) {
			holder.lastTime.setText("最后回复:"
					+ WeiBoTime.getCommentTime(pInfo.getUpdateTimeStr()));
		} else {
			holder.lastTime.setText("");
		}
		if (UtilTool.isNull(pInfo.getComeFrom())) {
			holder.comeFrom.setText("");
		} else {
			String from = "来自" + pInfo.getComeFrom();
			// The source label is built as "来自" + source. A source of "转发" therefore gives "来自转发",
			// which is replaced by the sharing text.
			if ("来自转发".equals(from)) {
				from = "分享了一条动态";
			}
			holder.comeFrom.setText(from);
		}
		/** 标题 */
		String title = mWeiboInfo.getContentInfo().getTitle();
		if (!UtilTool.isNull(title)) {
			holder.txtTitle.setText(title);
			holder.txtTitle.setVisibility(View.VISIBLE);
			// Fake bold is set on the view's Paint, so it stays on when the row is recycled; the
			// title view is hidden whenever there is no title.
			holder.txtTitle.getPaint().setFakeBoldText(true);
		} else {
			holder.txtTitle.setText("");
			holder.txtTitle.setVisibility(View.GONE);
		}
		/** 微动态内容 */
		String type = pInfo.getTwitterType();
		String content = mWeiboInfo.getContentInfo().getContent();
		holder.txtContent.setText(parser.parseAll(content, type, mWeiboInfo));
		holder.txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
	}

	/** 微动态图片 */
	private void initImage(String[] urls, int index, ImageView view) {
		if (UtilTool.isExtNull(urls)) {
			view.setVisibility(View.GONE);
		} else if (urls.length > index) {
			view.setVisibility(View.VISIBLE);
			view.setTag(urls[index]);
			// Setting the url as the view's tag lets the image loader match a download to the view
			// that is still showing this row.
			DrawableManager.INSTANCE.fetchDrawable(urls[index], view, 2);
			view.setOnClickListener(new ImageClickListener(urls, index));
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the post's images (at most three) and at most one attachment panel chosen by the
	 * attachment type. A state of 1 hides every media area and ends the method. All panels are
	 * hidden before the type is checked, so a recycled row never keeps the previous post's panel.
	 */
	private void initAttachment(ViewHolder holder, String[] imageUrl, String attachment,
			WeiboInfoBean weibo, int state) {
		/** 隐藏图片 */
		if (1 == state) {
			holder.images.setVisibility(View.GONE);
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
			return;
		}
		/** 图片 */
		if (!UtilTool.isExtNull(imageUrl)) {
			holder.images.setVisibility(View.VISIBLE);
			initImage(imageUrl, 0, holder.image1);
			initImage(imageUrl, 1, holder.image2);
			initImage(imageUrl, 2, holder.image3);
		} else {
			holder.images.setVisibility(View.GONE);
		}
		holder.attaContent.setVisibility(View.GONE);
		holder.llCombProfit.setVisibility(View.GONE);
		holder.llReport.setVisibility(View.GONE);
		if (UtilTool.isNull(attachment)) {
			return;
		}
		
		// The type is the text before the character that precedes the first "[". For example, if
		// "[" is at index 3, the type is characters 0 and 1.
		String type = UtilTool.substring(attachment, 0, attachment.indexOf("[")-1);
		if ("6".equals(type)) {
			holder.attaContent.setVisibility(View.VISIBLE);
			holder.attaContent.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
			String[] str = UtilTool.fromJson(attachment);
			if (!UtilTool.isExtNull(str) && str.length >= 1) {
				holder.attaContent.setText("新闻公告："+str[0]);
			}
		} else if ("10".equals(type) || "11".equals(type)) {
			holder.llCombProfit.setVisibility(View.VISIBLE);
			holder.llCombProfit.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
			// Type 10 is split on "|", while type 11 goes through the JSON helper. Both need at
			// least six fields: index 3 is the stock name, 1 the portfolio name, 5 the nickname,
			// and the optional index 6 the avatar url.
			String[] str = "10".equals(type) ? attachment.split("\\|") : UtilTool.fromJson(attachment);
			if (!UtilTool.isExtNull(str) && str.length >= 6) {
				holder.txtStockName.setText(str[3]);
				holder.txtCombName.setText("所属组合："+str[1]);
				String url = "";
				if (str.length >= 7) {
					url = str[6];
				}
				// When there is no seventh field the url is empty, but it is still set as the tag
				// and fetched so that the view stops showing the previous row's avatar.
				holder.imgFace.setTag(url);
				DrawableManager.INSTANCE.fetchDrawable(url, holder.imgFace);
				holder.txtNicname.setText(str[5]);
			}
		} else if ("13".equals(type)) {
			// The title is cleared before parsing, so a payload that is too short leaves the title
			// blank instead of stale.
			holder.txtReportTitle.setText("");
			holder.llReport.setVisibility(View.VISIBLE);
			holder.llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
			holder.imgRepIcon.setImageResource(R.drawable.icon_report);
			String[] str = UtilTool.fromJson(attachment);
			// This type needs three fields, with the title at index 2. The two types below need
			// only two fields, with the title at index 1.
			if (!UtilTool.isExtNull(str) && str.length >= 3) {
				holder.txtReportTitle.setText(str[2]);
				holder.txtRepType.setText("[财报]");
			}
		} else if ("15".equals(type)) {
			holder.txtReportTitle.setText("");
			holder.llReport.setVisibility(View.VISIBLE);
			holder.llReport.setOnClickListener(new AttaClickListener(mContext,
					attachment, type, weibo));
			holder.imgRepIcon.setImageResource(R.drawable.icon_research_report);
			String[] str = UtilTool.fromJson(attachment);
			if (!UtilTool.isExtNull(str) && str.length >= 2) {
				holder.txtReportTitle.setText(str[1]);
				holder.txtRepType.setText("[研报]");
			}
		} else if ("16".equals(type)) {
			holder.txtReportTitle.setText("");
			holder.llReport.setVisibility(View.VISIBLE);
			holder.llReport.setOnClickListener(new AttaClickListener(mContext,
					attachment, type, weibo));
			holder.imgRepIcon.setImageResource(R.drawable.icon_report);
			String[] str = UtilTool.fromJson(attachment);
			if (!UtilTool.isExtNull(str) && str.length >= 2) {
				holder.txtReportTitle.setText(str[1]);
				// The optional third field picks the label: 0 research report, 1 financial report,
				// 2 announcement, 3 news. Any other value leaves the previous label text in place.
				if (!UtilTool.isExtNull(str) && str.length >= 3) {
					String t = str[2];
					if ("0".equals(t)) {
						holder.txtRepType.setText("[研报]");
					} else if ("1".equals(t)) {
						holder.txtRepType.setText("[财报]");
					} else if ("2".equals(t)) {
						holder.txtRepType.setText("[公告]");
					} else if ("3".equals(t)) {
						holder.txtRepType.setText("[新闻]");
					}
				}
			}
		}
	}
	
	/** 相关贴 */
	private void initTieData(ViewHolder holder, UserStockInfo usInfo, long userId) {
		if (usInfo == null || UtilTool.isNull(usInfo.getStockCode())) {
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
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),
		holder.tieAvatar);
		holder.tieNicname.setText(uInfo.getNickName());
		holder.txtTieLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
		
		String str = "共有"+usInfo.getPostCount()+"条动态";
		// The follower figure is posts plus comments. For example, 5 posts and 3 comments give
		// "共有5条动态，8人关注此帖".
		int count = usInfo.getPostCount()+usInfo.getCommentCount();
		str+="，"+count+"人关注此帖";
		holder.tieCount.setText(str);
	}

	/** 跳转到微动态详细界面 */
	private void toWeiboInfo(WeiboInfoBean mWeiboInfo, int position) {
		// Detail navigation is delegated to the host; without a listener the tap does nothing.
		if (listener != null)
			listener.toWeiboInfo(mWeiboInfo, position);
	}

	/** 跳转到打赏界面 */
	private void toReward(WeiboInfoBean mWeiboInfo) {
		// A logged-out user gets the login screen. A logged-in user cannot reward their own post
		// and gets a toast instead.
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			if (mWeiboInfo == null) {
				return;
			}
			if (mWeiboInfo.getUserInfo() != null
					&& mWeiboInfo.getUserInfo().getUserId() == User.getUserId()) {
				Toast.makeText(mContext, "不能对自己打赏", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent i = new Intent(mContext, MoneyRewardActivity.class);
			i.putExtra("WeiboInfo", mWeiboInfo);
			// FLAG_ACTIVITY_NEW_TASK lets the adapter start activities even when its context is
			// not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/** 赞同事件 */
	private void toSupport(final WeiboInfoBean mWeiboInfo, final int position) {
		MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
		task.setTaskListener(new TaskListener<MsgInfo>() {

			@Override
			public MsgInfo doInBackground() {
				return dao.supportWeiBo(User.getUserId(), mWeiboInfo.getTwitterId());
			}

			@Override
			public void onPostExecute(MsgInfo msgInfo) {
				if (msgInfo == null) {
					Toast.makeText(mContext, "赞同失败", Toast.LENGTH_SHORT).show();
				} else if (msgInfo.getCode() == 0) {
					mWeiboInfo.getPropertyInfoForMobile().setGood(true);
					mWeiboInfo.getPropertyInfo().setGoodCount(mWeiboInfo.getPropertyInfo().getGoodCount()+1);
					refreshData(position);
				} else if (msgInfo.getMsg().contains("已赞成")) {
					mWeiboInfo.getPropertyInfoForMobile().setGood(true);
					refreshData(position);
				} else {
					Toast.makeText(mContext, msgInfo.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 获取微动态数据 */
	private void initWeiboInfoData(final long weiboId, final String goodsId) {
		dialog = ProgressDialog.show(mContext, "", "", true);
		MFrameTask<WeiboInfoBean> task = new MFrameTask<WeiboInfoBean>();
		task.setTaskListener(new TaskListener<WeiboInfoBean>() {

			@Override
			public WeiboInfoBean doInBackground() {
				return dao.getWeiboInfo(weiboId, User.getUserId(), true);
			}

			@Override
			public void onPostExecute(WeiboInfoBean result) {
				if (dialog != null)
					dialog.dismiss();
				if (result == null) {
					Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				} else {
					WaresBuyBean buy = result.getGoodsBuyInfo();
					if (buy!=null && buy.isIsBuy()) {
						toWaresInfo(result);
					} else {
						toWaresPay(weiboId, goodsId);
					}
				}
			}
		});
	}

	private void toWaresInfo(long weiboId) {
		Intent i = new Intent();
		i.setClass(mContext, WaresInfoActivity.class);
		i.putExtra("WeiboId", weiboId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	private void toWaresInfo(WeiboInfoBean result) {
		Intent i = new Intent();
		i.setClass(mContext, WaresInfoActivity.class);
		i.putExtra("WeiboInfo", result);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
		
	}

	private void toWaresPay(long weiboId, String goodsId) {
		Intent i = new Intent();
		i.setClass(mContext, WaresPayActivity.class);
		i.putExtra("WeiboId", weiboId);
		i.putExtra("GoodsId", goodsId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/** 刷新adapter */
	private void refreshData(int position) {
		this.notifyDataSetChanged();
		if (listener != null)
			listener.refreshData(position);
	}

	/** 跳转到登录对话框界面 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * Replaces a promotion post's content with text from the attachment's JSON fields and loads
	 * its background image, using news_bg as the placeholder. The layout depends on the integer in
	 * field 0. Type 1 needs more than 8 fields (text 7, image 8), types 2 to 4 need more than 3
	 * (text 2, image 3), and type 5 needs more than 4 (text 3, image 4). Unknown types, or
	 * payloads that are too short, change nothing.
	 */
	private void initParam(ViewHolder holder, ContentInfo cInfo, String param) {
		if (UtilTool.isNull(param) || cInfo == null) {
			return;
		}
		String[] str = UtilTool.fromJson(param);
		if (str == null || str.length < 2) {
			return;
		}
		int type = UtilTool.toInteger(str[0]);
		switch (type) {
		case 1:
			if (!UtilTool.isExtNull(str) && str.length > 8) {
				cInfo.setContent(str[7]);
				holder.imgParamBg.setTag(str[8]);
				DrawableManager.INSTANCE.fetchDrawable(str[8], holder.imgParamBg, R.drawable.news_bg);
			}
			break;
		case 2:
			if (!UtilTool.isExtNull(str) && str.length > 3) {
				cInfo.setContent(str[2]);
				holder.imgParamBg.setTag(str[3]);
				DrawableManager.INSTANCE.fetchDrawable(str[3], holder.imgParamBg, R.drawable.news_bg);
			}
			break;
		case 3:
			if (!UtilTool.isExtNull(str) && str.length > 3) {
				cInfo.setContent(str[2]);
				holder.imgParamBg.setTag(str[3]);
				DrawableManager.INSTANCE.fetchDrawable(str[3], holder.imgParamBg, R.drawable.news_bg);
			}
			break;
		case 4:
			if (!UtilTool.isExtNull(str) && str.length > 3) {
				cInfo.setContent(str[2]);
				holder.imgParamBg.setTag(str[3]);
				DrawableManager.INSTANCE.fetchDrawable(str[3], holder.imgParamBg, R.drawable.news_bg);
			}
			break;
		case 5:
			if (!UtilTool.isExtNull(str) && str.length > 4) {
				cInfo.setContent(str[3]);
				holder.imgParamBg.setTag(str[4]);
				DrawableManager.INSTANCE.fetchDrawable(str[4], holder.imgParamBg, R.drawable.news_bg);
			}
			break;
		}
	}
	
	private class WareClickListener implements View.OnClickListener {
		private long userId, weiboId;
		private String goodsId;

		WareClickListener(long userId, long weiboId, String goodsId) {
			this.userId = userId;
			this.weiboId = weiboId;
			this.goodsId = goodsId;
		}

		@Override
		public void onClick(View arg0) {
			if (!User.isLogin()) {
				toLoginDialog();
			} else if (userId == User.getUserId()) {
				toWaresInfo(weiboId);
			} else {
				initWeiboInfoData(weiboId, goodsId);
			}
		}
	}

	/** 组合点击事件 */
	private class CombClickListener implements View.OnClickListener {
		private PropertyInfo pInfo;

		CombClickListener(PropertyInfo pInfo) {
			this.pInfo = pInfo;
		}

		@Override
		public void onClick(View arg0) {
			if (pInfo != null) {
				String name = UtilTool.toString(pInfo.getAccountUserName());
				boolean z = name.equals(User.getNicname())
						&& !UtilTool.isNull(name);
				Intent i = new Intent();
				i.setClass(mContext, TradeAccountActivity.class);
				i.putExtra("isSelf", z);
				i.putExtra("accountId", pInfo.getAccountId());
				i.putExtra("accountName", name + "的组合");
				i.putExtra("matchId", pInfo.getMatchId());
				i.putExtra("nicname", name);
				mContext.startActivity(i);
			}
		}
	}

	/** 相关贴点击事件 */
	private class TieClickListener implements View.OnClickListener {
		private UserStockInfo usInfo;

		TieClickListener(UserStockInfo usInfo) {
			this.usInfo = usInfo;
		}

		@Override
		public void onClick(View arg0) {
			if (usInfo != null) {
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				i.putExtra("userId", usInfo.getUserInfo().getUserId() + "");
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
	
	/** 微动态打赏、赞同、评论事件 */
	private class OpeClickListener implements View.OnClickListener {
		private WeiboInfoBean mWeiboInfo;
		private int position, type;
		private boolean isOrg;

		OpeClickListener(WeiboInfoBean mWeiboInfo, int position,
				int type, boolean isOrg) {
			this.mWeiboInfo = mWeiboInfo;
			this.position = position;
			this.type = type;
			this.isOrg = isOrg;
		}

		@Override
		public void onClick(View arg0) {
			if (isOrg && listener != null) {
				listener.toWeiboInfo(mWeiboInfo, position);
			} else if (type == type_1) {
				toWeiboInfo(mWeiboInfo, position);
			} else if (type == type_3) {
				toReward(mWeiboInfo);
			} else if (!UtilTool.checkNetworkState(mContext)) {
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			} else if (!User.isLogin()) {
				toLoginDialog();
			} else if (mWeiboInfo.getPropertyInfoForMobile().isGood()) {
				Toast.makeText(mContext, "已赞同", Toast.LENGTH_SHORT).show();
			} else {
				toSupport(mWeiboInfo, position);
			}
		}
	}
	
	/**
	 * Holds the post's full url list and the tapped position, so the image viewer can page through
	 * all of the images starting at the tapped one.
	 */
	private class ImageClickListener implements View.OnClickListener {
        private String[] imageUrls;
        private int index;

        ImageClickListener(String[] imageUrls, int index) {
            this.imageUrls = imageUrls;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, ImageInfoActivity.class);
            intent.putExtra("image_index", index);
            intent.putExtra("imageUrl", imageUrls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

	/** 用户头像小图标点击事件 */
	private class ClickListener implements View.OnClickListener {
		private UserInfo user;

		ClickListener(UserInfo info) {
			user = info;
		}

		@Override
		public void onClick(View v) {
			boolean isStock = user.isStockUser();
			Intent i = new Intent();
			if (isStock) {
				String str = UtilTool.toString(user.getNickName());
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str, start + 1, end);
				String name = UtilTool.substring(str, 0, start);
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", code);
				i.putExtra("stockName", name);
			} else {
				i.setClass(mContext, AchieveOtherActivity.class);
				i.putExtra("userId", user.getUserId());
				i.putExtra("userName", user.getNickName());
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * Caches every child view of one inflated row so that binding skips findViewById. One holder
	 * is stored per row view as its tag.
	 */
	static class ViewHolder {
		// 微动态内容
		RelativeLayout llAvatarLayout;
		ImageView avatar; // 用户头像
		TextView nicname; // 用户昵称
		LinearLayout llVerify; // 个性化加V图标
		TextView postTime; // 微动态发表时间
		TextView lastTime; // 最后回复时间
		TextView comeFrom; // 微动态发表来自
		LevelText txtLevel; // 水平等级
		/** 标题 */
		TextView txtTitle;
		/** 微动态内容 */
		TextView txtContent;
		ImageView imgParamBg;
		/** 引用微动态内容 */
		TextView txtAttachLine;
		/** 附件所在布局 */
		LinearLayout llAttach;
		RelativeLayout rlLayout;
		ImageView userAvatar; // 引用用户头像
		TextView userNicname; // 引用用户昵称
		LinearLayout userVerify; // 引用个性化加V图标
		TextView userPostTtime; // 引用微动态发表时间
		LevelText txtUserLevel; // 引用用户水平等级
		TextView txtCommnet; // 引用微动态内容
		/** 图片 */
		LinearLayout images;
		ImageView image1; // 图片1
		ImageView image2; // 图片2
		ImageView image3; // 图片3
		
		TextView attaContent;
		
		/** 组合带单的信息 */
		LinearLayout llCombProfit;
		/** 股票名称 */
		TextView txtStockName;
		/** 组合名称 */
		TextView txtCombName;
		/** 头像 */
		ImageView imgFace;
		/** 昵称 */
		TextView txtNicname;
		/** 研报&财报 */
		LinearLayout llReport;
		/** icon */
		ImageView imgRepIcon;
		/** 研报财报种类 */
		TextView txtRepType;
		/** 研报&财报标题 */
		TextView txtReportTitle;
		/** 商品 */
		LinearLayout llWares;
		LinearLayout llPercent;
		LinearLayout llLayout;
		/** 投票 */
		TextView txtPercent;
		TextView txtWTitle;
		// 相关贴
		LinearLayout llTieLayout;
		TextView txtTieStockName; // 股票名称
		TextView txtTieStockCode; // 股票代码
		ImageView tieAvatar; // 相关贴发表用户头像
		TextView tieNicname; // 相关贴发表用户昵称
		LevelText txtTieLevel; // 相关贴发表用户水平等级
		TextView txtTieDesc; //贴子数说明
		TextView tieCount; // 相关贴总数
		// 打赏和评论
		RelativeLayout llOpeLayout;
		LinearLayout llOrgLine;
		LinearLayout reward;
		LinearLayout support;
		ImageView sImg;
		TextView rewardCount;
		TextView supportCount;
		TextView commentCount;
		LinearLayout llComment;
		// 评论
		WeiboCommLayout commLayout;
		
		RelativeLayout rlCombLayout;
		/** 组合信息 */
		TextView txtCombInfo;
		/** 模拟组合类型 */
		TextView txtCombType;
		
		
	}
}
