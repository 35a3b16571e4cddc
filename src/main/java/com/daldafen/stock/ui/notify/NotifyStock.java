/*
 * Lists the user's watched stocks with their pending update counts, and refreshes their quotes. On
 * create, the list is loaded for the current user, bound to a new adapter, and then a second task
 * fetches quotes for that same list. When nothing loads, an empty-state view is shown, and tapping
 * it reloads. Tapping a stock opens its detail screen and zeroes that row's counts in place.
 */
package com.daldafen.stock.ui.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyStockAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.dao.NotifyStockDao;
import com.daldafen.stock.dao.impl.NotifyStockImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息--自选股更新列表
 */
public class NotifyStock extends ActivityQN implements AdapterView.OnItemClickListener{

	private ListView stockView;
	private List<NotifyStockBean> stockList;
	private NotifyStockAdapter adapter;
	private NotifyStockDao dao;
	/**
	 * Empty-state panel, which doubles as a retry button.
	 */
	private LinearLayout llNoData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_stock);

		dao =  new NotifyStockImpl(mContext);
		
		initLayout();
		initStockData();
	}

	public void initLayout() {
		llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
		
		//无数据时刷新
		llNoData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is hidden and loading shown before the reload, so only the load's
				// outcome decides whether it reappears.
				llNoData.setVisibility(View.GONE);
				loadStart();
				initStockData();
			}
		});
		
		stockView = (ListView) this.findViewById(R.id.xlv_stock_list);
		stockView.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化股票信息
	 */
	private void initStockData(){
		// As with the other tasks, setTaskListener starts this one.
		MFrameTask<List<NotifyStockBean>> task = new MFrameTask<List<NotifyStockBean>>();
		task.setTaskListener(new TaskListener<List<NotifyStockBean>>() {
			@Override
			public List<NotifyStockBean> doInBackground() {
				return dao.getStockListById(User.getUserId());
			}

			@Override
			public void onPostExecute(List<NotifyStockBean> result) {
				loadEnd();
				// The result may be null; initStockList then swaps in an empty list so the adapter
				// and taps never see null.
				stockList = result;
				initStockList();
				refreshData();
			}
		});
	}
	
	/**
	 * 初始化自选股信息
	 */
	private void initStockList(){
		if(UtilTool.isExtNull(stockList)){
			stockList = new ArrayList<NotifyStockBean>();
			llNoData.setVisibility(View.VISIBLE);
		}else{
			llNoData.setVisibility(View.GONE);
		}
		// A new adapter is bound on every load, wrapping the current stockList.
		adapter = new NotifyStockAdapter(mContext, stockList);
		stockView.setAdapter(adapter);
	}
	
	/**
	 * 刷新数据（价格、涨幅数据）
	 */
	private void refreshData(){
		MFrameTask<List<NotifyStockBean>> task = new MFrameTask<List<NotifyStockBean>>();
		task.setTaskListener(new TaskListener<List<NotifyStockBean>>() {
			@Override
			public List<NotifyStockBean> doInBackground() {
				// Quotes are requested for the list already bound; the list only redraws when a
				// non-empty result comes back, and the result is not itself bound.
				return dao.getStockQuotes(stockList);
			}

			@Override
			public void onPostExecute(List<NotifyStockBean> result) {
				if(!UtilTool.isExtNull(result) && adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A plain ListView with no header, so the position indexes stockList directly.
		NotifyStockBean bean = stockList.get(position);
		
		Intent i = new Intent();
		i.setClass(mContext, NotifyStockInfo.class);
		i.putExtra("stockCode", bean.getStockCode());
		i.putExtra("stockName", bean.getStockName());
		i.putExtra("expertCount", bean.getExpertCount());
		i.putExtra("notifyCount", bean.getNotifyCount());
		// The warning count is always sent as 0, whatever the bean holds.
		i.putExtra("warnCount", 0);
		int type = bean.getType();
		i.putExtra("type", type);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		
		// Counts are zeroed locally after launching, so the row's badges clear on the next redraw.
		bean.setExpertCount(0);
		bean.setNotifyCount(0);
		bean.setWarnCount(0);
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
}
