/*
 * Hosts the landscape stock chart: a title line, a four-tab radio group, and four chart views
 * (timing, daily, weekly and monthly). These views are already children of this layout, because
 * neither constructor inflates anything. setStockInfo must run first: it fills the title and wires
 * the tabs. Later tab changes go through tabChangeListener, which hides the current chart, creates
 * the chosen one on first use and shows it. isRefresh records whether live refresh was requested,
 * so the timing chart is stopped when left and restarted when chosen again. Every chart receives
 * mHandler, whose messages hide or show the header.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.ui.chart.KlineChartLand;
import com.daldafen.stock.ui.chart.TimingChartLand;
import com.dalvivex.stock.R;

public class StockChartLand extends RelativeLayout{
	private Context mContext;
	private String stockCode;								//股票代码
	private String stockName;								//股票名称
	private TextView name, code;							//股票名称，代码
	private RelativeLayout headLayout;
	private RadioGroup radioGroup;							//k线类型标签
	/**
	 * Indexes both view and tabResIds; while onCheckedChanged hides a view, it still names the
	 * previous tab.
	 */
	private int currentIndex = 0;							//当前k线，0：分时，1：日线，2：周线，3：月线
	/**
	 * Slots are filled lazily as each chart is first created, so a slot stays null until its tab
	 * has been shown once.
	 */
	private View view[] = new View[4];						//指标视图
	private int tabResIds[] = {
			R.id.stock_time_btn, R.id.stock_day_btn,
			R.id.stock_week_btn, R.id.stock_month_btn};
	/**
	 * Set by beginRefresh and cleared by stopRefresh; the timing chart is restarted on reselection
	 * only while this is true.
	 */
	private boolean isRefresh;
	
	private TimingChartLand time;
	private KlineChartLand day;
	private KlineChartLand week;
	private KlineChartLand month;
	
	public StockChartLand(Context context) {
		super(context);
		mContext = context;
	}
	
	public StockChartLand(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	/**股票信息*/
	public void setStockInfo(String stockcode, String stockname, int index) {
		stockCode = stockcode;
		stockName = stockname;
		initView(index);
	}
	
	/**指标单选框改变
	 * @param 0:分时图 1:日线图..
	 * */
	public void ChangeCheck(int tab) {
		// tab must be 0 to 3, or the array lookup throws; radioGroup stays null until setStockInfo
		// has run. The chart switch itself happens in tabChangeListener.
		radioGroup.check(tabResIds[tab]);
	}
	
	/**返回当前选中的指标*/
	public int getCheckedIndex() {
		return currentIndex;
	}
	
	protected void beginRefresh() {
		if (time != null)
			time.beginRefresh();
		isRefresh = true;
	}

	protected void stopRefresh() {
		if (time != null)
			time.stopRefresh();
		isRefresh = false;
	}
	
	protected void initView(int index) {
		name = (TextView) findViewById(R.id.stock_chart_name);
		String title = stockName + " " + stockCode;
		name.setText(title);
		// The text size comes from StockTool.getTxtSize with 10 and the stock name.
		name.setTextSize(StockTool.getTxtSize(10, stockName));
		
		headLayout = (RelativeLayout) findViewById(R.id.stock_chart_layout);
		
		radioGroup = (RadioGroup) findViewById(R.id.stock_chart_tab);
		radioGroup.setOnCheckedChangeListener(tabChangeListener);
		//默认显示分时图
		if (index == 0)
			initTime();
		else {
			// For index 1 to 3, checking the button fires tabChangeListener, which builds and
			// shows that chart; the timing chart is not created, so view[0] stays null.
			RadioButton rb = (RadioButton) radioGroup.findViewById(tabResIds[index]);
			rb.setChecked(true);
		}
	}
	

	
	private RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// When setStockInfo started on a K-line tab, view[0] is still null while currentIndex
			// is 0, so the timing view is looked up and hidden directly.
			if (view[currentIndex] != null)
				view[currentIndex].setVisibility(GONE);
			else
				findViewById(R.id.stock_chart_time).setVisibility(GONE);
			switch (checkedId) {
			case R.id.stock_time_btn:
				// initTime creates the timing chart only once; later selections reuse it.
				initTime();
				time.setVisibility(View.VISIBLE);
				currentIndex = 0;
				if (time != null && isRefresh)
					time.beginRefresh();
				break;
			case R.id.stock_day_btn:
				if (day == null) {
					// First visit only: the chart is typed, told to fetch daily data for
					// stockCode, given mHandler and stored in view[1] so it can be hidden later.
					day = (KlineChartLand) findViewById(R.id.stock_chart_day);
					day.setType(359);
					day.getData(mContext, stockCode, ChartType.DAY, ChartType.FT_ZB1);
					day.setLandHandler(mHandler);
					view[1] = day;
				}
				day.setVisibility(View.VISIBLE);
				currentIndex = 1;
				// Leaving the timing tab stops its refresh, but isRefresh stays true, so picking
				// the timing tab again restarts it.
				if (time != null && isRefresh)
					time.stopRefresh();
				break;
			case R.id.stock_week_btn:
				if (week == null) {
					week = (KlineChartLand) findViewById(R.id.stock_chart_week);
					week.setType(360);
					week.getData(mContext, stockCode, ChartType.WEEK, ChartType.FT_ZB1);
					week.setLandHandler(mHandler);
					view[2] = week;
				}
				week.setVisibility(View.VISIBLE);
				currentIndex = 2;
				if (time != null && isRefresh)
					time.stopRefresh();
				break;
			case R.id.stock_month_btn:
				if (month == null) {
					month = (KlineChartLand) findViewById(R.id.stock_chart_month);
					month.setType(361);
					month.getData(mContext, stockCode, ChartType.MONTH, ChartType.FT_ZB1);
					month.setLandHandler(mHandler);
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
	
	private void initTime() {
		if (time == null) {
			time = (TimingChartLand) findViewById(R.id.stock_chart_time);
			time.getData(mContext, stockCode);
			time.setLandHandler(mHandler);
			view[0] = (View) time;
		}
	}
	
	private final int Hide_Upper_Button = 400;
	private final int Show_Upper_Button = 401;
	/**
	 * A message with what 400 makes the header invisible while keeping its space, and 401 shows it
	 * again; other values are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Hide_Upper_Button:
				headLayout.setVisibility(INVISIBLE);
				break;
			case Show_Upper_Button:
				headLayout.setVisibility(VISIBLE);
				break;
			}
			
		}
	};
}
