/*
 * Fills a header view for one stock within one trading account: it reads the launch Intent, binds
 * child views found by id, and then requests quote, user, activity level, profit and position data
 * whose callbacks write into those views. showData must be the first call, because it runs the
 * steps in a fixed order. Intent fields come first, since view binding reads isSelf, the names and
 * accountId. Views and colours come next, since setProfit and every callback write to them, and
 * data requests come last. Results reach the host through two listener interfaces, and taps on the
 * avatar, stock name and position row each open a different activity.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 跟单界面组合收益率信息布局界面
 */
public class CombRecordInfoHead extends LinearLayout implements View.OnClickListener{
	
	private TextView txtPercentage,txtQuote,txtIncome,txtProfit,txtPositionStatus,txtNoBuy,txtDealTime;
	private CombInfoDao dao;
	private long accountId,userId;
	private String stockCode,stockName,accountName;
	private TextView txtUserName;
	private UserInfo userInfo;
	private boolean isSelf;
	private RoundedImageView faceImage;
	private AsyncImageLoader asyncImageLoader;
	private LinearLayout llStock,llLevel,llPosition;
	/**
	 * Set only in the Bundle branch of initIntent; in the string-extras branch it stays 0, so the
	 * hidden-account check in onClick cannot trigger there.
	 */
	private int accountLockStatus;//1非公开
	/**
	 * Colour ints for gain, loss and no change, loaded by initColor; they are 0 until initView has
	 * run.
	 */
	private int up,down,flat;
	private TradeBarnBean tradeBarnBean;
	private UserInfoListener uListener;
	private ProgressBar pbLoad;
	/**
	 * Profit summary built by setProfit; it stays empty until a yield arrives from the Intent or
	 * the server.
	 */
	private String shareYield = "";
	private LevelText txtLevel;
	/**
	 * Read from the Intent only when it carries a level extra, which lets initSignInfo skip the
	 * network request.
	 */
	private int level,stockRank;
	private CombBarnStockListener barnStockListener;
	private Intent intent;
	private ActiveDao acDao;
	private Context mContext;
	
	/** 调仓股票信息监听 */
	public interface CombBarnStockListener{
		public void onCombBarnStock(TradeBarnBean barnBean);
	}
	/** 用户信息监听 */
	public interface UserInfoListener{
		public void onUserInfo(UserInfo userInfo);
	}
	
	public void setBarnStockListener(CombBarnStockListener barnStockListener) {
		this.barnStockListener = barnStockListener;
	}
	
	public void setUserInfoListener(UserInfoListener uListener) {
		this.uListener = uListener;
	}
	
