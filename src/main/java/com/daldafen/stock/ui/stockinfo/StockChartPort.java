/*
 * Portrait stock chart panel that inflates its own layout and switches between a timing chart and
 * daily, weekly and monthly K-line charts. Switching is driven by a radio group plus a row of four
 * tab labels. setStockInfo must be called before any tab change: it stores the code, loads the
 * timing chart and registers the tab listener. K-line charts are created on first selection, each
 * after a signAuto callback, and clicks on any chart go to the SignAutoListener. The refresh, task
 * and add-optional methods forward only to the charts created so far.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.listener.SignAutoListener;
import com.daldafen.stock.ui.chart.KlineChartPort;
import com.daldafen.stock.ui.chart.TimingChartPort;
import com.dalvivex.stock.R;

/** 股票分时、日k线，周k线，月k线，单指标图
 * @param time：分时图，
 * @param day：日线图
 * @param week：周线图
 * @param month：月线图*/
public class StockChartPort extends RelativeLayout{
	private Context mContext;
	private SignAutoListener listener;	
	private String stockCode;									//股票代码
	private RadioGroup radioGroup;								//k线类型标签
	/**
	 * Selects the slot in view to hide on the next tab change; initView fills view[0], so the
	 * first change finds a view.
	 */
	private int currentIndex = 0;								//当前k线，0：分时，1：日线，2：周线，3：月线
	private View[] view = new View[4];							//指标视图
	private int[] tabResIds = {
			R.id.stock_time_btn, R.id.stock_day_btn,
			R.id.stock_week_btn, R.id.stock_month_btn};
	/**
	 * Label view IDs in the same order as tabResIds; setTabViews highlights the label at the
	 * selected index.
	 */
	private int[] tabViews = {
			R.id.txt_bg4_1, R.id.txt_bg4_2,
			R.id.txt_bg4_3, R.id.txt_bg4_4};
	/**
	 * Remembers whether live refresh is on, so reselecting the timing tab restarts it after a
	 * K-line tab stopped it.
	 */
	private boolean isRefresh = false;
	
	private TextView[] tabTextViews;
	private TimingChartPort time;
	private KlineChartPort day;
	private KlineChartPort week;
	private KlineChartPort month;
	
