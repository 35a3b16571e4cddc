/*
 * Header for special topics: it shows the topic title between # marks, an intro with some HTML
 * tags removed, and a row of stock names. Each name opens that stock's info screen. Callers call
 * setInfo and then setData; nothing is shown until setData runs.
 */
package com.daldafen.stock.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.page.TopicModel;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.WeiboLayout;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

public class HotTopicRecom extends LinearLayout {
	private Context mContext;
	private TextView txtTopic;
	private WeiboLayout txtIntro;
	private LinearLayout llStock1,llStock2,llStock3;
	private int resId = R.layout.hot_topic_recom;
	private HotTopicBean info;
	private StockInfoDao dao;
	private RelativeLayout rlLayout;
	public HotTopicRecom(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public HotTopicRecom(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private void initView() {
		dao = new StockInfoImpl(mContext);
		LayoutInflater.from(mContext)
				.inflate(resId, this);
		txtTopic = (TextView) findViewById(R.id.txt_topic);
		txtIntro = (WeiboLayout) findViewById(R.id.txt_topic_intro);
		llStock1 = (LinearLayout) findViewById(R.id.ll_stocks1);
		llStock2 = (LinearLayout) findViewById(R.id.ll_stocks2);
		llStock3 = (LinearLayout) findViewById(R.id.ll_stocks3);
		rlLayout = (RelativeLayout) findViewById(R.id.rl_topic_layout);
	}

	public void setInfo(HotTopicBean info) {
		this.info = info;
	}

	public void setData() {
		setTopic(info);
	}

	private void setTopic(HotTopicBean info) {
		if(info!=null){
			TopicModel topic = info.getTopicIntroModel();
			if(topic!=null){
				txtTopic.setText("# "+topic.getTitle() + " #");
				// Removes the four listed tag spellings, and treats a null intro through
				// UtilTool.toString.
				String intro = UtilTool.toString(topic.getIntro()).replaceAll("<br/>|<b>|</b>|</br>", "");
				intro.replaceAll("\\s*", "");
				txtIntro.showData(intro, "", null);
				setStocks(topic.getCodes());
			}
		}

	}
	/**
	 * Shows nothing and returns false when there are no codes or when the looked-up names do not
	 * match the codes one-to-one. Names are paired with codes by index, so the counts must match.
	 */
	private boolean setStocks(String[] stocks) {
		if ((stocks == null || stocks.length == 0)) {
			return false;
		}
		int size = stocks.length;
		List<String> names = dao.getStockNames(stocks);
		if (UtilTool.isExtNull(names) || (names != null && names.size() != size) ) {
			return false;
		}
		// The stock area is made visible only after the names match.
		rlLayout.setVisibility(View.VISIBLE);
		for(int i = 0; i < size; i++){
			TextView tv = new TextView(mContext);
			tv.setIncludeFontPadding(false);
			tv.setTextColor(mContext.getResources().getColor(R.color.name_blue));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textsize_normal));
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setText(names.get(i)+"  ");
			// The tag carries the code for the click handler; the name text, including its
			// trailing spaces, is sent as stockName.
			tv.setTag(stocks[i]);
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("stockCode", (String)v.getTag());
					intent.putExtra("stockName", ((TextView)v).getText());
					intent.setClass(mContext, StockInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					
				}
			});
			// four stocks per row, overflow goes to the last row
			if(i < 4){
				// For example, with 10 stocks, indexes 0–3 go to row 1, 4–7 to row 2 and 8–9 to
				// row 3.
				llStock1.addView(tv);
			}else if(i < 8){
				llStock2.addView(tv);
			}else{
				llStock3.addView(tv);
			}
		}
		return true;

	}
}
