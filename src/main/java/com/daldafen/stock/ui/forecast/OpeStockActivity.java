/*
 * Hosts three tabs for one user and one stock, each backed by a fragment shown in the same
 * container: OpeStockWeibo, OpeStockForecast and OpeStockComb. onCreate reads the launch intent
 * first, because initView uses the stock, user, time, isShow and starting index set there; the
 * avatar loads last. Tab state lives in four parallel view arrays indexed 0 to 2, which initView
 * fills and ClickListener restyles on each tap. Each fragment is built once with its arguments and
 * reused on later switches. The avatar opens a profile screen and the stock name opens a stock
 * screen, each in a new task.
 */
package com.daldafen.stock.ui.forecast;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.app.MFragmentActivity;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.daldafen.stock.view.RoundedImageView;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

/***
 * 操作股中间层
 *
 */
public class OpeStockActivity extends MFragmentActivity{
	/***所有图标控件*/
	private ImageView[] imgViews;
	/***所有标题控件*/
	private TextView[] txtViews;
	/**
	 * Parallel id arrays: position i of each array belongs to tab i, so all four must keep the
	 * same order.
	 */
	private int[] imgResIds = {R.id.img_weibo, R.id.img_forecast, R.id.img_business};
	private int[] txtResIds = {R.id.txt_weibo, R.id.txt_forecast, R.id.txt_business};
	private int[] llTitlesResIds = {R.id.ll_weibo, R.id.ll_forecast, R.id.ll_business};
	private int[] llChkResIds = {R.id.ll_layout1, R.id.ll_layout2, R.id.ll_layout3};
	
	/***选中状态图标*/
	private int imgChk = R.drawable.ope_check_true;
	/***Fragment容器资源id*/
	private int flResId = R.id.fl_chart_container;
	/***当前栏目描述*/
	private TextView txtDesc;
	/**
	 * Starting tab taken from the intent; it indexes the view arrays directly, so it must be 0, 1
	 * or 2.
	 */
	private int index = 0;
	private LinearLayout[] llTitles;
	private LinearLayout[] llChkViews;
	/***图表容器*/
	private OpeStockWeibo opeWeibo;
	private OpeStockForecast opeForecast;
	private OpeStockComb opeComb;
	
	/***粉丝*/
	private UserInfo userInfo;
	/***用户ID*/
	private long userId;
	/***股票代码*/
	private String stockCode;
	/***股票名称*/
	private String stockName;
	
	private String time;
	
	/***头像*/
	private RoundedImageView faceImage;
	
	/***是否显示仓位*/
	private boolean isShow = true;
	private TextView txtWeight1;
	private TextView txtWeight2;
	private ImageView imgGd;
	private TextView txtGd;
	
