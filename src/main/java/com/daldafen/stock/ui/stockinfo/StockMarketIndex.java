/*
 * Fills a row of three index tiles, each with a short name, a price and a percent change, for the
 * comma-separated codes. Tapping a tile opens StockInfoActivity with that tile's code and full
 * name. showData must be called first: it creates the StockMarketDao, binds the tiles and text
 * views, and builds the first quote request. refreshData later repeats only the request, 120 ms
 * after being called, through the handler. Price and change text are coloured up, down or flat by
 * the sign of the percent change.
 */
package com.daldafen.stock.ui.stockinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.impl.StockMarketImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 显示指数控件
 * 
 */
public class StockMarketIndex extends LinearLayout {
	private Context mContext;
	private StockMarketDao dao;

	// 设置指数
	private String codes = "SH000001,SZ399001,SZ399006";

	/**
	 * These arrays line up by position with the codes. names[i] is passed on tile click, and
	 * nameStrs[i] is shown in the tile. setInfo replaces all three and must be called before
	 * showData, because initView splits codes at that point.
	 */
	private String[] names = new String[] { "上证指数", "深证成指", "创业板指" };

	private String[] nameStrs = new String[] { "上证", "深证", "创业板" };

	private int[] nameIds = new int[] { R.id.txt_name1, R.id.txt_name2,
			R.id.txt_name3 };
	private int[] priceIds = new int[] { R.id.index_price1, R.id.index_price2,
			R.id.index_price3 };
	private int[] infoIds = new int[] { R.id.index_info1, R.id.index_info2,
			R.id.index_info3 };

	/**
	 * Each array holds three entries, sized from the id arrays, and is filled in initView.
	 * initIndexData writes to them, so it must not run before initView.
	 */
	private TextView[] txtNames = new TextView[nameIds.length];
	// 价格
	private TextView[] txtPrices = new TextView[priceIds.length];
	// 涨跌幅
	private TextView[] txtInfos = new TextView[infoIds.length];

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Any message re-requests the quotes; the message content is ignored.
		public void handleMessage(Message msg) {
			initIndex();
		}
	};

	public StockMarketIndex(Context context) {
		super(context);
		mContext = context;
	}

	public StockMarketIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setInfo(String codes, String[] names, String[] nameStrs) {
		this.codes = codes;
		this.names = names;
		this.nameStrs = nameStrs;
	}

	public void showData() {
		dao = new StockMarketImpl(mContext);
		initView();
		initIndex();
	}

	private void initView() {
		int[] iLIds = new int[] { R.id.layout_i1, R.id.layout_i2, R.id.layout_i3 };
		// Expects at least three codes and three names, since code[i] and names[i] are read for
		// each of the three tile layouts.
		String[] code = codes.split(",");
		for (int i = 0; i < iLIds.length; i++) {
			LinearLayout l = (LinearLayout) findViewById(iLIds[i]);
			l.setOnClickListener(new ClickListener(code[i], names[i]));
		}
		for (int i = 0; i < priceIds.length; i++) {
			txtNames[i] = (TextView) findViewById(nameIds[i]);
			txtPrices[i] = (TextView) findViewById(priceIds[i]);
			txtInfos[i] = (TextView) findViewById(infoIds[i]);
		}
	}

	/**
	 * 从服务器取行情的方式
	 */
	private void initIndex() {
		if (dao != null) {
			// The task's background step asks the dao for all codes in one call, and its post step
			// hands the list to initIndexData. Nothing is built while dao is null, that is, before
			// showData.
			MFrameTask<List<OptionalBean>> task =new MFrameTask<List<OptionalBean>>();
			task.setTaskListener(new TaskListener<List<OptionalBean>>() {

				@Override
				public List<OptionalBean> doInBackground() {
					return dao.getIndexQuotes(codes);
				}

				@Override
				public void onPostExecute(List<OptionalBean> result) {
					initIndexData(result);
				}
			});
		}
	}

	private void initIndexData(List<OptionalBean> infos) {
		if (UtilTool.isExtNull(infos))
			return;
		// Shows at most three quotes, in the order returned. Colour starts as flat. A positive
		// change, e.g. pctPrice 1.5, sets the up colour and a "+" prefix, giving "+" + pctStr +
		// "%". A negative change sets the down colour and adds no prefix.
		for (int i = 0; i < infos.size() && i < 3; i++) {
			OptionalBean bean = infos.get(i);
			int color = getResources().getColor(R.color.flat);
			String str = "";
			if (bean.getPctPrice() > 0) {
				color = getResources().getColor(R.color.up);
				str = "+";
			} else if (bean.getPctPrice() < 0) {
				color = getResources().getColor(R.color.down);
			}
			txtNames[i].setText(nameStrs[i]);
			txtPrices[i].setTextColor(color);
			txtPrices[i].setText(UtilTool.formatNumber(bean.getPrice()));
			String infoStr = str + bean.getPctStr() + "%";
			txtInfos[i].setTextColor(color);
			txtInfos[i].setText(infoStr);
		}
	}

	/**
	 * 延时重新获取指数数据
	 */
	public void refreshData() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(0, 120);
		}
	}
	
	private class ClickListener implements OnClickListener{
		private String stockCode;
		private String stockName;
		
		public ClickListener(String stockCode,String stockName){
			this.stockCode = stockCode;
			this.stockName = stockName; 
		}
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mContext, StockInfoActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}
}
