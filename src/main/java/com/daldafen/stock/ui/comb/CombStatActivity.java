/*
 * Shows statistics for one trading account: its name, a profit view loaded by accountId, and a
 * list of the stocks it traded. The stock list is fetched off the main thread through MFrameTask
 * from TradeDao and bound on completion. Tapping a stock opens CombRecordActivity with the account
 * identity plus that stock's code and name.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.CombStatAdapter;
import com.daldafen.stock.bean.trade.TradeStockBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计账户信息
 */
public class CombStatActivity extends ActivityQN {
	
	private TextView txtName;
	
	private CombPageProfit profit;
	private NoScrollListView listView;
	
	private TradeDao dao;
	private List<TradeStockBean> stockInfos;
	private CombStatAdapter adapter;
	
	//当前账户编号
	private long accountId;
	//账户名称
	private String accountName;

	private UserInfo userInfo;
	//是否本人
	private boolean isSelf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_stat_activity);
		dao = new TradeImpl(mContext);
		// The DAO is created first because initData's background task uses it. Intent values are
		// read next because initView shows accountName and the click handler forwards accountId,
		// accountName, userInfo and isSelf.
		initIntent();
		initView();
		initData();
	}
	
	private void initIntent() {
		Intent i = getIntent();
		accountId = i.getLongExtra("accountId", 0);
		accountName = i.getStringExtra("accountName");
		userInfo = (UserInfo) i.getSerializableExtra("userInfo");
		isSelf = i.getBooleanExtra("isSelf", false);
	}
	
	private void initView() {
		txtName = (TextView) findViewById(R.id.txt_account_name);
		txtName.setText(accountName);
		profit = (CombPageProfit) findViewById(R.id.combPageProfit);
		listView = (NoScrollListView) findViewById(R.id.lv_trade_stock_view);
		listView.setOnItemClickListener(new NoScrollListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// position indexes stockInfos, which is only assigned once the background task has
				// finished.
				TradeStockBean stock = stockInfos.get(position);
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", isSelf);
				bundle.putLong("accountId", accountId);
				bundle.putString("accountName", accountName);
				bundle.putSerializable("userInfo", userInfo);
				i.putExtra("stockCode", stock.getStockCode());
				i.putExtra("stockName", stock.getStockName());
				// The bundle's values are merged into the same extras as the stock code and name,
				// so the next screen reads them all from one intent.
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});
	}
	
	private void initData() {
		initStockData();
		if (profit != null) {
			profit.showData(accountId);
		}
	}
	
	private void initStockData() {
		// setTaskListener starts the task.
		MFrameTask<List<TradeStockBean>> task = new MFrameTask<List<TradeStockBean>>();
		task.setTaskListener(new TaskListener<List<TradeStockBean>>(){
			@Override
			public List<TradeStockBean> doInBackground() {
				return dao.getTradeStocks(accountId);
			}
			@Override
			public void onPostExecute(List<TradeStockBean> result) {
				loadEnd();
				stockInfos = result;
				// An empty or missing result becomes an empty list, so the adapter always receives
				// a list object.
				if (UtilTool.isExtNull(stockInfos)) {
					stockInfos = new ArrayList<TradeStockBean>();
				}
				adapter = new CombStatAdapter(mContext, stockInfos);
				listView.setAdapter(adapter);
			}
		});
	}

}