	/**
	 * Selected tabs use redColor for their title text, unselected ones ashColor.
	 */
	private int redColor = Color.parseColor("#e84338");
	private int ashColor = Color.parseColor("#999999");
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.ope_stock_activity);
        
        // Must run before initView, which reads userInfo, stockName, index and isShow set here.
        initIntent();
        initView();
        initUserView();
    }

    /***
     * 获取intent中的信息
     */
    private void initIntent() {
    	Intent i = getIntent();
    	// userId stays 0 when no userInfo is passed, and the fragments receive that 0.
    	userInfo = (UserInfo) i.getExtras().getSerializable("userInfo");
    	if(userInfo != null) {
    		userId = userInfo.getUserId();
    	}
    	// isShow defaults to true when the extra is absent, and index defaults to 0, the first
    	// tab.
    	isShow = i.getBooleanExtra("isShow", true);
    	stockCode = i.getStringExtra("stockCode");
    	stockName = i.getStringExtra("stockName");
    	time = i.getStringExtra("time");
    	index = i.getIntExtra("index", 0);
    }
    
    private void initUserView()
    {
    	if(userInfo != null) {
    		String url = userInfo.getImageUrl();
    		// Loads only when the user has a non-empty image URL. The callback writes into
    		// faceImage, which initView has already found because initUserView runs after it.
    		if(!UtilTool.isNull(url)) {
    			url = UtilTool.toBigImageUrl(url);
    			AsyncImageLoader asyncImageLoader = new AsyncImageLoader(mContext);
    			asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
    				@Override
    				public void imageLoaded(int index, Drawable imageDrawable, String imageUrl) {
    					faceImage.setImageDrawable(imageDrawable);
    				}
    			});
    		}
    	}
    }
    
    private void initView() {
    	
    	faceImage = (RoundedImageView) findViewById(R.id.iv_userimage);
    	faceImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(mContext, AchieveOtherActivity.class);
				// Without userInfo, the profile screen is opened with no user extras.
				if(userInfo != null) {
					i.putExtra("userId", userInfo.getUserId());
					i.putExtra("userName", userInfo.getNickName());
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
    	TextView txtName = (TextView) findViewById(R.id.txt_name);
    	if(userInfo != null) {
    		txtName.setText(userInfo.getNickName());
    	}
    	
    	TextView txtStockName = (TextView) findViewById(R.id.txt_stock_name);
    	// String concatenation makes a null stockName display as the text null.
    	txtStockName.setText(stockName + "");
    	txtStockName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(mContext, StockInfoActivity.class);
				i.putExtra("stockCode", stockCode);
				i.putExtra("stockName", stockName);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
    	
    	txtDesc = (TextView) findViewById(R.id.txt_desc);
    	// All four arrays are sized from imgResIds, so the other id arrays must be at least as
    	// long.
    	imgViews = new ImageView[imgResIds.length];
    	txtViews = new TextView[imgResIds.length];
    	llTitles = new LinearLayout[imgResIds.length];
    	llChkViews = new LinearLayout[imgResIds.length];
    	
    	for(int i=0; i<imgResIds.length; i++)
    	{
    		txtViews[i] = (TextView) findViewById(txtResIds[i]);
    		llTitles[i] = (LinearLayout) findViewById(llTitlesResIds[i]);
    		imgViews[i] = (ImageView) findViewById(imgResIds[i]);
    		llChkViews[i] = (LinearLayout) findViewById(llChkResIds[i]);
    		// Each tab gets its own ClickListener, which finds the tab from the clicked view's id
    		// rather than from the loop index.
    		llChkViews[i].setOnClickListener(new ClickListener());
    	}
    	
		// Highlights only the starting tab; the others keep the look the layout gives them. When
		// another tab starts, the first tab's title row is hidden: for example, index 2 shows
		// llTitles[2] and hides llTitles[0].
		imgViews[index].setImageResource(imgChk);
		txtViews[index].setTextColor(redColor);
		llTitles[index].setVisibility(View.VISIBLE);
		if(index != 0) {
			llTitles[0].setVisibility(View.GONE);
		}
    	
		// Sets the description and loads the chart for the starting tab.
		if(index == 0) {
			txtDesc.setText("的动态");
			showWeiboChart();
		} else if(index == 1) {
			txtDesc.setText("的预测");
			showForecastChart();
		} else if(index == 2) {
			txtDesc.setText("的买卖");
			showCombDealChart();
		}
		
    	txtWeight1 = (TextView) findViewById(R.id.txt_weight1);
    	txtWeight2 = (TextView) findViewById(R.id.txt_weight2);
    	imgGd = (ImageView) findViewById(R.id.img_gd);
    	txtGd = (TextView) findViewById(R.id.txt_gd);
    	// Applies isShow to the position views once they have been found.
    	txtView();
    }
    
    private void showWeiboChart() {
    	// The fragment is built on first use only. Later switches reuse it with its original
    	// arguments, and only this tab also receives the selected time.
    	if(opeWeibo == null) {
    		opeWeibo = new OpeStockWeibo();
    		Bundle bundle = new Bundle();
    		bundle.putLong("userId", userId);
    		bundle.putString("stockCode", stockCode);
    		bundle.putString("time", time);
    		opeWeibo.setArguments(bundle);
    	}
    	switchFragment(flResId, opeWeibo);
    }
    
    private void txtView() {
    	// Shows or hides the two weight texts and the gd icon and text together.
    	if(isShow) {
        	txtWeight1.setVisibility(View.VISIBLE);
        	txtWeight2.setVisibility(View.VISIBLE);
        	imgGd.setVisibility(View.VISIBLE);
        	txtGd.setVisibility(View.VISIBLE);
    	} else {
    		imgGd.setVisibility(View.GONE);
    		txtGd.setVisibility(View.GONE);
        	txtWeight1.setVisibility(View.GONE);
        	txtWeight2.setVisibility(View.GONE);
    	}
    }
    
    private void showForecastChart() {
    	// Same lazy build as showWeiboChart, without the time argument.
    	if(opeForecast == null) {
    		opeForecast = new OpeStockForecast();
    		Bundle bundle = new Bundle();
    		bundle.putLong("userId", userId);
    		bundle.putString("stockCode", stockCode);
    		opeForecast.setArguments(bundle);
    	}
    	switchFragment(flResId, opeForecast);
    }
    
    private void showCombDealChart() {
    	if(opeComb == null) {
    		opeComb = new OpeStockComb();
    		Bundle bundle = new Bundle();
    		bundle.putLong("userId", userId);
    		bundle.putString("stockCode", stockCode);
    		opeComb.setArguments(bundle);
    	}
    	switchFragment(flResId, opeComb);
    }
    
    /***
     * 点击事件
     *
     */
    private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Resets all three tabs to the unchecked icon, gray text and hidden title; the
			// matching case then restyles only the tapped tab and loads its fragment. For example,
			// tapping ll_layout3 leaves tab 2 red and OpeStockComb in the container.
			for(int i=0; i<imgViews.length; i++) {
				imgViews[i].setImageResource(R.drawable.ope_check_false);
				txtViews[i].setTextColor(ashColor);
				llTitles[i].setVisibility(View.GONE);
			}
			switch (v.getId()) {
			case R.id.ll_layout1:
				imgViews[0].setImageResource(imgChk);
				txtViews[0].setTextColor(redColor);
				llTitles[0].setVisibility(View.VISIBLE);
				txtDesc.setText("的动态");
				// Only the first tab re-applies the isShow visibility when selected.
				txtView();
				showWeiboChart();
				break;
			case R.id.ll_layout2:
				imgViews[1].setImageResource(imgChk);
				txtViews[1].setTextColor(redColor);
				llTitles[1].setVisibility(View.VISIBLE);
				txtDesc.setText("的预测");
				showForecastChart();
				break;
			case R.id.ll_layout3:
				imgViews[2].setImageResource(imgChk);
				txtViews[2].setTextColor(redColor);
				llTitles[2].setVisibility(View.VISIBLE);
				txtDesc.setText("的买卖");
				showCombDealChart();
				break;

				default:
					break;
			}
		}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Sends an analytics event each time the screen resumes, including the first resume after
    	// onCreate.
    	MobclickAgent.onEvent(mContext, "dakaigeguzhongjianceng");
    }
    
    /**
     * Takes a View so that it matches the signature of a layout onClick handler; it closes this
     * screen.
     */
    public void toBack(View view) {
    	finish();
    }
}
