/*
 * Binds a list of weibo posts into recycled list rows and turns taps on those rows into screen
 * changes or background requests. getView inflates the row layout only for a new row and caches
 * its child views in a ViewHolder. It then fills the author header, any forwarded original, the
 * attachments and the footer through the init methods. Footer taps go through OpeClickListener to
 * the detail callback, the reward screen or a support request. A successful support updates the
 * bean and then calls refreshData. The adapter keeps shared state in its fields: the last bound
 * bean, the progress dialog, the refresh listener and the isBuy and isShowLevel flags set by the
 * setters.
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
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.PropertyInfoForMobile;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.AttaClickListener;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.money.MoneyRewardActivity;
import com.daldafen.stock.ui.money.WaresInfoActivity;
import com.daldafen.stock.ui.money.WaresPayActivity;
import com.daldafen.stock.ui.page.WeiboCommLayout;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class WeiboAdapter extends BaseAdapter {
	/**
	 * Built once from the constructor's context and reused for every new row.
	 */
	private LayoutInflater mInflater;
	// 上下文
	private Context mContext;
	// 微博动态扩展数据集合
	private List<WeiboInfoBean> mWeiboList;
	// 当前列表中的微博数据
	private WeiboInfoBean mWeibo;
	/**
	 * Receives the detail-navigation and refresh callbacks. The methods here check it for null
	 * before calling it. It is also handed to each row's comment layout when that row is inflated,
	 * so set it before the list draws its first rows.
	 */
	private WeiboRefreshListener listener;
	/**
	 * Background of a post's own section and footer. balck (#f6f6f6) shades the forwarded-original
	 * areas, and each bind sets one colour or the other.
	 */
	private int white;
	private int balck;
	// 内容解析
	private WeiboContentParser parser;
	/**
	 * Held in a field so the background callback in initWeiboInfoData can dismiss the dialog that
	 * the method opened.
	 */
	private ProgressDialog dialog;
	// 数据交互接口
	private PageDao dao;

	// 类型
	private final int type_1 = 1;
	/**
	 * Footer action codes given to OpeClickListener: type_1 opens the post detail and type_3 opens
	 * the reward screen. type_2, like any other value, falls through to the support branch.
	 */
	private final int type_2 = 2;
	private final int type_3 = 3;

	
	/**
	 * When true, WareClickListener skips the purchase lookup and opens the wares info screen
	 * directly.
	 */
	private boolean isBuy = false;
	
	// 是否显示等级信息
	private boolean isShowLevel = true;
	
	/**
	 * Every activity this adapter starts uses this context. It may not be an Activity, so each
	 * intent below sets FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
	 * non-Activity context.
	 */
	public WeiboAdapter(Context context, List<WeiboInfoBean> weiboList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mWeiboList = weiboList;
		
		parser = WeiboContentParser.getInstance(mContext);
		
		dao = new PageImpl(mContext);
		
		white = Color.parseColor("#ffffff");
		balck = Color.parseColor("#f6f6f6");
	}

	public void setWeiboRefreshListener(WeiboRefreshListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Read at click time by WareClickListener, so a change applies to the next tap without
	 * redrawing rows.
	 */
	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}
	

	/**
	 * Read only while a row is bound, so call notifyDataSetChanged after changing it to update
	 * rows already on screen.
	 */
	public void setShowLevel(boolean isShowLevel) {
		this.isShowLevel = isShowLevel;
	}

	@Override
	public int getCount() {
		// Reports zero rows when UtilTool.isExtNull flags the list, so a missing list shows an
		// empty view instead of failing in size().
		if (!UtilTool.isExtNull(mWeiboList)) {
			int count = mWeiboList.size();
			return count;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Goes straight to List.get, so a position outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return mWeiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder holder = null;
		// The child views are looked up only for a fresh row and then stored as the view's tag. A
		// recycled row reuses the cached holder, so every bind below must set each view's
		// visibility, text and listener again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.weibo_item, null);

			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.pageitem_avatar);
			holder.nicname = (TextView) convertView
					.findViewById(R.id.pageitem_name);
			holder.llVerify = (LinearLayout) convertView
					.findViewById(R.id.pageitem_verifylayout);
			holder.postTime = (TextView) convertView
					.findViewById(R.id.pageitem_time);
			holder.comeFrom = (TextView) convertView
					.findViewById(R.id.pageitem_comefrom);
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.ctv_content);
			holder.txtAttachLine = (TextView) convertView
					.findViewById(R.id.txt_attach_line);
			holder.llAttach = (LinearLayout) convertView
					.findViewById(R.id.ll_attach);
			holder.rlLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_weibo_user);
			holder.userAvatar = (ImageView) convertView
					.findViewById(R.id.img_user_avatar);
			holder.userNicname = (TextView) convertView
					.findViewById(R.id.txt_user_name);
			holder.userVerify = (LinearLayout) convertView
					.findViewById(R.id.ll_user_verify);
			holder.userPostTtime = (TextView) convertView
					.findViewById(R.id.txt_user_time);
			holder.txtUserLevel = (LevelText) convertView
					.findViewById(R.id.txt_user_level);
			holder.txtCommnet = (TextView) convertView
					.findViewById(R.id.ctv_user_content);
			holder.images = (LinearLayout) convertView
					.findViewById(R.id.ll_images);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.img_item_image1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.img_item_image2);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.img_item_image3);
			// 新闻公告
			holder.attaContent = (TextView) convertView
					.findViewById(R.id.txt_atta_content);
			// 组合
			holder.llCombProfit = (LinearLayout) convertView
					.findViewById(R.id.ll_comb_profit);
			holder.txtStockName = (TextView) convertView
					.findViewById(R.id.txt_stock_name);
			holder.txtCombName = (TextView) convertView
					.findViewById(R.id.txt_comb_name);
			holder.imgFace = (ImageView) convertView
					.findViewById(R.id.img_avatar);
			holder.txtNicname = (TextView) convertView
					.findViewById(R.id.txt_nicname);
			// 研报
			holder.llReport = (LinearLayout) convertView
					.findViewById(R.id.ll_report);
			holder.imgRepIcon = (ImageView) convertView
					.findViewById(R.id.img_rep_icon);
			holder.txtRepType = (TextView) convertView
					.findViewById(R.id.txt_rep_type);
			holder.txtReportTitle = (TextView) convertView
					.findViewById(R.id.txt_rep_title);
			// 微博货物	
			holder.llWares = (LinearLayout) convertView
					.findViewById(R.id.ll_item_wares);
			holder.llPercent = (LinearLayout) convertView
					.findViewById(R.id.ll_percent);
			holder.llLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_w_layout);
			holder.txtPercent = (TextView) convertView
					.findViewById(R.id.txt_percent);
			holder.txtWTitle = (TextView) convertView
					.findViewById(R.id.txt_wares_title);
			// 操作
			holder.llOpeLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_weibo_footer);
			holder.llOrgLine = (LinearLayout) convertView
					.findViewById(R.id.ll_org_line);
			
			holder.reward = (LinearLayout) convertView
					.findViewById(R.id.pageitem_reward);
			holder.support = (LinearLayout) convertView
					.findViewById(R.id.pageitem_support);
			
			holder.sImg = (ImageView) convertView
					.findViewById(R.id.pageitem_simg);
			holder.rewardCount = (TextView) convertView
					.findViewById(R.id.pageitem_rcount);
			holder.supportCount = (TextView) convertView.findViewById(R.id.pageitem_scount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.pageitem_count);
			holder.llComment = (LinearLayout) convertView.findViewById(R.id.pageitem_comment);
			
			holder.commLayout = (WeiboCommLayout) convertView.findViewById(R.id.ll_item_comment);
			// Passes whatever listener is held at inflation time; a row inflated before
			// setWeiboRefreshListener keeps the earlier value.
			holder.commLayout.setInfo(parser, listener);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// mWeibo is overwritten on every bind, so it names the last row bound, not any given row.
		// The click handlers below capture their own bean instead.
		mWeibo = mWeiboList.get(pos);
		PropertyInfo pInfo = mWeibo.getPropertyInfo();
		
		initWeiboUserData(holder, mWeibo, pInfo, pos);
		
		WeiboInfoBean orgInfo = mWeibo.getOrgTwitter();

		// For a repost, the footer shows the original's counts in a shaded, disabled state and the
		// inline comments are hidden. Otherwise the post's own footer is live and its comments are
		// shown. For example, a repost of post 57 shows post 57's support count, but tapping it
		// does nothing.
		if (orgInfo != null &&orgInfo.getTwitterId() > 0) {
			initFooter(holder, orgInfo, position, true);
			holder.commLayout.setVisibility(View.GONE);
		} else {
			initFooter(holder, mWeibo, position, false);
			holder.commLayout.setVisibility(View.VISIBLE);
			
			holder.commLayout.showComment(mWeibo, position);
		}
		
		return convertView;
	}

	/**
	 * Hides the wares block on each bind, whatever the wares bean or id holds.
	 */
	private void initGood(final ViewHolder holder, final WaresInfoBean wares, final long weiboId) {
		holder.llWares.setVisibility(View.GONE);
	}
	
	
	/**
	 * Shows the worth vote share as a whole percentage. The badge is hidden only when there are no
	 * votes and the viewer does not own the wares; an owner with no votes still sees 0.
	 */
	private void initPercent(final ViewHolder holder, final WaresInfoBean wares) {
		int worth = wares.getWorthUserCount();
		int notWorth = wares.getNotWorthUserCount();
		
		int total = worth + notWorth;
		// 总数不大于0，并且不是自己发的货，隐藏百分比
		if (total <= 0 && User.getUserId() != wares.getUserId()) {
			holder.llPercent.setVisibility(View.GONE);
			holder.llLayout.setVisibility(View.GONE);
		} else {
			int percent = 0;
			// Dividing only when the total is positive avoids division by zero in the
			// owner-with-no-votes case.
			if (total > 0) {
				percent = (worth * 100) / total;
			}			
			holder.txtPercent.setText("" + percent);
			
			// The bands are below 30 blue, 30 to 59 orange, and 60 and up red. For example, 3
			// worth and 7 not worth gives 300/10 = 30, which is orange. Integer division
			// truncates, so 2 of 3 gives 66 and red.
			if (percent < 30) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_blue);
			} else if (percent < 60) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_orange);
			} else {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_red);
			}	
			holder.llPercent.setVisibility(View.VISIBLE);
			holder.llLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 底部区域
	 * @param holder		ViewHolder
	 * @param weiboInfo		微博信息
	 * @param position		位置
	 * @param isOrg			是否是源微博
	 */
	private void initFooter(final ViewHolder holder,
			final WeiboInfoBean weiboInfo, final int position, final boolean isOrg) {
		
		// pInfo supplies the counters and pmInfo supplies this user's own supported flag.
		PropertyInfo pInfo = weiboInfo.getPropertyInfo();
		PropertyInfoForMobile pmInfo = weiboInfo
				.getPropertyInfoForMobile();
		
		// Each counter shows its number when positive and falls back to its action label at zero
		// or below, so a recycled row never keeps an older count.
		if (pInfo.getRewardsCount() > 0) {
			holder.rewardCount.setText(pInfo.getRewardsCount() + "");
		} else {
			holder.rewardCount.setText("打赏");
		}
			
		if (pInfo.getGoodCount() > 0) {
			holder.supportCount.setText(pInfo.getGoodCount()+"");
		}else{
			holder.supportCount.setText("赞同");
		}
		if (pInfo.getCommentCount() > 0) {
			holder.commentCount.setText(pInfo.getCommentCount()+"");
		}else{
			holder.commentCount.setText("评论");
		}
			
		// The supported icon can appear only on a post's own footer; an original's footer shows
		// the plain icon even if the user supported it.
		if(pmInfo.isGood() && !isOrg){
			holder.sImg.setImageResource(R.drawable.list_item_supported);
		}else{
			holder.sImg.setImageResource(R.drawable.list_item_support);
		}
			
		// Enabled state, background and divider are set in both branches because the row may be
		// recycled from the other case.
		if (isOrg) {
			holder.llOpeLayout.setBackgroundColor(balck);
			holder.llOrgLine.setVisibility(View.VISIBLE);
			
			holder.reward.setEnabled(false);
			holder.support.setEnabled(false);
			holder.llComment.setEnabled(false);
		} else {
			holder.reward.setEnabled(true);
			holder.support.setEnabled(true);
			holder.llComment.setEnabled(true);
			
			holder.llOpeLayout.setBackgroundColor(white);
			holder.llOrgLine.setVisibility(View.GONE);
			// New listeners are made on each bind so each captures this row's bean and position
			// and not the shared mWeibo.
			holder.reward.setOnClickListener(new OpeClickListener(weiboInfo, position, type_3, isOrg));
			holder.support.setOnClickListener(new OpeClickListener(weiboInfo, position, type_2, isOrg));
			holder.llComment.setOnClickListener(new OpeClickListener(weiboInfo, position, type_1, isOrg));
		}
	}
	
	/**
	 * Fills the author header first, then either the forwarded-original block or hides it.
	 * Attachments and wares come from whichever post carries the content: the original for a
	 * repost, the post itself otherwise.
	 */
	private void initWeiboUserData(final ViewHolder holder, WeiboInfoBean mWeiboInfo, PropertyInfo prInfo, int position) {
		initUserData(holder, mWeiboInfo);
		
		WeiboInfoBean orgInfo = mWeiboInfo.getOrgTwitter();
		if (orgInfo != null && orgInfo.getTwitterId() != 0) {
			holder.txtAttachLine.setVisibility(View.VISIBLE);
			holder.llAttach.setBackgroundColor(balck);
			holder.rlLayout.setVisibility(View.VISIBLE);

			UserInfo uInfo = orgInfo.getUserInfo();
			PropertyInfo pInfo = orgInfo.getPropertyInfo();
			
			// The tag records which URL was requested for this recycled ImageView before the fetch
			// starts.
			holder.userAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(
					uInfo.getImageUrl(), holder.userAvatar);
			holder.userAvatar.setOnClickListener(new ClickListener(uInfo));

			holder.userNicname.setText(uInfo.getNickName());
			final int users = uInfo.getUserVerify();
			VerifyImgGetter.getVerifyLayout(users, mContext,
					holder.userVerify);
			holder.userPostTtime.setText(WeiBoTime.getTime(pInfo
					.getPublishTimeStr()));
			holder.txtUserLevel.showLeve(orgInfo.getUserStockLevel(), orgInfo.getUserStockRank());
			String type = pInfo.getTwitterType();
			// A deleted original is parsed with an empty type in place of its twitter type.
			if (pInfo.isDeleted()) {
				type = "";
			}
			String content = orgInfo.getContentInfo().getContent();
			holder.txtCommnet.setText(parser.parseAll(content, type, orgInfo));
			holder.txtCommnet.setMovementMethod(LinkTouchMethod.getInstance_2());
			
			initGood(holder, orgInfo.getGoodsSimpleInfo(), orgInfo.getTwitterId());

			initAttachment(holder, pInfo.getImgs(), pInfo.getAttachment(),
					orgInfo, pInfo.getTwitterStatus());
			
		} else {
			holder.txtAttachLine.setVisibility(View.GONE);
			holder.llAttach.setBackgroundColor(white);
			holder.rlLayout.setVisibility(View.GONE);
			
			initGood(holder, mWeiboInfo.getGoodsSimpleInfo(), mWeiboInfo.getTwitterId());

			
			initAttachment(holder, prInfo.getImgs(),
					prInfo.getAttachment(), mWeiboInfo, prInfo.getTwitterStatus());
		}
	}
	
	/**
	 * Binds the header of the post itself: avatar and name both open the author's screen through
	 * ClickListener, followed by verify badges, level, time, source, title and parsed content.
	 */
	private void initUserData(final ViewHolder holder, WeiboInfoBean mWeiboInfo) {
		final UserInfo uInfo = mWeiboInfo.getUserInfo();
		PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();
		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),
				holder.avatar);
		holder.avatar.setOnClickListener(new ClickListener(uInfo));

		holder.nicname.setText(uInfo.getNickName());
		holder.nicname.setOnClickListener(new ClickListener(uInfo));
		final int users = uInfo.getUserVerify();
		VerifyImgGetter.getVerifyLayout(users, mContext,
				holder.llVerify);
		// Resetting the level to 0,0 before hiding clears what a recycled row may have shown.
		if (isShowLevel) {
			holder.txtLevel.setVisibility(View.VISIBLE);
			holder.txtLevel.showLeve(mWeiboInfo.getUserStockLevel(), mWeiboInfo.getUserStockRank());
		} else {
			holder.txtLevel.showLeve(0, 0);
			holder.txtLevel.setVisibility(View.GONE);
		}	
		holder.postTime.setText(WeiBoTime.getTime(pInfo
				.getPublishTimeStr()));
		// The source gets the "来自" prefix. For example, "手机" becomes "来自手机", while a source of
		// exactly "转发" is replaced by the sharing phrase.
		if (UtilTool.isNull(pInfo.getComeFrom())) {
			holder.comeFrom.setText("");
		} else {
			String from = "来自" + pInfo.getComeFrom();
			if ("来自转发".equals(from)) {
				from = "分享了一条动态";
			}
			holder.comeFrom.setText(from);
		}
		String title = mWeiboInfo.getContentInfo().getTitle();
		// With no title, the view is cleared and hidden so a recycled row drops the previous
		// post's title.
		if (!UtilTool.isNull(title)) {
			holder.txtTitle.setText(title);
			holder.txtTitle.setVisibility(View.VISIBLE);
			holder.txtTitle.getPaint().setFakeBoldText(true);
		} else {
			holder.txtTitle.setText("");
			holder.txtTitle.setVisibility(View.GONE);
		}
		String type = pInfo.getTwitterType();
		String content = mWeiboInfo.getContentInfo().getContent();
		holder.txtContent.setText(parser.parseAll(content, type, mWeiboInfo));
		holder.txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
	}

	/**
	 * Binds one of the three image slots. The slot is shown only when the array has an entry at
	 * index, so with two URLs, index 2 is hidden while indexes 0 and 1 load and open the viewer.
	 */
	private void initImage(String[] urls, int index, ImageView view) {
		if (UtilTool.isExtNull(urls)) {
			view.setVisibility(View.GONE);

		} else if (urls.length > index) {
			view.setVisibility(View.VISIBLE);
			view.setTag(urls[index]);
			DrawableManager.INSTANCE.fetchDrawable(urls[index], view, 2);
			view.setOnClickListener(new ImageClickListener(urls, index));
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化附件信息
	 * @param holder		ViewHolder
	 * @param imageUrl		图片信息
	 * @param attachment	附件
	 */
	private void initAttachment(final ViewHolder holder, String[] imageUrl,
			String attachment, final WeiboInfoBean weibo, final int state) {
		
		// 判断微博是否被删除
		if (1 == state) {
			// State 1 marks the post as deleted, so images and every attachment view are hidden
			// together.
			holder.images.setVisibility(View.GONE);
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
		} else {
			if (!UtilTool.isExtNull(imageUrl)) {
				holder.images.setVisibility(View.VISIBLE);
				initImage(imageUrl, 0, holder.image1);
				initImage(imageUrl, 1, holder.image2);
				initImage(imageUrl, 2, holder.image3);
			} else {
				holder.images.setVisibility(View.GONE);
			}

			// All three attachment views are hidden first so that only the branch matching the
			// attachment type turns one back on.
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
			
			if (!UtilTool.isNull(attachment)) {
				// The type is the text before the character that precedes the first '['. For
				// example, "13,[...]" has '[' at index 3, giving an end of 2 and the type "13".
				String type = UtilTool.substring(attachment, 0,
						attachment.indexOf("[") - 1);
				
				//新闻公告
				if ("6".equals(type)) {
					holder.attaContent.setVisibility(View.VISIBLE);
					holder.attaContent
							.setOnClickListener(new AttaClickListener(mContext,
									attachment, type, weibo));
					// The announcement text is the first parsed field; if parsing yields nothing,
					// the text keeps whatever it held before.
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 1) {
						holder.attaContent.setText("新闻公告：" + str[0]);
					}
				} else if ("10".equals(type) || "11".equals(type)) { //组合调仓
					holder.llCombProfit.setVisibility(View.VISIBLE);
					holder.llCombProfit
							.setOnClickListener(new AttaClickListener(mContext,
									attachment, type, weibo));
					String[] str = null;
					if ("10".equals(type)) {
						// Type 10 payloads are split on '|', while type 11 is parsed as JSON. Both
						// need at least six fields: index 1 is the combination name, 3 the stock
						// name, 5 the nickname and an optional 6 the avatar URL.
						str = attachment.split("\\|");
					} else {
						str = UtilTool.fromJson(attachment);
					}
					if (!UtilTool.isExtNull(str) && str.length >= 6) {
						holder.txtStockName.setText(str[3]);
						holder.txtCombName.setText("所属组合：" + str[1]);
						String url = "";
						if (str.length >= 7) {
							url = str[6];
						}
						holder.imgFace.setTag(url);
						DrawableManager.INSTANCE.fetchDrawable(url,
								holder.imgFace);
						holder.txtNicname.setText(str[5]);
					}
				} else if ("13".equals(type)) { //财报
					// The title is cleared first so a payload with fewer than three fields does
					// not show an older title.
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport
							.setOnClickListener(new AttaClickListener(mContext,
									attachment, type, weibo));
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 3) {
						holder.txtReportTitle.setText(str[2]);
						holder.txtRepType.setText("[财报]");
					}
				} else if ("15".equals(type)) { //研报
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport
							.setOnClickListener(new AttaClickListener(mContext,
									attachment, type, weibo));
					// The research icon is set here, and type 16 sets its own icon.
					holder.imgRepIcon
							.setImageResource(R.drawable.icon_research_report);
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 2) {
						holder.txtReportTitle.setText(str[1]);
						holder.txtRepType.setText("[研报]");
					}
				} else if ("16".equals(type)) { //公告新闻
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport
							.setOnClickListener(new AttaClickListener(mContext,
									attachment, type, weibo));
					holder.imgRepIcon.setImageResource(R.drawable.icon_report);
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 2) {
						holder.txtReportTitle.setText(str[1]);
						// Field 2 picks the label: 0 research report, 1 financial report, 2
						// announcement, 3 news.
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
		}
	}

	/**
	 * 转向微博详情
	 * @param mWeiboInfo	微博信息
	 * @param position		位置
	 */
	private void toWeiboInfo(WeiboInfoBean mWeiboInfo, int position) {
		
		// With no listener set, the tap does nothing.
		if (listener != null) {
			listener.toWeiboInfo(mWeiboInfo, position);
		}
	}

	/**
	 * 转向打赏页面
	 * @param mWeiboInfo	打赏对象
	 */
	private void toReward(WeiboInfoBean mWeiboInfo) {
		// A logged-out user is sent to the login dialog first. Rewarding one's own post shows a
		// toast, and a null bean does nothing.
		if (!User.isLogin()) {
			toLoginDialog();
			return;
		}
		
		if (mWeiboInfo != null) {
			if (mWeiboInfo.getUserInfo() != null && mWeiboInfo.getUserInfo().getUserId() == User.getUserId()) {
				Toast.makeText(mContext, "不能对自己打赏", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(mContext, MoneyRewardActivity.class);
				i.putExtra("WeiboInfo", mWeiboInfo);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}

	/**
	 * 赞同微博
	 * @param mWeiboInfo	需赞同微博信息
	 * @param position 		位置
	 */
	private void toSupport(final WeiboInfoBean mWeiboInfo, final int position) {
		// The task listener posts the support with the current user id off the UI thread, then
		// updates the bean and the list on the UI thread.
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
				} else {
					// Code 0 marks the post supported and raises its count by one. A reply saying
					// it is already supported only sets the flag and leaves the count as is. Any
					// other reply shows the server message.
					if (msgInfo.getCode() == 0) {
						mWeiboInfo.getPropertyInfoForMobile().setGood(true);
						mWeiboInfo.getPropertyInfo().setGoodCount(mWeiboInfo.getPropertyInfo().getGoodCount() + 1);
						refreshData(position);
					} else if (msgInfo.getMsg().contains("已赞成")) {
						mWeiboInfo.getPropertyInfoForMobile().setGood(true);
						refreshData(position);
					} else {
						Toast.makeText(mContext, msgInfo.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Fetches the full post to see whether the current user already bought the wares. A bought
	 * result opens the info screen with that bean; otherwise the pay screen opens with the id and
	 * goods id.
	 */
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
				// The dialog is dismissed before the result is checked, so a failed fetch does not
				// leave it showing.
				if (dialog != null) {
					dialog.dismiss();
				}

				if (result == null) {
					Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT).show();
				} else {
					WaresBuyBean buy = result.getGoodsBuyInfo();
					if (buy != null && buy.isIsBuy())
						toWaresInfo(result);
					else
						toWaresPay(weiboId, goodsId);
				}
			}
		});
	}
	
	/**
	 * 转向微博货物信息界面
	 * @param weiboId  货物微博ID
	 */
	private void toWaresInfo(long weiboId) {
		// This overload sends only the id; the overload below sends the whole bean fetched in
		// initWeiboInfoData.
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
	
	/**
	 * 刷新数据
	 * @param position	位置
	 */
	private void refreshData(int position) {
		// Redraws this adapter's rows first, then lets the listener refresh its own state for the
		// same position.
		this.notifyDataSetChanged();
		
		if (listener != null) {
			listener.refreshData(position);
		}
	}
	
	/**
	 * 转向登录界面
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * Opens a stock screen for stock accounts and the user's achievement screen for everyone else.
	 */
	private class ClickListener implements View.OnClickListener {
		private UserInfo user;

		ClickListener(UserInfo info) {
			user = info;
		}

		@Override
		public void onClick(View view) {
			boolean isStock = user.isStockUser();
			Intent i = new Intent();

			if (isStock) {
				String str = UtilTool.toString(user.getNickName());
				// A stock nickname carries its code in parentheses. For example, "ABC(123)" gives
				// start 3 and end 7, so the code is "123" and the name is "ABC".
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
	 * Sends the whole URL array and the tapped index so the viewer can open at that image and page
	 * through the rest.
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
	
	
	private class OpeClickListener implements View.OnClickListener {
		private WeiboInfoBean mWeiboInfo;
		private int position;
		private boolean isOrg;
		private int type = 0;

		OpeClickListener(WeiboInfoBean mWeiboInfo, int position, final int type, boolean isOrg) {
			this.mWeiboInfo = mWeiboInfo;
			this.position = position;
			this.type = type;
			this.isOrg = isOrg;
		}

		@Override
		public void onClick(View view) {
			// An original's footer goes to the detail callback whatever the type, and only when a
			// listener is set.
			if (isOrg && listener != null) {
				listener.toWeiboInfo(mWeiboInfo, position);
			} else {
				if (type == type_1) {
					toWeiboInfo(mWeiboInfo, position);
				} else if (type == type_3) {
					toReward(mWeiboInfo);
				} else {
					// Support goes through three checks in order: network first, then login, then
					// the local supported flag that toSupport sets on success.
					if (!UtilTool.checkNetworkState(mContext)) {
						Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						if (!User.isLogin()) {
							toLoginDialog();
						} else {
							
							//判断是否已赞过
							if (mWeiboInfo.getPropertyInfoForMobile().isGood()) {
								Toast.makeText(mContext, "已赞同", Toast.LENGTH_SHORT).show();
							} else {
								toSupport(mWeiboInfo, position);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Routes a wares tap: logged-out users go to login, and the owner or a buyer flagged by isBuy
	 * goes straight to the info screen. Anyone else triggers the purchase lookup in
	 * initWeiboInfoData.
	 */
	private class WareClickListener implements View.OnClickListener {
		private long weiboId;
		private String goodsId;
		private long userId;
		
		WareClickListener (long userId,	long weiboId, String goodsId) {
			this.userId = userId;
			this.weiboId = weiboId;
			this.goodsId = goodsId;
		}

		@Override
		public void onClick(View view) {
			// 未登录
			if (!User.isLogin()) {
				toLoginDialog();
			} else {
				
				// 判断是否是自己发送的货或者申购成功
				if ((userId == User.getUserId()) || isBuy) {
					toWaresInfo(weiboId);
				} else {
					
					initWeiboInfoData(weiboId, goodsId);
				}
			}
			
		}		
	}
	
	/**
	 * Caches one row's child views; getView fills it once per inflated row and reads it back from
	 * the view's tag on reuse.
	 */
	static class ViewHolder {
		ImageView avatar;
		TextView nicname;
		LinearLayout llVerify;
		TextView postTime;
		TextView comeFrom;
		LevelText txtLevel;
		TextView txtTitle;
		TextView txtContent;

		// 被转发内容
		TextView txtAttachLine;
		LinearLayout llAttach;
		/** 转发对象父控件 */
		RelativeLayout rlLayout;
		/** 转发对象头像 */
		ImageView userAvatar;
		TextView userNicname;
		/** 转发对象用户认证 */
		LinearLayout userVerify;
		TextView userPostTtime;
		  LevelText  txtUserLevel;
		TextView txtCommnet;

		/** 微博图片 */
		LinearLayout images;
		/** 图片1 */
		ImageView image1;
		/** 图片2 */
		ImageView image2;
		/** 图片3 */
		ImageView image3;
		/** 微博内容附件 */
		TextView attaContent;

		/** 组合 */
		LinearLayout llCombProfit;
		TextView txtStockName;
		TextView txtCombName;
		ImageView imgFace;
		TextView txtNicname;

		/** 财报 */
		LinearLayout llReport;
		ImageView imgRepIcon;
		TextView txtRepType;
		TextView txtReportTitle;

		/** 货物 */
		LinearLayout llWares;
		/** 百分比浮层 */
		LinearLayout llPercent;
		/** 父控件 */
		LinearLayout llLayout;
		TextView txtPercent;
		/** 货物标题 */
		TextView txtWTitle;
		// 操作界面
		RelativeLayout llOpeLayout;
		LinearLayout llOrgLine;
		WeiboCommLayout commLayout;
		
		LinearLayout reward;
		LinearLayout support;
		ImageView sImg;
		TextView rewardCount;
		TextView supportCount;
		TextView commentCount;
		LinearLayout llComment;
	}

}
