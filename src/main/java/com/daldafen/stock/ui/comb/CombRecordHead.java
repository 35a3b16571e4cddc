/*
 * Builds the header of one stock position inside a combination account. It shows the user's name
 * and avatar, the stock name, code and live quote, a level badge and the position's yield.
 * showData must run first: it reads the launching Intent into fields, looks up the child views,
 * shows any yield passed in, then creates the DAOs and starts the quote, user, sign and profit
 * requests. Their callbacks and the click handler all read the same fields (accountId, stockCode,
 * userInfo, isSelf). onRefresh repeats only the data step and reuses the views found earlier.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.comb.CombProfit;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.view.RoundedImageView;
import com.dalvivex.stock.R;

public class CombRecordHead extends RelativeLayout implements View.OnClickListener {
	private long userId;
	private long accountId;
	private String accountName;
	private Context mContext;
	private UserInfo userInfo;
	private boolean isSelf;
	private TextView txtUserName;
	private String stockCode;
	private String stockName;
	private TradeBarnBean tradeBarnBean;
	private Intent intent;
	private int level;
	private int stockRank;
	private CombInfoDao dao;
	private ActiveDao acDao;
	private TextView txtCumulativeGain;
	private TextView txtProfit;
	private TextView txtQuote;
	private int down;
	private int up;
	private int flat;
	private RoundedImageView faceImage;
	private AsyncImageLoader asyncImageLoader;
	private LevelText txtLevel;
	private UserInfoListener uListener;
	private LevelListener levelListener;
	private String shareYield="";
	private LinearLayout llCombinationDetails;
	
	private String formatNumber(Number num){
		return UtilTool.formatNumber(num);
	}
	
	public CombRecordHead(Context context) {
		super(context);
		mContext = context;
	}

	public CombRecordHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setUserInfoListener(UserInfoListener uListener) {
		this.uListener = uListener;
	}
	
	public void setLevelListener(LevelListener levelListener) {
		this.levelListener = levelListener;
	}
	
	/**
	 * The order matters. setProfit writes to txtProfit and uses the up/down/flat colours, so
	 * initStockYield can only run after initView has set them. initData needs the fields that
	 * initIntent fills in.
	 */
	public void showData(final Intent data) {
		initIntent(data);
		initView();
		initStockYield(data);
		initData();
	}
	
	/**
	 * Shows a yield passed in by the caller right away, before any request returns. It needs the
	 * "yield" extra; gainAmount defaults to 0 when absent. initCombStockInfo may later overwrite
	 * this display.
	 */
	private void initStockYield(Intent data){
		if(data != null && data.hasExtra("yield")){
			double yield = data.getDoubleExtra("yield", 0);
			double gainAmount = data.getDoubleExtra("gainAmount", 0);
			setProfit(yield,gainAmount);
		}
	}

	private void initColor() {
		down = getResources().getColor(R.color.down);
		up = getResources().getColor(R.color.up);
		flat = getResources().getColor(R.color.flat);
	}
	/**
	 * Accepts two Intent shapes. If "userId" is present without "userInfo", ids arrive as strings
	 * and are parsed only when numeric, so a non-numeric id leaves the field at 0. Otherwise the
	 * values are typed Bundle entries, and userId comes from the serialized UserInfo.
	 */
	private void initIntent(Intent data){
		if (data != null) {
			intent = data;
			if (data.hasExtra("userId") && !data.hasExtra("userInfo")) {
				String id = data.getStringExtra("accountId");
				if (UtilTool.isNumeric(id)) {
					accountId = UtilTool.toLong(id);
				}
				accountName=data.getStringExtra("accountName");
				stockCode = data.getStringExtra("stockCode");
				stockName = data.getStringExtra("stockName");
				String uId = data.getStringExtra("userId");
				if (UtilTool.isNumeric(uId)) {
					userId = UtilTool.toLong(uId);
					// isSelf is true only when the parsed id equals the logged-in user's id; it
					// controls the badge display and avatar caching.
					isSelf = userId == User.getUserId();
				}
			} else {
				Bundle bundle = data.getExtras();
				isSelf = bundle.getBoolean("isSelf");
				accountId = bundle.getLong("accountId", 0);
				stockCode = bundle.getString("stockCode");
				stockName = bundle.getString("stockName");
				accountName = bundle.getString("accountName");
				if(data.hasExtra("barnStock")){
					tradeBarnBean =(TradeBarnBean)bundle.getSerializable("barnStock");
					// The barn bean supplies code and name only when no stockCode extra was given.
					if(tradeBarnBean != null && UtilTool.isNull(stockCode)){
						stockCode = tradeBarnBean.getStockCode();
						stockName = tradeBarnBean.getStockName();
					}
				}
				if (data.hasExtra("userInfo")) {
					userInfo = (UserInfo) bundle
							.getSerializable("userInfo");
					if(userInfo!=null){
						userId=userInfo.getUserId();
					}
					}
			}
			// When "level" is present, initSignInfo uses these values and skips the network
			// lookup.
			if(data.hasExtra("level")){
				level = data.getIntExtra("level", 0);
				stockRank = data.getIntExtra("stockRank", 0);
			}
		}
	}
	private void initView() {
		initColor();
		initLayout();
	}
	/**
	 * The DAOs are created here, not in initView, because the quote and profit callbacks read the
	 * dao field. Each refresh creates new instances.
	 */
	private void initData(){
		dao = new CombInfoImpl(mContext);
		acDao = new ActiveImpl(mContext);
		initQuote(stockCode);
		initUserInfo();
		initSignInfo();
		initCombStockInfo(accountId, stockCode);
	}
	
	private void initSignInfo() {
		if(intent  != null && intent.hasExtra("level")){
			StockSignBean bean = new StockSignBean();
			bean.setLevel(level);
			bean.setStockRank(stockRank);
			showLevel(bean);
		}else{
			initHttpSignInfo();
		}
	}

	private void initHttpSignInfo() {
		if (acDao != null) {
			acDao.getStockSignInfo(stockCode, userId,
					new ResultListener<StockSignBean>() {
						@Override
						public void onSucc(StockSignBean result) {
							showLevel(result);
						}

						@Override
						public void onRequestEnd() {
						}
					});
		}
	}

	/**
	 * Nothing is shown if initLayout has not set txtLevel. The listener is told only about a
	 * non-null result, although showLeve may receive null.
	 */
	private void showLevel(StockSignBean signInfo) {
		if (txtLevel != null) {
			txtLevel.showLeve(signInfo, isSelf);
			if (levelListener != null && signInfo != null) {
				levelListener
				.showLevel(signInfo.getLevel(), signInfo.getStockRank());
			}
		}
	}

	/**
	 * Child views are found by id inside this layout, so the inflated XML must contain every id
	 * used here. The non-clickable state applies only when an Intent was given.
	 */
	private void initLayout() {
		asyncImageLoader = new AsyncImageLoader(mContext);
		asyncImageLoader.setCache2File(true, true);
		txtUserName=(TextView) findViewById(R.id.txt_username);
		if(intent!=null&&intent.hasExtra("userName")){
			String userName=intent.getStringExtra("userName");
			txtUserName.setText(userName);
		}
		faceImage = (RoundedImageView) findViewById(R.id.iv_userimage);
		faceImage.setOnClickListener(this);
		llCombinationDetails=(LinearLayout) findViewById(R.id.ll_combinationDetails);
		llCombinationDetails.setOnClickListener(this);
		initUserView();

		txtLevel = (LevelText) findViewById(R.id.txt_level);
		txtProfit = (TextView) findViewById(R.id.txt_profit);
		txtCumulativeGain = (TextView) findViewById(R.id.txt_cumulative_gain);
		TextView txtCombName = (TextView) findViewById(R.id.txt_comb_name);
		txtCombName.setOnClickListener(this);
		// For example, name "X" and code "c" show as "X(" + toStockCode("c") + ")".
		txtCombName.setText(stockName + "(" + UtilTool.toStockCode(stockCode)
				+ ")");
		txtQuote = (TextView) findViewById(R.id.txt_floatingwin);
		TextView txtLookComb=(TextView) findViewById(R.id.txt_look_comb);
		ImageView imgComb1=(ImageView) findViewById(R.id.img_comb1);
		ImageView imgComb2=(ImageView) findViewById(R.id.img_comb2);
		
		if(intent !=null){
			// An accountId of 0 or less means there is no position: the profit text and the links
			// to details are hidden.
			if (accountId <= 0) {
				llCombinationDetails.setClickable(false);
				txtCumulativeGain.setText("尚未买入");		
				txtProfit.setVisibility(View.GONE);
				txtLookComb.setVisibility(View.GONE);
				imgComb1.setVisibility(View.GONE);
				imgComb2.setVisibility(View.GONE);
			}else{
				llCombinationDetails.setClickable(true);
			}
		}
	}
	
	/**
	 * Fetches header info only when the Intent carried no UserInfo. A non-null result replaces
	 * userInfo, notifies uListener, then redraws the name and avatar.
	 */
	private void initUserInfo() {
		if (userInfo == null) {
			final PersonInfoDao dao = new PersonInfoImpl(mContext);
			MFrameTask<PersonBean> task = new MFrameTask<PersonBean>();
			task.setTaskListener(new TaskListener<PersonBean>() {
				@Override
				public PersonBean doInBackground() {
					return dao.getHeaderInfo(userId, User.getUserId());
				}

				@Override
				public void onPostExecute(PersonBean personBean) {
					if (personBean != null) {
						UserInfo uInfo = personBean.getUserInfo();
						if (uInfo != null) {
							userInfo = uInfo;
							if (uListener != null) {
								uListener.onUserInfo(userInfo);
							}
							initUserView();
						}
					}
				}
			});
		}
	}
	

	/**
	 * On a result, the quote is either shown as price plus change percent, or replaced by a status
	 * label. A null result leaves txtQuote unchanged.
	 */
	private void initQuote(final String stockCode) {
		MFrameTask<OptionalBean> task = new MFrameTask<OptionalBean>();
		task.setTaskListener(new TaskListener<OptionalBean>() {
			@Override
			public OptionalBean doInBackground() {
				return dao.getPcts(stockCode);
			}

			@Override
			public void onPostExecute(OptionalBean result) {
				String s="";
				if (result != null) {
					boolean isEffective = true;
					boolean isDelist = false;
					boolean isSuspension = false;
					String code = result.getStockCode();

					// Index codes skip the status checks and are always shown as effective. For
					// other codes, deal states "6", "8" and "5" suppress the price; "8" also
					// counts as delisted and "5" as suspended.
					if (!UtilTool.isIndex(code)) {
						if (result.isDelist()) {
							isEffective = false;
							isDelist = true;
						} else {
							String status = result.getDealState();
							if ("6".equals(status)) {
								isEffective = false;
							} else if ("8".equals(status)) {
								isEffective = false;
								isDelist = true;
							} else if ("5".equals(status)) {
								isEffective = false;
								isSuspension = true;
							}
						}
					}

					if (isEffective) {
						double price = result.getPrice();
						double pctPrice = result.getPctPrice();
						int flatColor = flat;
						int color;
						// Only a positive change gets an explicit "+" prefix. A price p with
						// change text "1.5" becomes formatNumber(p) + "(+1.5%)".
						if (pctPrice < 0) {
							color = down;
						} else if (pctPrice > 0) {
							color = up;
							s = "+";
						} else {
							color = flat;
						}
						String str = formatNumber(price);
						str = str + "(" + s + result.getPctStr() + "%)";
						txtQuote.setText(str);
						txtQuote.setTextColor(color);
					} else if (isDelist) {
						txtQuote.setText("退市");
					} else if (isSuspension) {
						txtQuote.setText("停牌");
					} else {
						txtQuote.setText("--");
					}
				}
			}
		});
	}
	/**
	 * Called twice: from initLayout with any Intent UserInfo, and again after initUserInfo fetches
	 * one. With no userInfo, the name set from the "userName" extra stays. An empty URL falls back
	 * to the default avatar.
	 */
	private void initUserView() {
		if (userInfo != null) {
			String nickName = userInfo.getNickName();
			String url = userInfo.getImageUrl();
			txtUserName.setText(nickName);
			if(!UtilTool.isNull(url)){
				// Only the viewer's own avatar URL is stored on User.
				if (isSelf) {
					User.setImage(url);
				}
				url = UtilTool.toBigImageUrl(url);
				asyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(int position,
									Drawable imageDrawable, String imageUrl) {
								faceImage.setImageDrawable(imageDrawable);
							}
						});
			}else{
				faceImage.setImageResource(R.drawable.default_avatar);
			}
		}
	}
	/**
	 * Runs only for a real account (accountId > 0). A non-null result overwrites any yield shown
	 * from the Intent.
	 */
	private void initCombStockInfo(long accountId, String stockCode) {
		if (dao != null && accountId > 0) {
			dao.getCombStockInfo(accountId, stockCode, new ResultListener<CombProfit>() {
				
				@Override
				public void onSucc(CombProfit cpf) {
					if(cpf!=null){
						setProfit(cpf.getYield(), cpf.getGainAmount());
					}
				}
				
				@Override
				public void onRequestEnd() {
					
				}
			});
		}
	}
	
	/**
	 * The displayed percent is yield / 100. For example, yield 1234 gives formatNumber(12.34),
	 * coloured up; zero keeps the flat colour with no sign.
	 */
	private void setProfit(double yield, double gainAmount) {
		int color = flat;
		String rateStr = "";
		if (yield > 0) {
			rateStr = "+";
			color = up;
		} else if (yield < 0) {
			color = down;
		}
		String profitStr = formatNumber(yield / 100); // 收益比
		 
		String str="("+rateStr+profitStr+"%)";
		
		// At 10000 or more in either direction, the amount is scaled to units of 10000 with the
		// "万" suffix: 25000 becomes formatNumber(2.5) + "万(+12.34%)". Smaller amounts use Java's
		// default double text, such as "500.0(+12.34%)".
		if (gainAmount>= 10000 || gainAmount <= -10000) {
			double gainamount=gainAmount/(10000);
			shareYield= formatNumber(gainamount) + "万" + str;
		}else{
			shareYield= gainAmount+str;
		}
		// accountId must already be set by initIntent, since it decides whether the profit is
		// shown even when a yield was passed in.
		if (accountId <= 0) {
			llCombinationDetails.setClickable(false);
			txtCumulativeGain.setText("尚未买入");
			txtProfit.setVisibility(View.GONE);
		}
		else{
			llCombinationDetails.setClickable(true);
			txtProfit.setText(profitStr+"%");
			txtProfit.setTextColor(color);
		}
	}
	/**
	 * Returns "" until setProfit has run once.
	 */
	public String getShareYield(){
		return shareYield;
	}
	public interface UserInfoListener {
		public void onUserInfo(UserInfo userInfo);
	}

	public interface LevelListener {
		public void showLevel(int level, int stockRank);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an Activity when mContext is not itself an
	 * Activity.
	 */
	public void onClick(View view) {
		Intent jumpIntent = new Intent();
		switch (view.getId()) {
		case R.id.iv_userimage:  // 点击查看他人信息
			jumpIntent.setClass(mContext, AchieveOtherActivity.class);
			// userId is sent as a long extra, while initIntent's first branch reads "userId" as a
			// string.
			jumpIntent.putExtra("userId", userId);
			if (userInfo != null) {
				jumpIntent.putExtra("userName", userInfo.getNickName());
			}		
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(jumpIntent);
			break;
		case R.id.txt_comb_name: // 点击查看股票概要信息
			jumpIntent.setClass(mContext, StockInfoActivity.class);
			jumpIntent.putExtra("stockCode", stockCode);
			jumpIntent.putExtra("stockName", stockName);
			jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(jumpIntent);
			break;
		case R.id.ll_combinationDetails: //点击进入单个持仓信息
			combinationDetails();
			break;
		}
	}

	/**
	 * Reached only while the details row is clickable, which setProfit and initLayout allow only
	 * for accountId > 0. userInfo may be null here.
	 */
	private void combinationDetails() {
		Intent jumpIntent = new Intent();
		jumpIntent.setClass(mContext, TradeAccountActivity.class);
		jumpIntent.putExtra("accountId", accountId);
		jumpIntent.putExtra("accountName", accountName);
		jumpIntent.putExtra("userInfo", userInfo);
		jumpIntent.putExtra("isSelf", isSelf);
		jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(jumpIntent);
	}

	/**
	 * Reloads the quote, sign info and profit. User info is fetched again only while userInfo is
	 * still null. The Intent is not re-read.
	 */
	public void onRefresh() {
		initData();
	}
}
