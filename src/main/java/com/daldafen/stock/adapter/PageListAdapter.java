/*
 * Binds a list of posts to recycled rows, each showing the author header, the text, an optional
 * embedded original post with its own header, up to three images, one attachment card, a footer
 * with reward, support and comment actions, a stock-commentary block and a portfolio strip.
 * getView inflates a row or reuses one through its ViewHolder, then calls initWeiboUserData and
 * initFooter, and either hides or fills the commentary and portfolio blocks depending on whether
 * the post wraps an original. Click listeners capture the item they were built for and open
 * activities through mContext, or report back through the WeiboRefreshListener. A support click
 * runs dao.supportWeiBo in an MFrameTask and, on success, changes the item in place and refreshes
 * the list. The setters change fields that are read at bind or click time, so they only show on
 * rows bound afterwards.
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
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

public class PageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private WeiboRefreshListener listener;
	/**
	 * Overwritten on every getView call with the row being bound, so it only means anything during
	 * a bind; listeners capture their own item rather than reading this field later.
	 */
	private WeiboInfoBean mWeibo;
	/**
	 * Held by reference, so changes the caller makes to this list appear after the next
	 * notifyDataSetChanged.
	 */
	private List<WeiboInfoBean> mWeiboList;

	/**
	 * Action codes given to OpeClickListener: 1 opens the post's comments, 2 supports it, 3 opens
	 * the reward screen.
	 */
	private final int type_1 = 1;
	private final int type_2 = 2;
	private final int type_3 = 3;
	/**
	 * When true, WareClickListener opens the goods details straight away and skips the purchase
	 * lookup.
	 */
	private boolean isBuy = false;
	/**
	 * Gates the portfolio strip in initComb; when false the strip stays hidden even if the post
	 * has an account.
	 */
	private boolean hasComb = true;
	/**
	 * Background colours: balck is the light grey "#f6f6f6", used behind an embedded original and
	 * its footer, and white is used behind a plain post.
	 */
	private int balck;
	private int white;

	private WeiboContentParser parser;
	private PageDao dao;
	/**
	 * Shown by initWeiboInfoData while the purchase lookup runs, and dismissed in its
	 * onPostExecute.
	 */
	private ProgressDialog dialog;
	/**
	 * When set to "Html", initUserData renders the main text with parser.parseSearch instead of
	 * parser.parseAll.
	 */
	private String infoType;

	public PageListAdapter(Context context, List<WeiboInfoBean> weiboList) {
		super();
		white = Color.parseColor("#ffffff");
		balck = Color.parseColor("#f6f6f6");
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mWeiboList = weiboList;
		parser = WeiboContentParser.getInstance(mContext);
		dao = new PageImpl(mContext);
	}

	public void setType(String type) {
		infoType = type;
	}

	public void setHasComb(boolean hasComb) {
		this.hasComb = hasComb;
	}

	public void setWeiboRefreshListener(WeiboRefreshListener listener) {
		this.listener = listener;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	@Override
	public int getCount() {
		// The count falls back to 0 whenever UtilTool.isExtNull flags the list, so the list view
		// never asks getItem or getView for a row.
		if (!UtilTool.isExtNull(mWeiboList)) {
			return mWeiboList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return mWeiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart; the list relies on positions
		// alone.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflation and the findViewById lookups below run only for a fresh row; a recycled
			// convertView takes the else branch and reuses its holder.
			convertView = mInflater.inflate(R.layout.weibo_list_item, null);
			holder = new ViewHolder();

			// 发布者信息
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

			// 动态信息（可能是资讯信息）
			holder.txtLevel = (LevelText) convertView // 等级
					.findViewById(R.id.txt_level);
			holder.txtTitle = (TextView) convertView // 标题
					.findViewById(R.id.txt_title);
			holder.txtContent = (TextView) convertView // 内容
					.findViewById(R.id.ctv_content);

			// 动态原文
			holder.txtAttachLine = (TextView) convertView.findViewById(R.id.txt_attach_line);
			holder.llAttach = (LinearLayout) convertView.findViewById(R.id.ll_attach);
			holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.rl_weibo_user); // 微博用户
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.img_user_avatar);
			holder.userNicname = (TextView) convertView.findViewById(R.id.txt_user_name);
			holder.userVerify = (LinearLayout) convertView.findViewById(R.id.ll_user_verify);
			holder.userPostTtime = (TextView) convertView.findViewById(R.id.txt_user_time);
			holder.txtUserLevel = (LevelText) convertView.findViewById(R.id.txt_user_level);
			holder.txtUserTitle = (TextView) convertView.findViewById(R.id.txt_user_title); // 原文标题
			holder.txtCommnet = (TextView) convertView.findViewById(R.id.ctv_user_content); // 原文内容
			holder.images = (LinearLayout) convertView.findViewById(R.id.ll_images);
			holder.image1 = (ImageView) convertView.findViewById(R.id.img_item_image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.img_item_image2);
			holder.image3 = (ImageView) convertView.findViewById(R.id.img_item_image3);

			// 原文附件
			holder.attaContent = (TextView) convertView.findViewById(R.id.txt_atta_content);
			holder.llCombProfit = (LinearLayout) convertView.findViewById(R.id.ll_comb_profit); // 组合收益
			holder.txtStockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.txtCombName = (TextView) convertView.findViewById(R.id.txt_comb_name);
			holder.imgFace = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.txtNicname = (TextView) convertView.findViewById(R.id.txt_nicname);
			holder.llReport = (LinearLayout) convertView.findViewById(R.id.ll_report); // 研报
			holder.imgRepIcon = (ImageView) convertView.findViewById(R.id.img_rep_icon);
			holder.txtRepType = (TextView) convertView.findViewById(R.id.txt_rep_type);
			holder.txtReportTitle = (TextView) convertView.findViewById(R.id.txt_rep_title);

			// 股神商品附件
			holder.llWares = (LinearLayout) convertView.findViewById(R.id.ll_item_wares);
			holder.llPercent = (LinearLayout) convertView.findViewById(R.id.ll_percent);
			holder.llLayout = (LinearLayout) convertView.findViewById(R.id.ll_w_layout);
			holder.txtPercent = (TextView) convertView.findViewById(R.id.txt_percent);
			holder.txtWTitle = (TextView) convertView.findViewById(R.id.txt_wares_title);

			// 股神点评附件
			holder.llTieLayout = (LinearLayout) convertView.findViewById(R.id.ll_tie_layout);
			holder.txtTieStockName = (TextView) convertView.findViewById(R.id.txt_tie_stock_name);
			holder.txtTieStockCode = (TextView) convertView.findViewById(R.id.txt_tie_stock_code);
			holder.tieAvatar = (ImageView) convertView.findViewById(R.id.img_tie_avatar);
			holder.tieNicname = (TextView) convertView.findViewById(R.id.txt_tie_name);
			holder.txtTieLevel = (LevelText) convertView.findViewById(R.id.txt_tie_level);
			holder.txtTieDesc = (TextView) convertView.findViewById(R.id.txt_tie_desc);
			holder.tieCount = (TextView) convertView.findViewById(R.id.txt_tie_count);

			// 操作事件
			holder.llOpeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_weibo_footer);
			holder.llOrgLine = (LinearLayout) convertView.findViewById(R.id.ll_org_line);
			holder.reward = (LinearLayout) convertView.findViewById(R.id.pageitem_reward); // 打赏
			holder.support = (LinearLayout) convertView.findViewById(R.id.pageitem_support); // 赞
			holder.sImg = (ImageView) convertView.findViewById(R.id.pageitem_simg);
			holder.rewardCount = (TextView) convertView.findViewById(R.id.pageitem_rcount);
			holder.supportCount = (TextView) convertView.findViewById(R.id.pageitem_scount);
			holder.commentCount = (TextView) convertView.findViewById(R.id.pageitem_count); // 评论数
			holder.llComment = (LinearLayout) convertView.findViewById(R.id.pageitem_comment); // 评论

			// 主播组合信息
			holder.rlCombLayout = (RelativeLayout) convertView.findViewById(R.id.rl_comb_layout);
			holder.txtCombInfo = (TextView) convertView.findViewById(R.id.txt_comb_info);
			holder.txtCombType = (TextView) convertView.findViewById(R.id.txt_comb_type);

			// Stores the holder on the row so later reuse of this view skips every lookup above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mWeibo = mWeiboList.get(position);
		
		PropertyInfo pInfo = mWeibo.getPropertyInfo();
		initWeiboUserData(holder, mWeibo, pInfo, position);
		WeiboInfoBean orgInfo = mWeibo.getOrgTwitter(); // 原文
		// A wrapped original with a positive twitter id makes this a repost row: the footer shows
		// the original's counts in disabled form, and the commentary and portfolio blocks are
		// hidden.
		if (orgInfo != null && orgInfo.getTwitterId() > 0) { // 看微博
			// 数据和布局
			initFooter(holder, orgInfo, position, true);
			holder.llTieLayout.setVisibility(View.GONE); // 股神点评
			holder.rlCombLayout.setVisibility(View.GONE); // 主播组合
		} else { // 帖子，股神商品，股神点评
			// 数据和布局
			initFooter(holder, mWeibo, position, false);
			// For a plain post the author's user info must be non-null, because its user id is
			// read here even when there is no commentary block.
			initTieData(holder, mWeibo.getUserStockInfo(), mWeibo.getUserInfo().getUserId());
			initComb(holder, pInfo);
		}
		return convertView;
	}

	/**
	 * 帖子底部组合信息
	 * 
	 * @param holder
	 * @param pInfo
	 */
	private void initComb(ViewHolder holder, final PropertyInfo pInfo) {
		// The strip appears only when hasComb is on and the post names an account id above 0.
		// matchId 0 or 1 gives the "A股" label, 2 gives "HK", and any other value hides the label;
		// for example, matchId 5 shows the strip with no market label.
		if (hasComb && pInfo.getAccountId() > 0) {
			holder.rlCombLayout.setVisibility(View.VISIBLE);
			holder.rlCombLayout.setOnClickListener(new CombClickListener(pInfo));

			int mId = pInfo.getMatchId();
			holder.txtCombInfo.setText(pInfo.getAccountUserName() + "的组合");
			holder.txtCombType.setVisibility(View.VISIBLE);
			if (mId == 0 || mId == 1) {
				holder.txtCombType.setText("A股");
				holder.txtCombType.setBackgroundResource(R.xml.round_option_ah_shares);
			} else if (mId == 2) {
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

	/**
	 * 股神商品附件信息
	 * 
	 * @param holder
	 * @param wares
	 * @param weiboId
	 */
	private void initGood(ViewHolder holder, WaresInfoBean wares, long weiboId) {
		// Whatever the arguments are, the goods block is only hidden here.
		holder.llWares.setVisibility(View.GONE);
	}

	/**
	 * 买赞比
	 * 
	 * @param holder
	 * @param wares
	 */
	private void initPercent(ViewHolder holder, WaresInfoBean wares) {
		// Computes the share of "worth" votes as an integer percentage and colours the badge by
		// it.
		int worth = wares.getWorthUserCount();
		int notWorth = wares.getNotWorthUserCount();
		int total = worth + notWorth;
		// With no votes at all, the badge stays hidden unless the current user owns the goods, in
		// which case it shows 0 on the blue background.
		if (total <= 0 && User.getUserId() != wares.getUserId()) {
			holder.llPercent.setVisibility(View.GONE);
			holder.llLayout.setVisibility(View.GONE);
		} else {
			int percent = 0;
			if (total > 0) {
				// Integer division truncates: 2 worth and 1 not-worth give 200 / 3 = 66, so the
				// badge is red; 3 and 7 give exactly 30, which is not below 30, so it is orange.
				percent = (worth * 100 / total);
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
		}
	}

	/**
	 * 底部操作事件
	 * 
	 * @param holder
	 * @param weiboInfo
	 * @param position
	 * @param isOrg
	 *            true,原文底部 false，正文底部
	 */
	private void initFooter(final ViewHolder holder,
			final WeiboInfoBean weiboInfo, final int position, boolean isOrg) {
		PropertyInfo pInfo = weiboInfo.getPropertyInfo();
		PropertyInfoForMobile pmInfo = weiboInfo.getPropertyInfoForMobile();

		// Each counter shows its number when it is above zero and otherwise falls back to its text
		// label (reward, agree, comment).
		if (pInfo.getRewardsCount() > 0) {
			holder.rewardCount.setText(pInfo.getRewardsCount() + "");
		} else {
			holder.rewardCount.setText("打赏");
		}
		if (pInfo.getGoodCount() > 0) {
			holder.supportCount.setText(pInfo.getGoodCount() + "");
		} else {
			holder.supportCount.setText("赞同");
		}

		if (pInfo.getCommentCount() > 0) {
			holder.commentCount.setText(pInfo.getCommentCount() + "");
		} else {
			holder.commentCount.setText("评论");
		}

		// The filled support icon is used only for the post's own footer; an original's footer
		// always shows the empty icon, even when pmInfo.isGood() is true.
		if (pmInfo.isGood() && !isOrg) {
			holder.sImg.setImageResource(R.drawable.list_item_supported);
		} else {
			holder.sImg.setImageResource(R.drawable.list_item_support);
		}

		// Disabled footer views do not fire click listeners, so any listener left on this recycled
		// row from an earlier plain-post binding stays inert while an original is shown.
		if (isOrg) {
			holder.llOpeLayout.setBackgroundColor(balck);
			holder.llOrgLine.setVisibility(View.VISIBLE);
			holder.reward.setEnabled(false);
			holder.support.setEnabled(false);
			holder.llComment.setEnabled(false);
		} else {
			holder.llOpeLayout.setBackgroundColor(white);
			holder.llOrgLine.setVisibility(View.GONE);
			holder.reward.setEnabled(true);
			holder.support.setEnabled(true);
			holder.llComment.setEnabled(true);
			
			// New listeners are attached on every plain-post bind, capturing this item and
			// position and replacing those left by the row's previous item.
			holder.reward.setOnClickListener(new OpeClickListener(weiboInfo, position, type_3, isOrg));
			holder.support.setOnClickListener(new OpeClickListener(weiboInfo, position, type_2, isOrg));
			holder.llComment.setOnClickListener(new OpeClickListener(weiboInfo, position, type_1, isOrg));
		}
	}

	/**
	 * 绑定微博信息
	 * 
	 * @param holder
	 * @param mWeiboInfo
	 * @param prInfo
	 * @param position
	 */
	private void initWeiboUserData(ViewHolder holder,
			final WeiboInfoBean mWeiboInfo, PropertyInfo prInfo, int position) {
		// 用户基本信息
		initUserData(holder, mWeiboInfo);

		WeiboInfoBean orgInfo = mWeiboInfo.getOrgTwitter();

		// This test uses != 0, while getView uses > 0 for the same original, so the two methods
		// only agree for non-negative ids.
		if (orgInfo != null && orgInfo.getTwitterId() != 0) {
			holder.txtAttachLine.setVisibility(View.VISIBLE);
			holder.llAttach.setBackgroundColor(balck);
			holder.rlLayout.setVisibility(View.VISIBLE);
			UserInfo uInfo = orgInfo.getUserInfo();
			PropertyInfo pInfo = orgInfo.getPropertyInfo();

			// The original's author gets the same avatar, name, verify badge, time and level
			// treatment that initUserData gives the reposter, but in the embedded views.
			holder.userAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),holder.userAvatar);
			holder.userAvatar.setOnClickListener(new ClickListener(uInfo));
			holder.userNicname.setText(uInfo.getNickName());

			VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,holder.userVerify);

			holder.userPostTtime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));
			holder.txtUserLevel.showLeve(orgInfo.getUserStockLevel(), orgInfo.getUserStockRank());
			String type = pInfo.getTwitterType();
			// A deleted original passes an empty twitter type to parseAll instead of its stored
			// type.
			if (pInfo.isDeleted()) {
				// 已删除的微博
				type = "";
			}

			String title = orgInfo.getContentInfo().getTitle();
			if (!UtilTool.isNull(title)) {
				holder.txtUserTitle.setText(title);
				holder.txtUserTitle.setVisibility(View.VISIBLE);
				// Fake bold is reapplied on every bind because the paint belongs to a view that
				// may be recycled.
				holder.txtUserTitle.getPaint().setFakeBoldText(true);
			} else {
				holder.txtUserTitle.setText("");
				holder.txtUserTitle.setVisibility(View.GONE);
			}

			String content = orgInfo.getContentInfo().getContent();
			holder.txtCommnet.setText(parser.parseAll(content, type, orgInfo));
			holder.txtCommnet.setMovementMethod(LinkTouchMethod.getInstance_2());

			// 附件信息
			initGood(holder, orgInfo.getGoodsSimpleInfo(), orgInfo.getTwitterId());
			initAttachment(holder, pInfo.getImgs(), pInfo.getAttachment(),
					orgInfo, pInfo.getTwitterStatus());
		} else {
			holder.txtAttachLine.setVisibility(View.GONE);
			holder.llAttach.setBackgroundColor(white);
			holder.rlLayout.setVisibility(View.GONE);

			// 附件信息
			initGood(holder, mWeiboInfo.getGoodsSimpleInfo(), mWeiboInfo.getTwitterId());
			// With no original, the post itself is passed on, so AttaClickListener always receives
			// the post whose attachment is displayed.
			orgInfo = mWeiboInfo;
			initAttachment(holder, prInfo.getImgs(), prInfo.getAttachment(), orgInfo, prInfo.getTwitterStatus());
		}

	}

	/**
	 * 初始化用户基本信息
	 * 
	 * @param holder
	 * @param mWeiboInfo
	 */
	private void initUserData(ViewHolder holder, final WeiboInfoBean mWeiboInfo) {
		UserInfo uInfo = mWeiboInfo.getUserInfo();
		PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();

		holder.avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
		holder.avatar.setOnClickListener(new ClickListener(uInfo));

		holder.nicname.setText(uInfo.getNickName());
		holder.nicname.setOnClickListener(new ClickListener(uInfo));
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, holder.llVerify);

		// Made visible again on each bind because initTieData hides it for plain posts with no
		// commentary, and a recycled row would otherwise keep it hidden; initTieData runs after
		// this in getView, so its hiding wins for that row.
		holder.txtLevel.setVisibility(View.VISIBLE);
		holder.txtLevel.showLeve(mWeiboInfo.getUserStockLevel(), mWeiboInfo.getUserStockRank());

		holder.postTime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));
		// An empty source gives a blank label; otherwise the source is shown after the prefix
		// "来自".
		if (UtilTool.isNull(pInfo.getComeFrom())) {
			holder.comeFrom.setText("");
		} else {
			String from = "来自" + pInfo.getComeFrom();
			// A source of exactly "转发" becomes "来自转发" and is replaced with the "shared a post"
			// wording; any other source keeps the prefixed text.
			if ("来自转发".equals(from)) {
				from = "分享了一条动态";
			}

			holder.comeFrom.setText(from);
		}

		String title = mWeiboInfo.getContentInfo().getTitle();
		if (!UtilTool.isNull(title)) {
			holder.txtTitle.setText(title);
			holder.txtTitle.setVisibility(View.VISIBLE);
			holder.txtTitle.getPaint().setFakeBoldText(true);
		} else {
			holder.txtTitle.setText("");
			holder.txtTitle.setVisibility(View.GONE);
		}

		String content = mWeiboInfo.getContentInfo().getContent();

		// Search results use parseSearch with no twitter type; every other mode passes the post's
		// type to parseAll.
		if ("Html".equals(infoType)) {
			holder.txtContent.setText(parser.parseSearch(content, mWeiboInfo));
			holder.txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
		} else {
			String type = pInfo.getTwitterType();
			holder.txtContent.setText(parser.parseAll(content, type, mWeiboInfo));
			holder.txtContent.setMovementMethod(LinkTouchMethod.getInstance_2());
		}
	}

	/**
	 * 初始化图片
	 * 
	 * @param urls
	 * @param index
	 * @param view
	 */
	private void initImage(String[] urls, int index, ImageView view) {
		// Hides the view when the array is flagged empty or too short; with two URLs, index 2 is
		// past the end, so image3 is hidden while image1 and image2 load.
		if (UtilTool.isExtNull(urls)) {
			view.setVisibility(View.GONE);
		} else if (urls.length > index) {
			view.setVisibility(View.VISIBLE);

			view.setTag(urls[index]);
			DrawableManager.INSTANCE.fetchDrawable(urls[index], view, 2);
			// The listener gets the whole array plus this index, so the viewer can open at the
			// tapped image.
			view.setOnClickListener(new ImageClickListener(urls, index));
		} else {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化图片和附件信息
	 * 
	 * @param holder
	 * @param imageUrl
	 * @param attachment
	 * @param weibo
	 * @param state
	 */
	private void initAttachment(ViewHolder holder, String[] imageUrl, String attachment, WeiboInfoBean weibo, int state) {
		// Status 1 hides the images and all three attachment cards, leaving only the text.
		if (1 == state) {
			// 被删除的微博
			holder.images.setVisibility(View.GONE);
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
		} else {
			// 图片展示
			if (!UtilTool.isExtNull(imageUrl)) {
				holder.images.setVisibility(View.VISIBLE);
				initImage(imageUrl, 0, holder.image1);
				initImage(imageUrl, 1, holder.image2);
				initImage(imageUrl, 2, holder.image3);
			} else {
				holder.images.setVisibility(View.GONE);
			}

			// 附件展示
			holder.attaContent.setVisibility(View.GONE);
			holder.llCombProfit.setVisibility(View.GONE);
			holder.llReport.setVisibility(View.GONE);
			if (!UtilTool.isNull(attachment)) {
				// The type is everything before the first "[" except the one character just before
				// it; for an attachment whose "[" sits at index 3, the type is characters 0 and 1,
				// such as "10".
				String type = UtilTool.substring(attachment, 0, attachment.indexOf("[")-1);
				if ("6".equals(type)) { // 公告
					holder.attaContent.setVisibility(View.VISIBLE);
					holder.attaContent.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
					// A notice card shows the first parsed element after its label and leaves the
					// text unchanged when parsing gives nothing.
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 1) {
						holder.attaContent.setText("新闻公告：" + str[0]);
					}
				} else if ("10".equals(type) || "11".equals(type)) { // 参赛/跟赛
					holder.llCombProfit.setVisibility(View.VISIBLE);
					holder.llCombProfit.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
					String[] str;
					// Type 10 is split on the pipe character while type 11 is parsed as JSON; both
					// need at least six parts: index 3 is the stock name, 1 the portfolio name and
					// 5 the nickname.
					if ("10".equals(type)) {
						str = attachment.split("\\|");
					} else {
						str = UtilTool.fromJson(attachment);
					}
					if (!UtilTool.isExtNull(str) && str.length >= 6) {
						holder.txtStockName.setText(str[3]);
						holder.txtCombName.setText("所属组合：" + str[1]);

						String url = "";
						// The avatar URL at index 6 is optional; with exactly six parts the image
						// is fetched with an empty URL.
						if (str.length >= 7) { // 避免数组下标越界 
							url = str[6];
						}
						holder.imgFace.setTag(url);
						DrawableManager.INSTANCE.fetchDrawable(url, holder.imgFace);
						holder.txtNicname.setText(str[5]);
					}
				} else if ("13".equals(type)) { // 财报
					// The title is cleared first, so an array that is too short leaves the report
					// card with a blank title rather than a stale one.
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
					holder.imgRepIcon.setImageResource(R.drawable.icon_report);
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 3) {
						holder.txtReportTitle.setText(str[2]);
						holder.txtRepType.setText("[财报]");
					}
				} else if ("15".equals(type)) { // 研报
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
					holder.imgRepIcon.setImageResource(R.drawable.icon_research_report);
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 2) {
						holder.txtReportTitle.setText(str[1]);
						holder.txtRepType.setText("[研报]");
					}
				} else if ("16".equals(type)) { //咨询资讯
					holder.txtReportTitle.setText("");
					holder.llReport.setVisibility(View.VISIBLE);
					holder.llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
					holder.imgRepIcon.setImageResource(R.drawable.icon_report);
					String[] str = UtilTool.fromJson(attachment);
					if (!UtilTool.isExtNull(str) && str.length >= 2) {
						holder.txtReportTitle.setText(str[1]);
						if (!UtilTool.isExtNull(str) && str.length >= 3) {
							// For type 16 the element at index 2 picks the label: "0" research,
							// "1" financial report, "2" notice, "3" news.
							String t = str[2];
							if ("0".equals(t)) {
								holder.txtRepType.setText("[研报]");
							} else if ("1".equals(t)){
								holder.txtRepType.setText("[财报]");
							} else if ("2".equals(t)){
								holder.txtRepType.setText("[公告]");
							} else if ("3".equals(t)){
								holder.txtRepType.setText("[新闻]");
							} 
						}
						
					}
				}
			}
		}

	}

	/**
	 * 初始化股神点评数据
	 * 
	 * @param holder
	 * @param usInfo
	 * @param userId
	 */
	private void initTieData(ViewHolder holder, final UserStockInfo usInfo, long userId) {
		// The commentary block is shown only for a non-null stock info with a stock code;
		// otherwise both it and the author's level are hidden.
		if (usInfo != null && !UtilTool.isNull(usInfo.getStockCode())) {
			holder.llTieLayout.setVisibility(View.VISIBLE);
			holder.llTieLayout.setOnClickListener(new TieClickListener(usInfo));

			holder.txtTieStockName.setText(usInfo.getStockName());
			holder.txtTieStockCode.setText(usInfo.getStockCode());

			UserInfo uInfo = usInfo.getUserInfo();
			holder.tieAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),holder.tieAvatar);
			holder.tieNicname.setText(uInfo.getNickName());

			holder.txtTieLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());

			String str = "共有" + usInfo.getPostCount() + "条动态";
			// The follower figure adds posts and comments: 5 posts and 3 comments give
			// "共有5条动态，8人关注此帖".
			int count = usInfo.getPostCount() + usInfo.getCommentCount();
			str += "，" + count + "人关注此帖";
			holder.tieCount.setText(str);
		} else {
			holder.llTieLayout.setVisibility(View.GONE);
			holder.txtLevel.setVisibility(View.GONE);
		}
	}

	private class CombClickListener implements android.view.View.OnClickListener {

		private PropertyInfo pInfo;

		CombClickListener(PropertyInfo pInfo) {
			this.pInfo = pInfo;
		}

		@Override
		public void onClick(View arg0) {
			if (pInfo != null) {
				String name = UtilTool.toString(pInfo.getAccountUserName());
				// The portfolio counts as the viewer's own only when its account name is non-empty
				// and equals the logged-in nickname.
				boolean z = name.equals(User.getNicname()) && !UtilTool.isNull(name);
				Intent i = new Intent();
				i.setClass(mContext, TradeAccountActivity.class);
				// Unlike most launches in this adapter, this intent sets no
				// FLAG_ACTIVITY_NEW_TASK, so mContext must be able to start an activity without
				// one.
				i.putExtra("isSelf", z); // 是否是个人组合
				i.putExtra("accountId", pInfo.getAccountId());
				i.putExtra("accountName", name + "的组合");
				i.putExtra("matchId", pInfo.getMatchId());
				i.putExtra("nicname", name);
				mContext.startActivity(i);
			}
		}

	}

	private class TieClickListener implements android.view.View.OnClickListener {

		private UserStockInfo usInfo;

		TieClickListener(UserStockInfo usInfo) {
			this.usInfo = usInfo;
		}

		@Override
		public void onClick(View arg0) {
			if (usInfo != null) {
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				// The user id travels as a string here, while ClickListener sends it to
				// AchieveOtherActivity as a long.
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

	private class WareClickListener implements
			android.view.View.OnClickListener {

		private long userId;
		private long weiboId;
		private String goodsId;

		WareClickListener(long userId, long weiboId, String goodsId) {
			this.userId = userId;
			this.weiboId = weiboId;
			this.goodsId = goodsId;
		}

		@Override
		public void onClick(View arg0) {
			// A logged-out user goes to login; the owner, or any user when isBuy is set, opens the
			// details by id; everyone else waits for a server lookup that decides between the
			// details and the pay screen.
			if (!User.isLogin()) {
				toLoginDialog();
			} else if (userId == User.getUserId() || isBuy) {
				toWaresInfo(weiboId);
			} else {
				initWeiboInfoData(weiboId, goodsId);
			}
		}

	}

	private class OpeClickListener implements
			android.view.View.OnClickListener {

		private WeiboInfoBean mWeiboInfo;
		private int position;
		private int type;
		private boolean isOrg;

		OpeClickListener(WeiboInfoBean mWeiboInfo, int position, int type, boolean isOrg) {
			this.mWeiboInfo = mWeiboInfo;
			this.position = position;
			this.type = type;
			this.isOrg = isOrg;
		}

		@Override
		public void onClick(View arg0) {
			// Checks run in order: an original's footer goes to the listener, then comment and
			// reward proceed without a network check, and only support requires network, login,
			// and a post not already supported.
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
	 * 点击头像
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
			if (isStock) {// 股指用户
				// 转到股票资讯页面
				String str = UtilTool.toString(user.getNickName());
				// A stock user's nickname is read as "Name(code)": "Foo(123456)" gives code
				// "123456" and name "Foo".
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str, start + 1, end);
				String name = UtilTool.substring(str, 0, start);
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", code);
				i.putExtra("stockName", name);
			} else { // 普通用户
				// 转到用户的成就页面
				i.setClass(mContext, AchieveOtherActivity.class);
				// Other users open their achievement page by numeric id and nickname.
				i.putExtra("userId", user.getUserId());
				i.putExtra("userName", user.getNickName());
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}

	}

	/**
	 * 点击图片
	 */
	private class ImageClickListener implements View.OnClickListener {

		private String[] imageUrls;
		private int index;

		ImageClickListener(String[] imageUrls, int index) {
			this.imageUrls = imageUrls;
			this.index = index;
		}

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, ImageInfoActivity.class);
			intent.putExtra("image_index", index);
			intent.putExtra("imageUrl", imageUrls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	private void toWeiboInfo(WeiboInfoBean mWeiboInfo, int position) {
		if (listener != null) {
			listener.toWeiboInfo(mWeiboInfo, position);
		}
	}

	private void toReward(WeiboInfoBean mWeiboInfo) {
		if (!User.isLogin()) {
			toLoginDialog();
		} else if (mWeiboInfo != null) {
			// A post whose author id matches the current user shows the "cannot reward yourself"
			// toast instead of opening the reward screen.
			if (mWeiboInfo.getUserInfo() != null
					&& mWeiboInfo.getUserInfo().getUserId() == User.getUserId()) {
				Toast.makeText(mContext, "不能对自己打赏", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent(mContext, MoneyRewardActivity.class);
				i.putExtra("WeiboInfo", mWeiboInfo);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}

	private void toSupport(final WeiboInfoBean mWeiboInfo, final int position) {
		MFrameTask<MsgInfo> task = new MFrameTask<MsgInfo>();
		task.setTaskListener(new TaskListener<MsgInfo>() {

			@Override
			public MsgInfo doInBackground() {
				// Runs off the main thread; onPostExecute below handles the result.
				return dao.supportWeiBo(User.getUserId(), mWeiboInfo.getTwitterId());
			}

			@Override
			public void onPostExecute(MsgInfo msgInfo) {
				if (msgInfo == null) {
					Toast.makeText(mContext, "赞同失败", Toast.LENGTH_SHORT).show();
				} else if (msgInfo.getCode() == 0) {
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
		});
	}

	private void initWeiboInfoData(final long weiboId, final String goodsId) {
		// The dialog is shown before the task is set up and dismissed in onPostExecute whatever
		// the result.
		dialog = ProgressDialog.show(mContext, "", "", true);
		MFrameTask<WeiboInfoBean> task = new MFrameTask<WeiboInfoBean>();
		task.setTaskListener(new TaskListener<WeiboInfoBean>() {

			@Override
			public WeiboInfoBean doInBackground() {
				return dao.getWeiboInfo(weiboId, User.getUserId(), true);
			}

			@Override
			public void onPostExecute(WeiboInfoBean result) {
				if (dialog != null) {
					dialog.dismiss();
				}

				if (result == null) {
					Toast.makeText(mContext, "网络异常，请重试", Toast.LENGTH_SHORT)
							.show();
				} else {
					WaresBuyBean buy = result.getGoodsBuyInfo();
					// A recorded purchase opens the details with the freshly loaded bean;
					// otherwise the pay screen opens with the post id and goods id.
					if (buy != null && buy.isIsBuy()) {
						toWaresInfo(result);
					} else {
						toWaresPay(weiboId, goodsId);
					}
				}
			}
		});
	}

	/**
	 * This overload is used when the purchase is already known and passes only the post id.
	 */
	private void toWaresInfo(long weiboId) {
		Intent i = new Intent();
		i.setClass(mContext, WaresInfoActivity.class);
		i.putExtra("WeiboId", weiboId); // 买过的商品
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * This overload passes the whole loaded bean instead of an id.
	 */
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
		i.putExtra("WeiboId", weiboId); // 没买过的商品
		i.putExtra("GoodsId", goodsId);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	private void refreshData(int position) {
		// Rebinds the visible rows so the changed flags and counts on the bean show, then lets the
		// listener react for the same position.
		this.notifyDataSetChanged();
		if (listener != null) {
			listener.refreshData(position);
		}
	}

	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * One holder per inflated row, grouping the views for the header, the embedded original,
	 * images, attachment cards, goods, commentary, footer and portfolio strip.
	 */
	static class ViewHolder {
		
		ImageView avatar;
		TextView nicname;
		LinearLayout llVerify;
		TextView postTime;
		TextView comeFrom;

		LevelText txtLevel; // 等级
		TextView txtTitle;
		TextView txtContent;

		TextView txtAttachLine;
		LinearLayout llAttach;
		RelativeLayout rlLayout; // 动态原文
		ImageView userAvatar;
		TextView userNicname;
		LinearLayout userVerify;
		TextView userPostTtime;
		LevelText txtUserLevel;
		TextView txtUserTitle;
		TextView txtCommnet;

		LinearLayout images;
		ImageView image1;
		ImageView image2;
		ImageView image3;

		TextView attaContent; // 附件公告
		LinearLayout llCombProfit; // 组合
		TextView txtStockName;
		TextView txtCombName;
		ImageView imgFace;
		TextView txtNicname;
		LinearLayout llReport; // 研报
		ImageView imgRepIcon;
		TextView txtRepType;
		TextView txtReportTitle;

		LinearLayout llWares; // 股神商品
		LinearLayout llPercent;
		LinearLayout llLayout;
		TextView txtPercent;
		TextView txtWTitle;

		LinearLayout llTieLayout; // 股神点评
		TextView txtTieStockName;
		TextView txtTieStockCode;
		ImageView tieAvatar;
		TextView tieNicname;
		LevelText txtTieLevel;
		TextView txtTieDesc;
		TextView tieCount;

		RelativeLayout llOpeLayout; // 操作事件
		LinearLayout llOrgLine;
		LinearLayout reward; // 打赏
		LinearLayout support; // 支持（赞）
		ImageView sImg;
		TextView rewardCount;
		TextView supportCount;
		TextView commentCount;
		LinearLayout llComment; // 评论

		RelativeLayout rlCombLayout; // 主播组合
		TextView txtCombInfo;
		TextView txtCombType;
	}
}
