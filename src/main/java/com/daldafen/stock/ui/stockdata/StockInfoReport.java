/*
 * Shows a three-item preview of a stock's news (type 0) or reports (type 1), with a link to the
 * full list in StockInfoReportActivity. Arguments are read in onCreateView. initData reads cached
 * items on a background thread, and mHandler shows them and then always asks the server for the
 * first page. Each server result replaces the preview and decides whether the more link is
 * visible.
 */
package com.daldafen.stock.ui.stockdata;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.StockInfoReportAdapter;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.NoScrollListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

public class StockInfoReport extends QnFragment implements View.OnClickListener{
	private View view;
	private List<WeiboInfoBean> infoList;
	private NoScrollListView listView;
	private StockInfoReportAdapter adapter;
	private StockDataDao dao;
	private TextView txtMoreData;
	private LinearLayout layout_more;
	private String stockCode,stockName;
	private int page = 0;
	/**
	 * Preview size. page never changes in this class, so only the first page is ever requested.
	 */
	private int pageSize = 3;
	private int type;//0新闻公告、1财报研报
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_report, container, false);
		dao = new StockDataImpl(getActivity());
		// getArguments() must be non-null here; a missing key falls back to an empty string, or to
		// 0 for type.
		stockCode = getArguments().getString("stockCode", "");
		stockName= getArguments().getString("stockName", "");
		type = getArguments().getInt("type");
		return super.onCreateView(view);
	}
	
	@Override
	protected void initView() {
		listView = (NoScrollListView)view.findViewById(R.id.list_stockNews);
		listView.setFooterLineEnable(false);
		listView.setLineEnable(false);
		listView.setOnItemClickListener(new NoScrollListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position){
				Intent i = new Intent();
				// Reads infoList at click time, so position indexes whatever list initDataList
				// installed last.
				WeiboInfoBean info = infoList.get(position);
				i.setClass(mContext, PageWeiboInfoActivity.class);
				i.putExtra("WeiboInfo", info);
				startActivity(i);
				onEvent(info.getTwitterId());
			}
		});
		
		txtMoreData = (TextView) view.findViewById(R.id.moreDataText);
		layout_more = (LinearLayout) view.findViewById(R.id.layout_moreJump);
		layout_more.setOnClickListener(this);
		
		// For types other than 0 and 1 the text the layout provides stays.
		if(type==0){
			txtMoreData.setText(getString(R.string.moneyFlow_moreNews));
		}else if(type==1){
			txtMoreData.setText(getString(R.string.moneyFlow_moreReport));
		}
	}

	@Override
	protected void initData() {
		initLocalData();
	}
	
	private void initLocalData(){
		if(dao != null){
			new Thread(){
				public void run() {
					List<WeiboInfoBean> result = dao.getLocalData(stockCode, type);
					Message msg = new Message();
					msg.obj = result;
					mHandler.sendMessage(msg);
				};
			}.start();
		}
	}
	
	private void initHttpData(){
		if(dao != null){
			// Only types 0 and 1 make a request; any other type leaves the preview as it is.
			if(type==0){
				dao.getStockNewsByCode(stockCode, page, pageSize,0, new ResultListener<List<WeiboInfoBean>>() {
					
					@Override
					public void onSucc(List<WeiboInfoBean> list) {
						loadEnd(list,UtilTool.isExtNull(list));
						initDataList(list);
					}
				});
			}else if(type==1){
				dao.getStockReportByCode(stockCode, page, pageSize,0, new ResultListener<List<WeiboInfoBean>>() {
					
					@Override
					public void onSucc(List<WeiboInfoBean> list) {
						loadEnd(list,UtilTool.isExtNull(list));
						initDataList(list);
					}
				});
			}
		}
	}
	
	/**
	 * Replaces the preview and rebuilds the adapter every time. A null or empty list becomes an
	 * empty list and hides the more link, and any posts show the link.
	 */
	private void initDataList(List<WeiboInfoBean> list){
		infoList = list;
		if(UtilTool.isExtNull(infoList)){
			infoList = new ArrayList<WeiboInfoBean>();
			if(layout_more != null){
				layout_more.setVisibility(View.GONE);
			}
		}else{
			if(layout_more != null){
				layout_more.setVisibility(View.VISIBLE);
			}
		}
		adapter = new StockInfoReportAdapter(mContext, infoList);
		listView.setAdapter(adapter);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<WeiboInfoBean> list = (List<WeiboInfoBean>) msg.obj;
			// Cached items are shown first when there are any, and the server fetch follows in
			// both branches, so the server result always replaces the cache.
			if(UtilTool.isExtNull(list)){
				initHttpData();
			}else{
				loadEnd(list,UtilTool.isExtNull(list));
				initDataList(list);
				initHttpData();
			}
		}
	};
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout_moreJump:
			Intent i = new Intent();
			// Passes the code, name and type on, so the full list shows the same stock and
			// category.
			i.setClass(getActivity(), StockInfoReportActivity.class);
			i.putExtra("stockCode", stockCode);
			i.putExtra("stockName", stockName);
			i.putExtra("type", type);
			startActivity(i);
			break;
		}
	}
	
	/**
	 * @Description:点击帖子事件统计
	 * @param weiBoId
	 */
	private void onEvent(long weiBoId) {
		// The cast keeps only the low 32 bits; for example, an id of 4294967297 is logged as 1.
		int id = (int)weiBoId;
		// Any type other than 0 is logged as a report click.
		if(type==0){
			QnStatAgent.onEvent(mContext, "click_stock_news", id);// 点击新闻帖子
		}else{
			QnStatAgent.onEvent(mContext, "click_stock_report", id);
		}
	}
	
	/**
	 * @Description:网络刷新
	 */
	@Override
	protected void onNetworkRefresh() {
		// Retries the first-page server fetch without reading the cache again.
		initHttpData();
	}
}
