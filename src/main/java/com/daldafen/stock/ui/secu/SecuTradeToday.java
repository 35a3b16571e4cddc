/*
 * Shows today's trades in a pull-to-refresh list that uses SecuTradeItemAdapter. initData loads
 * nothing, so the list holds only what the adapter builds on its own. A refresh posts a delayed
 * message to handler, which stops the refresh indicator two seconds later.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.adapter.SecuTradeItemAdapter;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

/**
 * 当日成交
 */
public class SecuTradeToday extends QnFragment implements XListView.IXListViewListener{
	private View view;
	private XListView listView;
	private SecuTradeItemAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.secu_trade_today, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		adapter = new SecuTradeItemAdapter(this.getActivity());
		listView = (XListView) view.findViewById(R.id.list_secuToday);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
	}
	@Override
	public void onRefresh() {
		handler.sendEmptyMessageDelayed(0, 2000);	
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Any message stops the refresh; the only one sent is what 0 from onRefresh.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			listView.stopRefresh();
		}
	};

}
