/*
 * Draws a channel header whose title and background image come from a single parameter string, and
 * opens a target screen when tapped. Nothing is shown until showData runs: it inflates the layout
 * into this FrameLayout, attaches the click handler and then fills the views. getMsg (for display)
 * and itemClick (for navigation) both decode the parameter with UtilTool.fromJson into a string
 * array. The first element of that array selects a protocol type, and each type keeps its fields
 * at different positions. The id given to showData is only forwarded to the click statistics
 * event.
 */
package com.daldafen.stock.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldafen.stock.tool.AsyncImageLoader;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.match.WebActivity;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道头部
 */
public class NewsTabBanner extends FrameLayout {	
	private View view;
	private TextView txtBannerBg;
	private TextView txtBanner;
	private Context mContext;
	
	
	public NewsTabBanner(Context context) {
		super(context);
		mContext = context;
	}
	
	public NewsTabBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public NewsTabBanner(Context context, AttributeSet attrs, int defStyle) {		
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Has to be called before the banner shows anything, because the constructors only store the
	 * context and txtBanner and txtBannerBg stay null until initView runs.
	 */
	public void showData(final String param, final int id) {
		initView(param, id);
		initData(param);
	}	
	
	private void initView(final String param, final int id) {
		// Passing this as the root attaches the inflated layout to the banner and returns the
		// banner itself, so the listener below makes the whole header clickable.
		view = LayoutInflater.from(mContext).inflate(R.layout.news_tab_banner, this);
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				itemClick(param, id);
			}
		});
		txtBannerBg = (TextView) findViewById(R.id.txt_banner_bg);
		txtBanner = (TextView) findViewById(R.id.txt_banner);
	}
	
	private void initData(String param) {
		// When param is empty, nothing is set and the layout keeps its defaults. A missing title
		// hides the title view, and initBg is called even when the map holds no url.
		if (!UtilTool.isNull(param)) {
			Map<String, String> map = getMsg(param);
			String url = map.get("url");
			initBg(url);
			String title = map.get("title");
			if(UtilTool.isNull(title)) {
				txtBanner.setVisibility(View.GONE);
			} else {
				txtBanner.setVisibility(View.VISIBLE);
				txtBanner.setText(title);
			}
		}
	}
	
	private void initBg(String url) {
		AsyncImageLoader loader = new AsyncImageLoader(mContext);
		loader.setCache2File(true, true);
		// R.drawable.news_bg is passed along with the url, and whatever drawable the callback
		// delivers becomes the background of txtBannerBg.
		loader.loadDrawable(url, R.drawable.news_bg, new AsyncImageLoader.ImageCallback() {			
			@Override
			public void imageLoaded(int index, Drawable imageDrawable,
					String imageUrl) {
				txtBannerBg.setBackgroundDrawable(imageDrawable);
			}
		});
	}
	
	/**
	 * 数据拼装
	 */
	private Map<String, String> getMsg(String param) {		
		// Returns an empty map for an empty param, for arrays shorter than two, and for any type
		// outside 1 to 5. Title and url positions by type are: type 1 uses params[7] and
		// params[8]; types 2, 3 and 4 use params[2] and params[3]; type 5 uses params[3] and
		// params[4]. For example, a type-2 array of four elements yields title params[2] and url
		// params[3]. A type-3 array needs at least four elements, or nothing is stored.
		Map<String, String> map = new HashMap<String, String>();
		if(!UtilTool.isStrNull(param)) {
			String[] params = UtilTool.fromJson(param);
			if(params != null && params.length >= 2) {
				switch(UtilTool.toInteger(params[0])) {//协议类型
				case 1:
					if (!UtilTool.isExtNull(params)) {
						//标题
						if (params.length > 7) {
							map.put("title", params[7]);
						}
						//url地址
						if (params.length > 8) {
							map.put("url", params[8]);
						}
					}
					break;
				case 2:
					if (!UtilTool.isExtNull(params)) {
						//标题
						if (params.length > 2) {
							map.put("title", params[2]);
						}
						//url地址
						if (params.length > 3) {
							map.put("url", params[3]);
						}
					}
					break;
				case 3:
					if (!UtilTool.isExtNull(params) && params.length > 3) {
						//标题
						if (params.length > 2) {
							map.put("title", params[2]);
						}							
						//url地址
						if (params.length > 3) {
							map.put("url", params[3]);
						}
					}								
					break;
				case 4:
					if (!UtilTool.isExtNull(params) && params.length > 3) {
						//标题
						if (params.length > 2) {
							map.put("title", params[2]);
						}							
						//url地址
						if (params.length > 3) {
							map.put("url", params[3]);
						}
					}								
					break;
				case 5:
					if (!UtilTool.isExtNull(params) && params.length > 4) {
						//标题
						if (params.length > 2) {
							map.put("title", params[3]);
						}							
						//url地址
						if (params.length > 3) {
							map.put("url", params[4]);
						}
					}								
					break;
				}
			}						
		}
		return map;
	}
	
	/**
	 * Types 1 to 3 each start one activity. Any other type starts nothing, yet onEvent still
	 * records the click because it sits after the switch.
	 */
	private void itemClick(String param, int id) {
		if (!UtilTool.isNull(param)) {
			String[] params = UtilTool.fromJson(param);
			if (params != null && params.length >= 2) {
				Intent i = new Intent();
				switch (UtilTool.toInteger(params[0])) { //协议类型
				case 1:
					i.setClass(mContext, CombRecordActivity.class);
					// User, account and stock extras are filled only when the array has at least
					// seven elements, and params[4] is not read. The from=true extra is added in
					// every case.
					if (!UtilTool.isExtNull(params) && params.length > 6) {
						//用户ID
						i.putExtra("userId", params[1]);
						//用户名称
						i.putExtra("userName", params[2]);
						//组合ID
						i.putExtra("accountId", params[3]);
						//股票代码
						i.putExtra("stockCode", params[5]);
						//股票名称
						i.putExtra("stockName", params[6]);
					}
					i.putExtra("from", true);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
					break;
				case 2:
					i.setClass(mContext, PageWeiboInfoActivity.class);
					if (!UtilTool.isExtNull(params) && params.length > 1) {
						//微博ID
						i.putExtra("WeiboId", UtilTool.toLong(params[1]));
					}
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
					break;
				case 3:
					i.setClass(mContext, WebActivity.class);
					if (!UtilTool.isExtNull(params) && params.length > 1) {
						//url地址
						i.putExtra("url", params[1]);
					}
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
					break;
				}
				onEvent(id);
			}						
		}
	}
	
	private void onEvent(int id) {
		QnStatAgent.onEvent(mContext, "click_banner", id);
	}
}