	public StockChartPort(Context context) {
		super(context);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stock_chart_port, this);
		mContext = context;
	}
	
	public StockChartPort(Context context, AttributeSet attrs) {
		super(context, attrs);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stock_chart_port, this);
		mContext = context;
	}
	
	public void setSignAutoListener(SignAutoListener listener){
		this.listener = listener;
	}
	
	/**股票信息*/
	public void setStockInfo(String stockcode, String stockname) {
		// stockname is not used here; only the code is kept before the view is built.
		stockCode = stockcode;
		initView();
	}
	
	/**指标单选框改变
	 * @param 0:分时图 1:日线图..
	 */
	public void ChangeCheck(int tab) {
		// Valid tabs are 0 to 3; the radio group reports the change to tabChangeListener, which
		// does the switching.
		radioGroup.check(tabResIds[tab]);
	}
	
	/**返回当前选中的指标*/
	public int getCheckedIndex() {
		return currentIndex;
	}
	
	/**加自选*/
	public void addOptional(){
		// Charts that have not been opened yet are skipped, and the timing chart takes no part.
		if(day != null)
			day.addOptional();
		if(week != null)
			week.addOptional();
		if(month != null)
			month.addOptional();
	}
	
	/**开始刷新*/
	protected void beginRefresh() {
		if (time != null)
			time.beginRefresh();
		isRefresh = true;
	}

	/**结束刷新*/
	protected void stopRefresh() {
		if (time != null)
			time.stopRefresh();
		isRefresh = false;
	}
	
	/**刷新一次*/
	protected void refreshOnce() {
		// Unlike beginRefresh, this touches every chart created so far, not just the timing one.
		if (time != null)
			time.refreshOnce();
		if (day != null)
			day.refresh();
		if (week != null)
			week.refresh();
		if (month != null)
			month.refresh();
	}

	/**结束所有正在进行的线程*/
	protected void stopTask() {
		// The timing chart is left alone here; stopRefresh controls its updates.
		if (day != null)
			day.stopTask();
		if (week != null)
			week.stopTask();
		if (month != null)
			month.stopTask();
	}
	
	protected void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.stock_chart_tab);
		radioGroup.setOnCheckedChangeListener(tabChangeListener);
		// This guard keeps a second setStockInfo call from fetching the timing data again, though
		// the listener is still re-registered.
		if (time == null) {
			time = (TimingChartPort) findViewById(R.id.stock_chart_time);
			time.setOnClickListener(new Click());
			time.getData(mContext, stockCode);
			view[0] = time;
		}
		
		// The label array is rebuilt on each call, and the first label starts highlighted to match
		// the timing chart shown by default.
		tabTextViews = new TextView[tabViews.length];
		for (int i = 0; i < tabViews.length; i++) {
			tabTextViews[i] = (TextView) findViewById(tabViews[i]);
		}
		tabTextViews[0].setBackgroundColor(Color.parseColor("#ff666666"));
	}
	
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Hides the chart that was showing before the switch; currentIndex is updated in the
			// chosen case below.
			view[currentIndex].setVisibility(GONE);
			switch (checkedId) {
			case R.id.stock_time_btn:
				setTabViews(0);
				if (time == null) {
					time = (TimingChartPort) findViewById(R.id.stock_chart_time);
					time.setOnClickListener(new Click());
					time.getData(mContext, stockCode);
					view[0] = (View) time;
				}
				time.setVisibility(View.VISIBLE);
				currentIndex = 0;
				if (time != null && isRefresh)
					time.beginRefresh();
				break;
			case R.id.stock_day_btn:
				setTabViews(1);
				if (day == null) {
					// signAuto fires only on the first visit to each K-line tab, before its data
					// is requested.
					signAuto();
					day = (KlineChartPort) findViewById(R.id.stock_chart_day);
					day.setOnClickListener(new Click());
					day.getData(mContext, stockCode, ChartType.DAY, ChartType.FT_ZB1);
					view[1] = day;
				}
				day.setVisibility(View.VISIBLE);
				currentIndex = 1;
				if (time != null && isRefresh)
					time.stopRefresh();
				break;
			case R.id.stock_week_btn:
				setTabViews(2);
				if (week == null) {
					signAuto();
					week = (KlineChartPort) findViewById(R.id.stock_chart_week);
					week.setOnClickListener(new Click());
					week.getData(mContext, stockCode, ChartType.WEEK, ChartType.FT_ZB1);
					view[2] = week;
				}
				week.setVisibility(View.VISIBLE);
				currentIndex = 2;
				if (time != null && isRefresh)
					time.stopRefresh();
				break;
			case R.id.stock_month_btn:
				setTabViews(3);
				if (month == null) {
					signAuto();
					month = (KlineChartPort) findViewById(R.id.stock_chart_month);
					month.setOnClickListener(new Click());
					month.getData(mContext, stockCode, ChartType.MONTH, ChartType.FT_ZB1);
					view[3] = month;
				}
				month.setVisibility(View.VISIBLE);
				currentIndex = 3;
				if (time != null && isRefresh)
					time.stopRefresh();
				break;
			}
		}
	};

	/**自动登录操作*/
	private void signAuto(){
		if(listener != null)
			listener.signAuto();
	}
	
	/**设置底部tab逻辑*/
	private void setTabViews(int position){
		// One label gets the grey background and the rest become transparent; with position 2,
		// only the third label is grey. Before initView the array is null and nothing changes.
		if(tabTextViews != null && tabTextViews.length > 0){
			for(int i=0;i<tabTextViews.length;i++){
				if(position == i){
					tabTextViews[i].setBackgroundColor(Color.parseColor("#ff666666"));
				}else{
					tabTextViews[i].setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
		}
	}
	
	/**
	 * Shared by every chart view, so a tap on any chart reaches listener.click when a listener is
	 * set.
	 */
	private class Click implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			if(listener != null)
				listener.click();
		}
	}
	
}
