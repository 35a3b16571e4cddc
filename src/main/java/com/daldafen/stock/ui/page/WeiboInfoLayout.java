/*
 * Binds one WeiboInfoBean post to this layout's child views: the author header and body, an
 * optional quoted original post, attached images and cards, a followed-stock card and a portfolio
 * card. Callers must invoke showData after the children are inflated, because initView resolves
 * every view by id and initData then fills them. initWeiboUserData runs before initTieData, so the
 * level badge that initUserData makes visible can be hidden again when no stock info is present.
 * Small inner listener classes capture the bean they were built with and start other screens
 * through mContext.
 */
package com.daldafen.stock.ui.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.WaresBuyBean;
import com.daldafen.stock.bean.money.WaresInfoBean;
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
import com.daldafen.stock.ui.money.WaresInfoActivity;
import com.daldafen.stock.ui.money.WaresPayActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.WeiboCopyDialog;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.wbtool.WeiBoTime;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

public class WeiboInfoLayout extends LinearLayout 
{
	LinearLayout llLayout;
	
	//微博
	ImageView avatar;
	TextView nicname;
	LinearLayout llVerify;
	TextView postTime;
	TextView comeFrom;
	LevelText txtLevel;
	WeiboLayout weiboLayout;
	
	//引用昵称
	RelativeLayout rlLayout;
	ImageView userAvatar;
	TextView userNicname;
	LinearLayout userVerify;
	LevelText txtUserLevel;
	TextView userPostTtime;
	TextView txtCommnet;
	LinearLayout images;
	ImageView image1;
	ImageView image2;
	ImageView image3;
	
	TextView txtTitle;
	LinearLayout llAttach;
	TextView attaContent;
	LinearLayout llCombProfit;
	TextView txtStockName;
	TextView txtCombName;
	ImageView imgFace;
	TextView txtNicname;
	
	LinearLayout llReport;
	ImageView imgRepIcon;
	TextView txtRepType;
	TextView txtReportTitle;
	
	LinearLayout llWares;
	TextView txtPercent;
	LinearLayout llPercent;
	TextView txtWTitle;
	TextView txtBuy;
	TextView txtDesc;
	TextView txtPrice;
	TextView txtInfo;
	
	LinearLayout llTieLayout;
	TextView txtTieStockName;
	TextView txtTieStockCode;
	ImageView tieAvatar;
	TextView tieNicname;
	LevelText txtTieLevel;
	TextView tieCount;
	RelativeLayout rlCombLayout;
	TextView txtCombInfo;
	TextView txtCombType;
	
	/**
	 * Solid white background for the attachment area when the post quotes no original.
	 */
	private int white = Color.parseColor("#ffffff");
	
    /**
     * Context given at construction; used by every listener and helper here to start activities
     * and build dialogs.
     */
    private Context mContext;
    private WeiboInfoBean mWeibo;
    private WeiboContentParser parser;
    
    
    public WeiboInfoLayout(Context context) 
    {
        super(context);
        mContext = context;
    }  

