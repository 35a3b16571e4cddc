/*
 * Fragment that lists global market quotes. initData issues a MarketHttp request; its listener
 * ends the loading state and notifies any stored ImgRefreshListener, and a successful result
 * becomes a new StockGlobalAdapter. A result for which isExtNull holds shows the no-data panel.
 * Tapping that panel hides it, shows loading and requests again.
 */
package com.daldafen.stock.ui.stockinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.StockGlobalAdapter;
import com.daldafen.stock.http.MarketHttp;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球行情
 */
public class StockGlobal extends QnFragment{
	
	private LinearLayout nodata;
	
	private View view;
	/**
	 * 全球行情列表
	 */
	private ListView globalListview;
	
	private ImgRefreshListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_global, container, false);
		return super.onCreateView(view, false);
	}

	@Override
	protected void initView() {
		initLayout();
	}

	@Override
	protected void initData() {
		initGlobalData();
	}

	/***
	 * 初始化界面
	 */
	private void initLayout(){
		if(null != view){
			nodata = (LinearLayout) view.findViewById(R.id.ll_no_data);
			// Retries reuse the stored refresh listener, so that listener also receives loadEnd
			// for these requests.
			nodata.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					nodata.setVisibility(View.GONE);
					loadStart(view);
					initData();
				}
			});
			globalListview = (ListView) view.findViewById(R.id.lv_global_view);
		}
	}
	
	/***
	 * 初始化全球行情数据
	 */
	private void initGlobalData(){
		MarketHttp http = new MarketHttp(mContext);
		http.getGlobalQuotes(new ResultListener<List<String[]>>(){
			@Override
			public void onRequestEnd() {
				loadEnd(view);
				
				if(listener != null){
					listener.loadEnd();
				}
			}

			@Override
			public void onSucc(List<String[]> result) {
				initGlobalList(result);
			}
		});
	}
	
	/***
	 * 初始化列表
	 */
	private void initGlobalList(List<String[]>  result){
		// Even when isExtNull holds, the list gets an adapter over an empty list, which replaces
		// any rows shown before.
		if (UtilTool.isExtNull(result)) {
			result = new ArrayList<String[]>();
			if(null != nodata){
				nodata.setVisibility(View.VISIBLE);
			}
		} else {
			if(null != nodata){
				nodata.setVisibility(View.GONE);
			}
		}
		StockGlobalAdapter globalAdapter = new StockGlobalAdapter(mContext, result);
		globalListview.setAdapter(globalAdapter);
	}

	@Override
	protected String getPageName() {
		return "StockGlobal";
	}
	
	/**
	 * 刷新数据
	 */
	public void refreshData(ImgRefreshListener listener){
		// The listener gets loadStart before the request, which pairs it with the loadEnd sent
		// from onRequestEnd. It stays stored for later requests too.
		this.listener = listener;
		if(listener != null){
			listener.loadStart();
		}
		initData();
	}
}
