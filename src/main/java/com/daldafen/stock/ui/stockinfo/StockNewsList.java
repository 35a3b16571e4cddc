/*
 * Lists news entries for one stock page by page in an XListView that supports pull-to-refresh and
 * pull-to-load-more. newUpAndDown records which gesture caused a load: null for the first load,
 * "Up" for a refresh asking for items newer than the first entry, "Down" for older items after the
 * last entry. doInBackground picks the query from that mode, and onPostExecute merges the returned
 * list into newList and rebinds or refreshes the adapter. Tapping an entry opens StockNewsInfo
 * with that StockNews.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.StockNewsAdapter;
import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.dao.StockInformationDao;
import com.daldafen.stock.dao.impl.StockInformationImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockNewsList extends ActivityQNX {
	//接收参数
	private String stockCode;
	private String stockName;
	
	private XListView newListView;
	/**
	 * Page size for every request. A full page on refresh, or a short page on load-more, changes
	 * the list's load-more state.
	 */
	private int pageCount = 20;
	/** Notice，News，Report数据列表，根据type进行取值 */
	private List<StockNews> newList;
	private TextView toast;
	private TextView empty;
	
	private StockNewsAdapter newAdapter;
	
	private int type;

	private String newUpAndDown;

	private StockInformationDao siDao;	//数据访问层操作

	/**
	 * Message 0 hides the new-items banner two seconds after showToast shows it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				toast.setVisibility(View.GONE);
				break;
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_news_list);
		
		siDao = new StockInformationImpl(mContext);
		initTitle();
		
		Intent intent = getIntent();
		// The type extra selects which news list is requested, and it falls back to 4 when absent.
		type = intent.getIntExtra("type", 4);
		
		initView();
		startTask();					//启动异步任务获取数据
	}
	/** 初始化头*/
	private void initTitle() {
		Intent intent = getIntent();
		stockCode = intent.getStringExtra("stockCode");
		stockName = intent.getStringExtra("stockName");
		
		TextView txtStockCode = (TextView) findViewById(R.id.stock_code);
		TextView txtStockName = (TextView) findViewById(R.id.stock_name);
		
		txtStockCode.setText(UtilTool.toStockCode(stockCode));
		txtStockName.setText(stockName);
	}
	/** 初始化组件*/
	public void initView() {
		newListView = (XListView) findViewById(R.id.stock_news_list_newlist);
		newListView.setPullRefreshEnable(true);
		newListView.setPullLoadEnable(true);
		newListView.setCountSize(pageCount);
		
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, StockNewsInfo.class);
				intent.putExtra("stockCode", stockCode);
				intent.putExtra("stockName", stockName);
				// Row positions are one higher than newList indices, so row 1 maps to element 0.
				intent.putExtra("News", (Serializable) newList.get(position - 1));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		newListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// The mode stays set after the load finishes, so it changes only when the other
				// gesture fires.
				newUpAndDown = "Up";
				startTask();
			}
			
			@Override
			public void onLoadMore() {
				newUpAndDown = "Down";
				startTask();
			}
		});

		toast = (TextView) findViewById(R.id.toast);
		empty = (TextView) findViewById(R.id.stock_news_list_empty);
	}

	@Override
	protected Object doInBackground() {
		List<StockNews> result = null;
		if ("Up".equals(newUpAndDown)) {
			// With no entries yet, id 0 is sent, which is the same request as the first load.
			long newsID = 0;
			if (!UtilTool.isExtNull(newList)) {
				newsID = newList.get(0).getNewsID();
			}
			result = siDao.getStockNews(stockCode, type, newsID, 0, pageCount);
		} else if ("Down".equals(newUpAndDown)) {
			// With no entries, no request is made and result stays null.
			if (!UtilTool.isExtNull(newList)) {
				StockNews news = newList.get(newList.size() - 1);
				long newsID = news.getNewsID();
				// The fourth argument is 1 for the older-items query and 0 for the other two.
				result = siDao.getStockNews(stockCode, type, newsID, 1, pageCount);
			}
		} else {
			result = siDao.getStockNews(stockCode, type, 0, 0, pageCount);
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Object object) {
		
		List<StockNews> lists = (List<StockNews>) object; 
		
		if ("Up".equals(newUpAndDown)) {
			int count = 0;
			if (lists != null && !lists.isEmpty()) {
				count = lists.size();
				
				if (newList == null) {
					newList = new ArrayList<StockNews>();
				}
				// A full page replaces the list instead of being prepended, and it re-enables
				// load-more. With pageCount 20, 5 new items go in front of the old ones, while 20
				// new items become the whole list.
				if(count == pageCount) {
					newList.clear();
					newListView.setPullLoadEnable(true);
				}
				
				newList.addAll(0, lists);
				
				// A new adapter is bound after each non-empty refresh rather than notifying the
				// old one.
				newAdapter = new StockNewsAdapter(mContext, newList);
				newListView.setAdapter(newAdapter);
				
				empty.setVisibility(View.GONE);
			} 
			// Refresh stops and the banner shows even when nothing new came, in which case it
			// shows with count 0.
			newListView.stopRefresh();
			//更新到侦听刷新的时间
			newListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
			showToast(count);
		} else if ("Down".equals(newUpAndDown)) {
			if (lists != null && !lists.isEmpty()) {
				// A short page marks the end: 7 items out of 20 are appended and load-more is
				// turned off. An empty list also turns it off, while null leaves it on.
				if (lists.size() < pageCount) {
					newListView.setPullLoadEnable(false);
				}
				newList.addAll(lists);
			} else if (lists != null && lists.isEmpty()) {
				newListView.setPullLoadEnable(false);
			}
			
			newAdapter.notifyDataSetChanged();
			newListView.stopLoadMore();
		} else {
			// The first load always starts a fresh list and shows the empty view when nothing came
			// back.
			loadEnd();
			
			newList = new ArrayList<StockNews>();
			if (lists != null && lists.size() > 0) {
				newList.addAll(lists);
			} else {
				empty.setVisibility(View.VISIBLE);
			}
			
			newAdapter = new StockNewsAdapter(mContext, newList);
			newListView.setAdapter(newAdapter);
			//更新到侦听刷新的时间
			newListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		}
	}
	 /**显示提示信息*/
	 private void showToast(int count) {
		 String str;
		 
		 // Zero gets its own "no new messages" text; any other count is put into the sentence.
		 if (count == 0) {
			 str = "没有新的消息";
		 } else {
			 str = "你有" + count + "条新的消息";
		 }
		 
		 toast.setText(str);
		 toast.setVisibility(View.VISIBLE);
		 handler.sendEmptyMessageDelayed(0, 2000);
	 }
	
	@Override
	public String GetInterfaceInfo() {
		return null;
	}
}