    public WeiboInfoLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        mContext = context;
    } 
	
	/**
	 * Entry point for each bind. It stores the bean first because the long-click listener and
	 * initData read mWeibo, then looks up views before filling them. Calling it again re-finds
	 * views and replaces listeners, so one layout can be rebound to another post.
	 */
	public void showData(WeiboInfoBean weiboInfo)
	{
		mWeibo = weiboInfo;
		parser = WeiboContentParser.getInstance(mContext);
		initView();
		initData();
	}
	
	private void initView() 
	{		
		avatar = (ImageView)findViewById(R.id.pageitem_avatar);
		nicname = (TextView)findViewById(R.id.pageitem_name);
		llVerify = (LinearLayout)findViewById(R.id.pageitem_verifylayout);
		postTime = (TextView) findViewById(R.id.pageitem_time);
		comeFrom = (TextView) findViewById(R.id.pageitem_comefrom);
		txtLevel = (LevelText) findViewById(R.id.txt_level);
		txtTitle = (TextView) findViewById(R.id.txt_title);
		weiboLayout = (WeiboLayout)findViewById(R.id.ctv_content);
		llAttach = (LinearLayout) findViewById(R.id.ll_attach);
		
		rlLayout = (RelativeLayout) findViewById(R.id.rl_weibo_user);
		userAvatar = (ImageView)findViewById(R.id.img_user_avatar);
		userNicname = (TextView)findViewById(R.id.txt_user_name);
		userVerify = (LinearLayout)findViewById(R.id.ll_user_verify);
		txtUserLevel = (LevelText) findViewById(R.id.txt_user_level);
		userPostTtime = (TextView) findViewById(R.id.txt_user_time);
		txtCommnet = (TextView) findViewById(R.id.ctv_user_content);
		images = (LinearLayout) findViewById(R.id.ll_images);
		image1 = (ImageView) findViewById(R.id.img_item_image1);
		image2 = (ImageView) findViewById(R.id.img_item_image2);
		image3 = (ImageView) findViewById(R.id.img_item_image3);
		attaContent = (TextView) findViewById(R.id.txt_atta_content);
		llCombProfit = (LinearLayout) findViewById(R.id.ll_comb_profit);
		txtStockName = (TextView) findViewById(R.id.txt_stock_name);
		txtCombName = (TextView) findViewById(R.id.txt_comb_name);
		imgFace = (ImageView) findViewById(R.id.img_avatar);
		txtNicname =  (TextView) findViewById(R.id.txt_nicname);
		//引用研报
		llReport = (LinearLayout) findViewById(R.id.ll_report);
		imgRepIcon = (ImageView) findViewById(R.id.img_rep_icon);
		txtRepType = (TextView) findViewById(R.id.txt_rep_type);
		txtReportTitle = (TextView) findViewById(R.id.txt_rep_title);
		//引用商品
		llWares = (LinearLayout) findViewById(R.id.ll_wares_layout);
		llPercent = (LinearLayout) findViewById(R.id.ll_percent);
		llLayout = (LinearLayout) findViewById(R.id.ll_w_layout);
		txtPercent = (TextView) findViewById(R.id.txt_percent);
		txtWTitle = (TextView) findViewById(R.id.txt_wares_title);
		txtBuy = (TextView) findViewById(R.id.txt_wares_buy);
		txtDesc = (TextView) findViewById(R.id.txt_wares_desc);
		txtPrice = (TextView) findViewById(R.id.txt_wares_price);
		txtInfo = (TextView) findViewById(R.id.txt_wares_info);
		//关注信息
		llTieLayout = (LinearLayout) findViewById(R.id.ll_tie_layout);
		txtTieStockName = (TextView) findViewById(R.id.txt_tie_stock_name);
		txtTieStockCode = (TextView) findViewById(R.id.txt_tie_stock_code);
		tieAvatar = (ImageView) findViewById(R.id.img_tie_avatar);
		tieNicname = (TextView) findViewById(R.id.txt_tie_name);
		txtTieLevel = (LevelText) findViewById(R.id.txt_tie_level);
		tieCount = (TextView) findViewById(R.id.txt_tie_count);
		//组合信息
		rlCombLayout = (RelativeLayout)findViewById(R.id.rl_comb_layout);
		txtCombInfo = (TextView)findViewById(R.id.txt_comb_info);
		txtCombType = (TextView)findViewById(R.id.txt_comb_type);
		
		
		// Long press opens the copy dialog; with no bound bean it still opens, with id 0 and empty
		// content.
		this.setOnLongClickListener(new OnLongClickListener() 
		{
			@Override
			public boolean onLongClick(View arg0) 
			{
				WeiboCopyDialog copyDialog = new WeiboCopyDialog(mContext);
				long tId = 0;
				String content = "";
				if (mWeibo != null)
				{
					tId = mWeibo.getTwitterId();
					content = mWeibo.getContentInfo().getContent();
				}
				copyDialog.setInfo(1, tId, content);
				copyDialog.show();
				return true;
			}
		});
	}
	
	private void initData()
	{
		// Nothing is filled when no bean was given, so the views keep whatever they showed before.
		if (mWeibo != null)
		{
			initWeiboUserData(mWeibo, mWeibo.getPropertyInfo());
			// Runs after initWeiboUserData on purpose: it may hide txtLevel, which initUserData
			// has just made visible.
			initTieData(mWeibo.getUserStockInfo(), mWeibo.getUserInfo().getUserId());
			initComb(mWeibo.getPropertyInfo());
		}
	}
	
	private void initComb(PropertyInfo pInfo)
	{
		// The portfolio card is shown only for a positive account id; zero or negative hides it.
		if (pInfo.getAccountId() > 0)
		{
			rlCombLayout.setVisibility(VISIBLE);
			rlCombLayout.setOnClickListener(new CombClickListener(pInfo));
			int mId = pInfo.getMatchId();
			
			txtCombInfo.setText(pInfo.getAccountUserName() + "的组合");
			
			txtCombType.setVisibility(View.VISIBLE);
			// matchId 0 or 1 shows an A-share badge, 2 shows a Hong Kong badge, and any other
			// value hides the badge entirely.
			if (mId == 0 || mId == 1)
			{
				txtCombType.setText("A股");
				txtCombType.setBackgroundResource(R.xml.round_option_ah_shares);
			}
			else if (mId == 2)
			{
				txtCombType.setText("HK");
				txtCombType.setBackgroundResource(R.xml.round_option_hk_shares);
			}
			else
			{
				txtCombType.setText("");
				txtCombType.setVisibility(View.GONE);
			}
		}
		else
		{
			rlCombLayout.setVisibility(GONE);
		}
	}
	
	/**
	 * Opens the trading account screen for the post's portfolio, flagging whether it belongs to
	 * the logged-in user.
	 */
	private class CombClickListener implements View.OnClickListener
	{
		private PropertyInfo pInfo;
		
		CombClickListener(PropertyInfo pInfo)
		{
			this.pInfo = pInfo;
		}
		
		@Override
		public void onClick(View arg0) 
		{
			if (pInfo != null)
			{
				
				String name = UtilTool.toString(pInfo.getAccountUserName());
				
				// isSelf is true only when the account user name matches the current user's
				// nickname and UtilTool.isNull reports it as non-empty.
				boolean z = name.equals(User.getNicname()) && !UtilTool.isNull(name);
				Intent i = new Intent();
				i.setClass(mContext, TradeAccountActivity.class);
				i.putExtra("isSelf", z);
				i.putExtra("accountId", pInfo.getAccountId());
				// The title extra reuses the same "的组合" suffix shown on the card.
				i.putExtra("accountName", name + "的组合");
				i.putExtra("matchId", pInfo.getMatchId());
				i.putExtra("nicname", name);
				mContext.startActivity(i);
			}
		}
	}
	
	private void initGood(WeiboInfoBean mWeibo)
	{
		// The goods card is hidden here no matter which bean is passed; the argument is not read.
		llWares.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the share of "worth it" votes as a whole percent and colours the badge by band.
	 */
	private void initPercent(WaresInfoBean wares)
	{
		int worth = wares.getWorthUserCount();
		int notWorth = wares.getNotWorthUserCount();
		
		int total = worth + notWorth;
		
		// The badge is hidden only when nobody has voted and the viewer is not the goods owner;
		// the owner still sees 0 on blue.
		if (total <= 0 && User.getUserId() != wares.getUserId())
		{
			llPercent.setVisibility(View.GONE);
			llLayout.setVisibility(View.GONE);
		}
		else
		{
			int percent = 0;
			if (total > 0)
			{
				// Integer division truncates: 7 worth and 3 not worth gives 70 (red band), while 2
				// of 3 gives 66 (orange band) rather than 67.
				percent = (worth * 100) / total;
			}
			
			txtPercent.setText(percent + "");
			// Bands are below 30 blue, 30 to 59 orange, and 60 or more red.
			if (percent < 30)
			{
				llPercent.setBackgroundResource(R.xml.wares_bg_blue);
			}
			else if (percent < 60)
			{
				llPercent.setBackgroundResource(R.xml.wares_bg_orange);
			}
			else
			{
				llPercent.setBackgroundResource(R.xml.wares_bg_red);
			}
			
			llPercent.setVisibility(View.VISIBLE);
			llLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the author header, then decides whether the attachment area shows a quoted original
	 * post or this post's own attachments.
	 */
	private void initWeiboUserData(WeiboInfoBean mWeiboInfo, PropertyInfo prInfo)
	{
		initUserData(mWeiboInfo);
		
		WeiboInfoBean orgInfo = mWeiboInfo.getOrgTwitter();
		// A repost is recognised by a non-null original whose id is not 0; an id of 0 is treated
		// as no original.
		if (orgInfo != null && orgInfo.getTwitterId() != 0)
		{
			llAttach.setBackgroundResource(R.drawable.weibo_bg);
			// Tapping the quoted block opens the original post's detail screen with position 0.
			llAttach.setOnClickListener(new OpeClickListener(orgInfo, 0, 0));
			rlLayout.setVisibility(VISIBLE);
			
			UserInfo uInfo = orgInfo.getUserInfo();
			PropertyInfo pInfo = orgInfo.getPropertyInfo();
			
			userAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),
					userAvatar);
			userAvatar.setOnClickListener(new ClickListener(uInfo));			
			userNicname.setText(uInfo.getNickName());
			VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,userVerify);
			userPostTtime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));				
			txtUserLevel.showLeve(orgInfo.getUserStockLevel(), orgInfo.getUserStockRank());
			
			String type = pInfo.getTwitterType();
			// For a deleted original an empty type is passed to the parser, so its content is
			// parsed without the type-specific handling.
			if (pInfo.isDeleted())
			{
				type = "";
			}
		    
		    String content = orgInfo.getContentInfo().getContent();
		    
		    txtCommnet.setText(parser.parseAll(content, type, orgInfo));
	        txtCommnet.setMovementMethod(LinkTouchMethod.getInstance_2());
			
	        initGood(orgInfo);
	        
			// Images and attachment cards come from the original's property info, not from the
			// reposting post.
			initAttachment(pInfo.getImgs(), pInfo.getAttachment(), orgInfo, pInfo.getTwitterStatus());
		}
		else
		{
			llAttach.setBackgroundColor(white);
			rlLayout.setVisibility(GONE);
			initGood(mWeiboInfo);
			// No original: the attachment area shows this post's own images and cards on a white
			// background.
			initAttachment(prInfo.getImgs(), prInfo.getAttachment(), mWeiboInfo, prInfo.getTwitterStatus());
		}
	}
	
	/**
	 * Fills the header of the main post: avatar and name both open the author's page, plus verify
	 * badges, relative time, level, source line, title and body.
	 */
	private void initUserData(WeiboInfoBean mWeiboInfo)
	{
		UserInfo uInfo = mWeiboInfo.getUserInfo();
		PropertyInfo pInfo = mWeiboInfo.getPropertyInfo();
		
		avatar.setTag(uInfo.getImageUrl());
		DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),
				avatar);	
		avatar.setOnClickListener(new ClickListener(uInfo));
		
		nicname.setText(uInfo.getNickName());
		nicname.setOnClickListener(new ClickListener(uInfo));
		VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext, llVerify);			
		postTime.setText(WeiBoTime.getTime(pInfo.getPublishTimeStr()));
		
		txtLevel.setVisibility(View.VISIBLE);
		txtLevel.showLeve(mWeiboInfo.getUserStockLevel(), mWeiboInfo.getUserStockRank());
		
		// An empty source clears the line; otherwise it reads "来自" plus the source, and the repost
		// source "转发" is replaced by "分享了一条动态".
		if (UtilTool.isNull(pInfo.getComeFrom()))
		{
			comeFrom.setText("");
		}			
		else
		{
			String from = "来自" + pInfo.getComeFrom();
			if ("来自转发".equals(from))
			{
				from = "分享了一条动态";
			}
			comeFrom.setText(from);
		}
		
		String title = mWeiboInfo.getContentInfo().getTitle();
		// A non-empty title is shown in fake bold; an empty one is cleared and its view removed
		// from the layout with GONE.
		if (!UtilTool.isNull(title))
		{
			txtTitle.setText(title);
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.getPaint().setFakeBoldText(true);
		}
		else
		{
			txtTitle.setText("");
			txtTitle.setVisibility(View.GONE);
		}
	    
	    String content = mWeiboInfo.getContentInfo().getContent();
	    // The body goes to WeiboLayout with an empty type string, unlike the quoted post, which is
	    // parsed with its twitter type.
	    weiboLayout.showData(content, "", mWeiboInfo);
	}
	
	/**
	 * Shows the image at index in view, or hides view when the URL array is empty or too short.
	 * With two URLs, image1 and image2 show and image3 is hidden.
	 */
	private void initImage(String[] urls, int index, ImageView view)
	{
		if (UtilTool.isExtNull(urls))
		{
			view.setVisibility(View.GONE);
		}
		else if (urls.length > index)
		{
			view.setVisibility(View.VISIBLE);		
			view.setTag(urls[index]);
			// The third argument, 2, selects a DrawableManager loading mode whose meaning is
			// defined there.
			DrawableManager.INSTANCE.fetchDrawable(urls[index], view, 2);
			// The listener keeps the whole array and the index so the viewer can open on the
			// tapped image and page through the rest.
			view.setOnClickListener(new ImageClickListener(urls, index));
		}
		else
		{
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the full-screen image viewer with every URL of the post and the index to start at.
	 */
	private class ImageClickListener implements View.OnClickListener
	{
		private String[] imageUrls;
		private int index;
		
		ImageClickListener(String[] imageUrls, int index)
		{
			this.imageUrls = imageUrls;
			this.index = index;
		}
		
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent();    
			intent.setClass(mContext, ImageInfoActivity.class);    
	        
			intent.putExtra("image_index", index);
			intent.putExtra("imageUrl", imageUrls);
			
			// NEW_TASK allows starting the activity when mContext is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Fills the image row and at most one attachment card, chosen by a numeric type code at the
	 * start of the attachment string.
	 */
	private void initAttachment(String[] imageUrl, String attachment, WeiboInfoBean weibo, int state)
	{
		if (!UtilTool.isExtNull(imageUrl))
		{
	    	images.setVisibility(View.VISIBLE);
	    	initImage(imageUrl, 0, image1);
	    	initImage(imageUrl, 1, image2);
	    	initImage(imageUrl, 2, image3);	    
	    }
	    else
	    {
	    	images.setVisibility(View.GONE);
	    }
		
		// All three cards are hidden before the type check so a rebound layout never keeps a card
		// from the previous post.
		attaContent.setVisibility(View.GONE);
		llCombProfit.setVisibility(View.GONE);
		llReport.setVisibility(View.GONE);
		
		if (!UtilTool.isNull(attachment))
		{			
			// The type code is everything before the character that precedes the first "["; for
			// example, if "[" is at index 3, the code is the characters at 0 and 1.
			String type = UtilTool.substring(attachment, 0, attachment.indexOf("[") - 1);
			
			if ("6".equals(type))
			{
				attaContent.setVisibility(View.VISIBLE);
				attaContent.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
				// Type 6 is a news or announcement card; its label shows the first parsed field
				// and is left unset when parsing yields nothing.
				String[] str = UtilTool.fromJson(attachment);
				if (!UtilTool.isExtNull(str) && str.length >= 1)
				{
					attaContent.setText("新闻公告：" + str[0]);
				}
			}
			else if ("10".equals(type) || "11".equals(type))
			{
				llCombProfit.setVisibility(View.VISIBLE);				
				llCombProfit.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
				String[] str ;
				// Type 10 is pipe-separated while type 11 is parsed as JSON, but both share the
				// same field positions below.
				if ("10".equals(type))
				{
					str = attachment.split("\\|");
				}
				else
				{
					str = UtilTool.fromJson(attachment);
				}
				
				// At least six fields are needed: index 3 is the stock name, 1 the portfolio name
				// and 5 the nickname. Index 6, the avatar URL, is optional and defaults to an
				// empty string.
				if (!UtilTool.isExtNull(str) && str.length >= 6)
				{
					txtStockName.setText(str[3]);
					txtCombName.setText("所属组合：" + str[1]);
					String url = "";
					if (str.length >= 7)
					{
						url = str[6];
					}
					imgFace.setTag(url);
					DrawableManager.INSTANCE.fetchDrawable(url, imgFace);
					txtNicname.setText(str[5]);
				}
			}
			else if ("13".equals(type))
			{
				// Type 13 is a financial report card whose title is the third field.
				llReport.setVisibility(View.VISIBLE);
				llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
				imgRepIcon.setImageResource(R.drawable.icon_report);
				String[] str = UtilTool.fromJson(attachment);
				if (!UtilTool.isExtNull(str) && str.length >= 3)
				{
					txtReportTitle.setText(str[2]);
					txtRepType.setText("[财报]");
				}
			}
			else if ("15".equals(type))
			{
				// Type 15 is a research report card whose title is the second field.
				llReport.setVisibility(View.VISIBLE);
				llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
				imgRepIcon.setImageResource(R.drawable.icon_research_report);
				String[] str = UtilTool.fromJson(attachment);
				if (!UtilTool.isExtNull(str) && str.length >= 2)
				{
					txtReportTitle.setText(str[1]);
					txtRepType.setText("[研报]");
				}
			}
			else if ("16".equals(type))
			{				
				// Type 16 takes its title from the second field and its label from the third: 0
				// research, 1 financial, 2 announcement, 3 news. Any other value leaves the label
				// as it was.
				llReport.setVisibility(View.VISIBLE);
				llReport.setOnClickListener(new AttaClickListener(mContext, attachment, type, weibo));
				imgRepIcon.setImageResource(R.drawable.icon_report);
				String[] str = UtilTool.fromJson(attachment);
				if (!UtilTool.isExtNull(str) && str.length >= 2)
				{
					txtReportTitle.setText(str[1]);
					if (!UtilTool.isExtNull(str) && str.length >= 3)
					{
						String t = str[2];
						if ("0".equals(t))
						{
							txtRepType.setText("[研报]");
						}
						else if ("1".equals(t))
						{
							txtRepType.setText("[财报]");
						}
						else if ("2".equals(t))
						{
							txtRepType.setText("[公告]");
						}
						else if ("3".equals(t))
						{
							txtRepType.setText("[新闻]");
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Shows the card for the stock this post is tied to, or hides it together with the author's
	 * level badge when there is no stock info or its code is empty.
	 */
	private void initTieData(UserStockInfo usInfo, long userId)
	{
		if (usInfo == null || UtilTool.isNull(usInfo.getStockCode()))
		{
			llTieLayout.setVisibility(View.GONE);
			txtLevel.setVisibility(View.GONE);
		}
		else
		{
			llTieLayout.setVisibility(View.VISIBLE);
			llTieLayout.setOnClickListener(new TieClickListener(usInfo));
			txtTieStockName.setText(usInfo.getStockName());
			txtTieStockCode.setText(usInfo.getStockCode());
			
			UserInfo uInfo = usInfo.getUserInfo();
			
			tieAvatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(),
					tieAvatar);	
			tieNicname.setText(uInfo.getNickName());
			txtTieLevel.showLeve(usInfo.getLevel(), usInfo.getStockRank());
			
			String str = "共有" + usInfo.getPostCount() + "条动态";
			
			// The follower figure is posts plus comments: 5 posts and 3 comments produce
			// "共有5条动态，8人关注此帖".
			int count = usInfo.getPostCount() + usInfo.getCommentCount();
						
			str += "，" + count + "人关注此帖";
			tieCount.setText(str);
		}
	}
	
	/**
	 * Opens the payment screen for a goods item, keyed by the post id and the goods id.
	 */
	private void toWaresPay(long weiboId, String goodsId)
	{
		Intent i = new Intent();
        i.setClass(mContext, WaresPayActivity.class);
        i.putExtra("WeiboId", weiboId);
        i.putExtra("GoodsId", goodsId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
	}
	
	/**
	 * Opens the goods detail screen, passing the whole post bean as an extra.
	 */
	private void toWaresInfo(WeiboInfoBean result)
	{
		Intent i = new Intent();
        i.setClass(mContext, WaresInfoActivity.class);
        i.putExtra("WeiboInfo", result);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
	}
	
	/**
	 * Shows the login screen when a goods action is tried while logged out.
	 */
	private void toLoginDialog()
	{
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * Opens the tapped user's page: a stock account opens the stock info screen, any other user
	 * opens the achievements screen.
	 */
	private class ClickListener implements View.OnClickListener
	{
		private UserInfo user;
		
		ClickListener(UserInfo info)
		{
			user = info;
		}
		
		@Override
		public void onClick(View arg0) 
		{			
			boolean isStock = user.isStockUser();
			Intent i = new Intent();
			
			if (isStock)
			{
				String str = UtilTool.toString(user.getNickName());
				// A stock account's nickname is taken as name followed by the code in parentheses.
				// "ABC(600000)" gives start 3 and end 10, so the code is "600000" and the name
				// "ABC".
				int start = str.indexOf("(");
				int end = str.indexOf(")");
				String code = UtilTool.substring(str, start + 1, end);				
				String name = UtilTool.substring(str, 0, start);				
				
				i.setClass(mContext, StockInfoActivity.class);  
				i.putExtra("stockCode", code);
		        i.putExtra("stockName", name);
			}
			else
			{
				i.setClass(mContext, AchieveOtherActivity.class);
				i.putExtra("userId", user.getUserId());
		        i.putExtra("userName", user.getNickName());
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Routes a goods tap. Logged-out users get the login screen. The owner, or a buyer whose buy
	 * info reports isIsBuy, goes to the detail screen, and anyone else to payment.
	 */
	private class WareClickListener implements View.OnClickListener
	{
		private WeiboInfoBean mWeibo;
		
		WareClickListener(WeiboInfoBean mWeibo)
		{
			this.mWeibo = mWeibo;
		}
		
		@Override
		public void onClick(View arg0) 
		{
			if (!User.isLogin())
	    	{
				toLoginDialog();
	    	}
	    	else if (mWeibo != null)
	    	{
	    		WaresInfoBean wares = mWeibo.getGoodsSimpleInfo();
	    		// With no goods info on the post the tap does nothing.
	    		if (wares != null)
	    		{
	    			long userId = wares.getUserId();
	    			if (userId == User.getUserId())
	    			{
	    				toWaresInfo(mWeibo);
	    			}
	    			else
	    			{
	    				WaresBuyBean buy = mWeibo.getGoodsBuyInfo();
	    				if (buy != null && buy.isIsBuy())
	    				{
	    					toWaresInfo(mWeibo);
	    				}
	    				else
	    				{
	    					toWaresPay(mWeibo.getTwitterId(), wares.getGoodsId());
	    				}
	    			}
	    		}
	    	}
		}
	}
	
	/**
	 * Opens the detail screen for a post; the type argument is accepted but not stored.
	 */
	private class OpeClickListener implements View.OnClickListener
	{
		private WeiboInfoBean mWeiboInfo;
		private int position;
		
		OpeClickListener(WeiboInfoBean mWeiboInfo, int position, int type)
		{
			this.mWeiboInfo = mWeiboInfo;
			this.position = position;
		}
		
		@Override
		public void onClick(View arg0) 
		{
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			// Type "1" and the position are passed unchanged for PageWeiboInfoActivity to read.
			i.putExtra("Type", "1");
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", mWeiboInfo);
			mContext.startActivity(i);
		}
	}
	
	/**
	 * Opens the record of posts that the card's user made about the tied stock.
	 */
	private class TieClickListener implements View.OnClickListener
	{
		UserStockInfo usInfo;
		
		TieClickListener(UserStockInfo usInfo)
		{
			this.usInfo = usInfo;
		}
		
		@Override
		public void onClick(View arg0) 
		{
			if (usInfo != null)
			{
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				// The user id is sent as a String, not a long, so the receiver must read it with
				// getStringExtra.
				i.putExtra("userId", "" + usInfo.getUserInfo().getUserId());
				i.putExtra("userName", usInfo.getUserInfo().getNickName());
				i.putExtra("stockCode", usInfo.getStockCode());
				i.putExtra("stockName", usInfo.getStockName());
				i.putExtra("level", usInfo.getLevel());
				i.putExtra("stockRank", usInfo.getStockRank());
				// Opens on the first tab, with "from" set to true.
				i.putExtra("curIndex", 0);
				i.putExtra("from", true);				
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
}
