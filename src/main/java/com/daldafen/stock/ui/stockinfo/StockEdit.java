/*
 * Activity for editing the user's watchlist. onCreate loads the list on a worker thread and passes
 * it to mHandler, which fills a draggable list. The adapter receives the same handler, and its
 * messages set or clear alerts, move an entry to the top or remove it. Drops reorder entries
 * through the adapter. onPause writes the current order to the local store and, when the user is
 * logged in and the store returns codes, sends that order through the DAO on another thread.
 */
package com.daldafen.stock.ui.stockinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daldafen.stock.ActivityParent;
import com.daldafen.stock.adapter.StockEditAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.Stock;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.DragListView;
import com.dalvivex.stock.R;

import java.util.List;

/**自选股列表的编辑*/
public class StockEdit extends ActivityParent {
	
	private DragListView stockList;							//股票列表
	private StockEditAdapter adapter;
	/**
	 * Null until the InitData message arrives, while the other message cases index into it.
	 */
	private List<OptionalBean> stockInfos;
	private UserStockBase base;
	private UserStockDao dao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_edit_activity);
		base = new UserStockBase(mContext);
		dao = new UserStockImpl(mContext);
		initLayout();
		// startTask runs after initLayout, so stockList exists when the loaded list is bound.
		startTask();
	}
	
	private void initLayout() {
		stockList = (DragListView) findViewById(R.id.stock_list);
		stockList.setCacheColorHint(0);
		stockList.setDivider(null);
		stockList.setDropListener(mDropListener);
	}
	
	/**列表填充*/
	private void initStockInfo() {
		// A new adapter is built on each call, which is how a move to the top redraws the whole
		// list.
		adapter = new StockEditAdapter(mContext, stockInfos);
		adapter.setHandler(mHandler);
		stockList.setAdapter(adapter);
	}

	/**删除股票*/
	private void deleteStock(Stock stock) {
		try{
			dao.delOptional(stock.getStockCode());
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**获取自选*/
	private void startTask() {
		Thread infoThread = new Thread() {
			public void run() {
				// The query runs off the main thread; the result returns as msg.obj so that
				// mHandler binds it on the main thread.
				List<OptionalBean> stocks = base.getStockEditList(User.getUserId(), 0);
				Message msg = new Message();
				msg.what = InitData;
				msg.obj = stocks;
				mHandler.sendMessage(msg);
			}
		};
		infoThread.start();
	}
	
	/**主要操作：置顶，移除，预警*/
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case InitData:
				stockInfos = (List<OptionalBean>) msg.obj;
				initStockInfo();
				break;
			case 0:							//设置预警
				String code = UtilTool.toString(msg.obj);
				// Linear search by stock code: only the first match is flagged, and a code that is
				// not in the list changes nothing but still shows the success toast.
				for(int i=0;i<stockInfos.size();i++){
					String stockCode = stockInfos.get(i).getStockCode();
					if(code.equals(stockCode)){
						stockInfos.get(i).setWarn(1);
						break;
					}
				}
				if(adapter != null)
					adapter.notifyDataSetChanged();
				Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
				
				break;
			case 1:
				Toast.makeText(mContext, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:						//预警关闭
				String stockCode = UtilTool.toString(msg.obj);
				for(int i=0;i<stockInfos.size();i++){
					String code1 = stockInfos.get(i).getStockCode();
					if(stockCode.equals(code1)){
						stockInfos.get(i).setWarn(3);
						break;
					}
				}
				if(adapter != null)
					adapter.notifyDataSetChanged();
				Toast.makeText(mContext, "预警已关闭", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(mContext, "预警关闭失败", Toast.LENGTH_SHORT).show();
				break;
			case 100:								//置顶
				// arg1 is a list position: with entries A, B, C and arg1 of 2, the list becomes C,
				// A, B, and then the adapter is rebuilt.
				int topp = msg.arg1;
				OptionalBean stock = stockInfos.get(topp);
				stockInfos.remove(topp);
				stockInfos.add(0, stock);
				initStockInfo();
				break;
			case 101:							//移除
				int removep = msg.arg1;
				// The delete runs on the main thread and a failure is only printed, so the entry
				// leaves the list either way.
				deleteStock(stockInfos.get(removep));
				stockInfos.remove(removep);
				if(adapter != null)
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**股票拖拽事件*/
	private DragListView.DropListener mDropListener = new DragListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// from and to are adapter positions; removing and then inserting moves the item, so
			// going from 0 to 2 turns A, B, C into B, C, A.
			OptionalBean item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		try {
			// updateList runs on the main thread with the current order, and its result decides
			// whether the order is also sent on.
			final String codes = base.updateList(stockInfos);
			if(User.isLogin() && !UtilTool.isNull(codes)){
				Thread sortThread = new Thread() {
					public void run() {
						try {
							dao.sortUserStock(User.getUserId(), codes);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				sortThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Message code for the loaded list, kept apart from the adapter's codes 0 to 3, 100 and 101.
	 */
	private final int InitData = 10;					//股票首期加载
	
}