	public CombRecordInfoHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	public CombRecordInfoHead(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Each call creates a new image loader, new DAOs and new requests, so calling it again repeats
	 * all of them.
	 */
	public void showData(Intent i){
		initIntent(i);
		initView();
		initStockYield(i);
		initData();
	}
	
	/**
	 * Shows a yield passed in the Intent at once; a later server result from initCombStockInfo
	 * overwrites it. gainAmount defaults to 0 when only yield is present.
	 */
	private void initStockYield(Intent i) {
		if(i != null){
			if(i.hasExtra("yield")){
				double yield = i.getDoubleExtra("yield", 0);
				double gainAmount = i.getDoubleExtra("gainAmount", 0);
				setProfit(yield, gainAmount);
			}
		}
	}

	private void initColor() {
		down = getResources().getColor(R.color.down);
		up = getResources().getColor(R.color.up);
		flat = getResources().getColor(R.color.flat);
	}

	/**
	 * 初始化Intent
	 */
	private void initIntent(Intent i) {
		if(i != null){
			intent = i;
			// Two Intent shapes are accepted: string extras keyed by userId with no userInfo
			// object, or a Bundle of typed values. In the first shape, non-numeric ids leave
			// accountId and userId at 0, and isSelf is decided only when userId parses.
			if(i.hasExtra("userId") && !i.hasExtra("userInfo")){
				String id = i.getStringExtra("accountId");
				if(UtilTool.isNumeric(id)){
					this.accountId = UtilTool.toLong(id);
				}
				this.accountName = i.getStringExtra("accountName");
				this.stockCode = i.getStringExtra("stockCode");
				this.stockName = i.getStringExtra("stockName");
				String uId = i.getStringExtra("userId");
				if(UtilTool.isNumeric(uId)){
					this.userId = UtilTool.toLong(uId);
					isSelf = this.userId == User.getUserId();
				}
			}else{
				Bundle b = i.getExtras();
				isSelf = b.getBoolean("isSelf");
				accountLockStatus = b.getInt("accountLockStatus");
				this.accountId = b.getLong("accountId");
				this.stockCode = b.getString("stockCode");
				this.stockName = b.getString("stockName");
				this.accountName = b.getString("accountName");
				// A position passed in supplies the code and name only when the stockCode extra is
				// empty. It also makes initCombBarnStock skip its request later.
				if(i.hasExtra("barnStock")){
					this.tradeBarnBean = (TradeBarnBean)b.getSerializable("barnStock");
					if(this.tradeBarnBean != null){
						if(UtilTool.isNull(this.stockCode)){
							this.stockCode = tradeBarnBean.getStockCode();
							this.stockName = tradeBarnBean.getStockName();
						}
					}
				}
				if(i.hasExtra("userInfo")){
					this.userInfo = (UserInfo)b.getSerializable("userInfo");
					if(this.userInfo != null){
						this.userId = this.userInfo.getUserId();
					}
				}
			}
			// stockRank is read only alongside level and defaults to 0 if that extra is absent.
			if(i.hasExtra("level")){
				level = intent.getIntExtra("level", 0);
				stockRank = intent.getIntExtra("stockRank", 0);
			}
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		initColor();
		initLayout();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		dao = new CombInfoImpl(mContext);
		acDao = new ActiveImpl(mContext);
		initQuote(stockCode);
		initUserInfo();
		initSignInfo();
		initCombStockInfo(this.accountId,this.stockCode);
		initCombBarnStock(this.accountId,this.stockCode);
	}

	private void initSignInfo() {
		// With a level extra, the level is built locally and the spinner is hidden at once;
		// otherwise the spinner stays until the request ends.
		if(intent != null && intent.hasExtra("level")){
			pbLoad.setVisibility(View.GONE);
			StockSignBean bean = new StockSignBean();
			bean.setLevel(level);
			bean.setStockRank(stockRank);
			showLevel(bean, isSelf);
		}else{
			initHttpSignInfo();
		}
	}
	
	private void initHttpSignInfo(){
		if(acDao != null){
			acDao.getStockSignInfo(stockCode, userId, new ResultListener<StockSignBean>(){
				@Override
				public void onRequestEnd() {
					// Hides the spinner whether or not the request succeeded.
					pbLoad.setVisibility(GONE);
				}
				
				@Override
				public void onSucc(StockSignBean result) {
					showLevel(result, isSelf);
				}
			});
		}
	}
	/**
	 * 展示等级
	 */
	private void showLevel(StockSignBean signInfo,boolean isSelf) {
		// The level row becomes visible even when txtLevel is not found.
		llLevel.setVisibility(View.VISIBLE);
		if(txtLevel != null){
			txtLevel.showLeve(signInfo, isSelf);
		}
	}

	/**
	 * 初始化View
	 */
	private void initLayout() {
		asyncImageLoader = new AsyncImageLoader(mContext);
		asyncImageLoader.setCache2File(true, true);
		txtUserName = (TextView)findViewById(R.id.txt_username);
		
		faceImage = (RoundedImageView)findViewById(R.id.iv_userimage);
		faceImage.setOnClickListener(this);
		// Called here so that a userInfo supplied by the Intent shows immediately; initUserInfo
		// calls it again after a fetch.
		initUserView();
		
		llLevel = (LinearLayout)findViewById(R.id.ll_level_info);
		// Replaces the label with wording about another user; for the user's own view the layout
		// text is kept.
		if(!isSelf){
			TextView txtLevelDesc = (TextView)findViewById(R.id.txt_level_desc);
			txtLevelDesc.setText("他在该股\n活跃等级");
		}
		pbLoad = (ProgressBar)findViewById(R.id.pbar_load);
		txtLevel = (LevelText)findViewById(R.id.txt_level);
		
		txtProfit = (TextView)findViewById(R.id.txt_profit);
		txtPercentage = (TextView)findViewById(R.id.txt_percentage);
		TextView txtCombNo = (TextView)findViewById(R.id.txt_comb_code);
		txtIncome = (TextView)findViewById(R.id.txt_income);
		TextView txtCombName = (TextView)findViewById(R.id.txt_comb_name);
		LinearLayout llCombName = (LinearLayout)findViewById(R.id.ll_comb_name);
		llCombName.setOnClickListener(this);//跳转到股票的交易信息界面
		
		TextView txtCombinationName = (TextView)findViewById(R.id.txt_combination_name);
		txtQuote = (TextView)findViewById(R.id.txt_floatingwin);
		txtPositionStatus = (TextView)findViewById(R.id.txt_position_status);
		txtDealTime =  (TextView)findViewById(R.id.txt_deal_time);
		
		llStock = (LinearLayout)findViewById(R.id.ll_stock);
		llPosition = (LinearLayout)findViewById(R.id.ll_position);
		llPosition.setOnClickListener(this);//跳转到交易中心
		txtNoBuy = (TextView)findViewById(R.id.ll_no_buy);
		
		txtCombName.setText(stockName);
		txtCombNo.setText(UtilTool.toStockCode(stockCode));
		txtCombinationName.setText("【"+accountName+"】");
		
		// accountId stays 0 when it is missing or non-numeric, which hides the stock and position
		// rows and shows the not-bought text instead.
		if(accountId <= 0){
			llStock.setVisibility(View.GONE);
			llPosition.setVisibility(View.GONE);
			txtNoBuy.setVisibility(View.VISIBLE);
		}else{
			llStock.setVisibility(View.VISIBLE);
			llPosition.setVisibility(View.VISIBLE);
			txtNoBuy.setVisibility(View.GONE);
		}
	}
	
	private void initUserInfo() {
		// Fetches only when the Intent gave no userInfo. On a non-null result it stores the user,
		// notifies uListener, then redraws the avatar and name.
		if(userInfo == null){
			final PersonInfoDao dao = new PersonInfoImpl(mContext);
			MFrameTask<PersonBean> task = new MFrameTask<PersonBean>();
			task.setTaskListener(new TaskListener<PersonBean>(){
				@Override
				public PersonBean doInBackground() {
					// Passes both the viewed user and the logged-in user.
					PersonBean bean = dao.getHeaderInfo(userId,User.getUserId());
					return bean;
				}
				
				@Override
				public void onPostExecute(PersonBean personBean) {
					if(personBean != null){
						UserInfo uInfo = personBean.getUserInfo();
						if(uInfo != null){
							userInfo = uInfo;
							if(uListener != null){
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
	 * 请求行情
	 */
	private void initQuote(final String stockCode) {
		MFrameTask<OptionalBean> task = new MFrameTask<OptionalBean>();
		task.setTaskListener(new TaskListener<OptionalBean>(){
			@Override
			public OptionalBean doInBackground() {
				return dao.getPcts(stockCode);
			}
			@Override
			public void onPostExecute(OptionalBean result) {
				if(result != null){
					boolean isEffective = true; //true是正常股票，false为停牌或者退市股票 
					boolean isDelist = false; //true退市
					boolean isSuspension = false; //true停牌
					String status;
					String code = result.getStockCode();
					// Index codes skip the status checks and are always treated as effective. For
					// stocks, the delist flag takes precedence over the deal state. States 8 and 5
					// map to delisted and suspended per the inline comments, while 6 only blocks
					// the quote so that "--" is shown.
					if(!UtilTool.isIndex(code)){
						if(result.isDelist()){//退市
							isEffective = false;
							isDelist = true;
						}else{
							status = result.getDealState();
							if("6".equals(status)){
								isEffective = false;
							}else if("8".equals(status)){//退市
								isEffective = false;
								isDelist = true;
							}else if("5".equals(status)){//停牌
								isEffective = false;
								isSuspension = true;
							}
						}
					}
					if(isEffective){
						double now, per;
						int upTag = flat;
						String sign = "";
						now = result.getPrice();
						per = result.getPctPrice();
						// The colour and the "+" follow the sign of the percentage change. For
						// example, per 2.1 gives the up colour and price(+pctStr%), while per 0
						// gives the flat colour with no sign.
						if(per < 0){
							upTag = down;
							sign = "";
						}else if(per > 0){
							upTag = up;
							sign = "+";
						}else{
							upTag = flat;
							sign = "";
						}
						String str = formatNumber(now);
						str += "("+sign+result.getPctStr()+"%)";
						txtQuote.setText(str);
						txtQuote.setTextColor(upTag);
					}else{
						if(isDelist){
							txtQuote.setText("退市");	
						}else if(isSuspension){
							txtQuote.setText("停牌");
						}else{
							txtQuote.setText("--");
						}
					}
				}
			}
		});
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserView() {
		if(userInfo != null){
			String nickName = userInfo.getNickName();
			String url = userInfo.getImageUrl();
			txtUserName.setText(nickName);
			if(!UtilTool.isNull(url)){
				// For the logged-in user, the original URL is saved to User before toBigImageUrl
				// converts it for loading.
				if(isSelf){
					User.setImage(url);
				}
				url = UtilTool.toBigImageUrl(url);
				asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback(){
					@Override
					public void imageLoaded(int index, Drawable imageDrawable,
							String imageUrl) {
						faceImage.setImageDrawable(imageDrawable);
					}
				});
			}else{
				// An empty URL falls back to the bundled default avatar.
				faceImage.setImageResource(R.drawable.default_avatar);
			}
		}
	}
	
	/**
	 * 获得该跟单股票信息,包括请求股票的盈利及盈亏
	 */
	private void initCombStockInfo(long accountId,String stockCode) {
		// Skipped when accountId is 0 or below, which leaves any yield from the Intent in place.
		if(dao != null){
			if(accountId > 0){
				dao.getCombStockInfo(accountId,stockCode,new ResultListener<CombProfit>(){
					@Override
					public void onRequestEnd() {

					}
					
					@Override
					public void onSucc(CombProfit cpf) {
						if(cpf != null){
							setProfit(cpf.getYield(),cpf.getGainAmount());
						}
					}
				});
			}
		}
	}

	/**
	 * 设置盈利百分比和金额
	 */
	private void setProfit(double yield,double gainAmount) {
		// The colour and sign follow yield; a loss gets no added sign.
		int color = flat;
		String sign = "";
		if(yield > 0){
			color = up;
			sign = "+";
		}else if(yield < 0){
			color = down;
		}
		// yield arrives scaled by 100, so 1234 becomes 12.34 before formatting.
		String profitStr = formatNumber(yield/100);
		String str = "("+sign+profitStr+"%)";
		// Amounts of ±10000 or more are shown in units of 万, so 25000 becomes 2.5万; smaller
		// amounts use String.valueOf without formatting. Only shareYield uses this rule, while
		// txtIncome below shows the full formatted amount.
		if(gainAmount >= 10000 || gainAmount<=-10000){
			double gainamount = gainAmount/10000;
			
			shareYield = formatNumber(gainamount)+"万"+str;
		}else{
			shareYield = String.valueOf(gainAmount)+str;
		}
		
		txtProfit.setText(profitStr+"");
		txtPercentage.setText("%");
		txtIncome.setText("("+formatNumber(gainAmount)+")");
		txtProfit.setTextColor(color);
		txtIncome.setTextColor(color);
		txtPercentage.setTextColor(color);
	}
	
	public String getShareYield() {
		return shareYield;
	}

	private String formatNumber(Number num){
		return UtilTool.formatNumber(num);
	}
	
	/**
	 * 获得该跟单股票信息,包括请求股票的持仓状态
	 */
	private void initCombBarnStock(long accountId,String stockCode) {
		// A position taken from the Intent is shown without a request and without notifying
		// barnStockListener.
		if(tradeBarnBean != null){
			combBarnStock(tradeBarnBean);
		}else{
			initStock(accountId,stockCode);
		}
	}
	
	private void combBarnStock(TradeBarnBean result){
		// A missing position object is shown as a cleared holding.
		if(result == null){
			txtPositionStatus.setText("已清仓");
		}else{
			txtPositionStatus.setText("持仓中");
		}
	}

	private void initStock(long accountId,String stockCode){
		dao.getCombBarnStock(accountId,stockCode,new ResultListener<TradeBarnBean>(){
			@Override
			public void onRequestEnd() {
				
			}
			@Override
			public void onSucc(TradeBarnBean result) {
				// Stores the result, even when it is null, then passes the same value to the
				// listener so that the host sees the same state.
				tradeBarnBean = result;
				combBarnStock(tradeBarnBean);
				if(barnStockListener != null){
					barnStockListener.onCombBarnStock(result);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		switch (view.getId()) {
		case R.id.iv_userimage://他人资产信息
			i.setClass(mContext, AchieveOtherActivity.class);
			i.putExtra("userId", userId);
			if(userInfo != null){
				i.putExtra("userName", userInfo.getNickName());
			}
			break;
		case R.id.ll_comb_name://某只股票的交易信息
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			break;
		case R.id.ll_position://交易中心
			// Another user's locked account shows a toast and opens nothing.
			if(!isSelf && 1==accountLockStatus){
				Toast.makeText(mContext, "该组合已隐藏", Toast.LENGTH_SHORT).show();
				return;
			}
			i.setClass(mContext, TradeAccountActivity.class);
			i.putExtra("accountId", accountId);
			i.putExtra("accountName", accountName);
			i.putExtra("userInfo", userInfo);
			i.putExtra("isSelf", isSelf);
			break;
		}
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	/**
	 * Does nothing before showData has bound txtDealTime, or when time is empty.
	 */
	public void RefreshTime(String time){
		if(txtDealTime!=null&&!UtilTool.isNull(time)){
			txtDealTime.setText(time);
		}
	}
}
