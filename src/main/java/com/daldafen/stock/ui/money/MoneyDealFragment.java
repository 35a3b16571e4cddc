/*
 * Lists one kind of transaction in an XListView with pull-to-refresh and load-more paging; the
 * kind is "0", "in" or "out", taken from the arguments. Every load goes through initMoneyData,
 * which asks MoneyDao for the current page of pageSize records. It passes the result to
 * initMoneyList, which replaces or extends dealList, and then onLoad stops the refresh indicators.
 */
package com.daldafen.stock.ui.money;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.MoneyDealAdapter;
import com.daldafen.stock.bean.money.MoneyDealBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyDealFragment extends QnFragment implements XListView.IXListViewListener {
	private View view;
	private MoneyDao dao;
	private XListView moneyList;
	/**页数**/
	private int page = 0;
	/**每页记录数***/
	private int pageSize =10;
	private String type = "0";
	
	private List<MoneyDealBean> dealList;
	
	private MoneyDealAdapter adapter;
	
	private boolean isInitData = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.money_deal_fragment, container, false);
		// isInitData is passed to super on the next line, so it must be read from the arguments
		// first.
		initIntent();
		return super.onCreateView(view, isInitData);
	}
	
	@Override
	protected void initView() {
		dao = new MoneyImpl(mContext);
		moneyList = (XListView)view.findViewById(R.id.lv_money_list);
		moneyList.setPullRefreshEnable(true);
		moneyList.setPullLoadEnable(true);
		moneyList.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		initMoneyData();
	}

	/**
	 *   打开界面参数读取
	 */
	private void initIntent(){
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			type = bundle.getString("type", "0");
			isInitData = bundle.getBoolean("InitData", true);
		}
	}
	
	private void initMoneyData(){
		if(dao != null){
			dao.getMoneyDealList(1,type,page,pageSize, new ResultListener<List<MoneyDealBean>>() {
				@Override
				public void onSucc(List<MoneyDealBean> deal) {
					loadEnd(deal,UtilTool.isExtNull(deal));
					initMoneyList(deal);
					onLoad();
				}
			});
		}
	}
	
	private void onLoad(){
		moneyList.stopRefresh();
		moneyList.stopLoadMore();
		moneyList.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	@Override
	protected String getPageName() {
		return "MoneyDealFragment";
	}

	@Override
	public void onRefresh() {
		// Resetting page to 0 makes initMoneyList replace dealList and build a new adapter instead
		// of appending.
		page = 0;
		initMoneyData();
	}

	@Override
	public void onLoadMore() {
		page++;
		initMoneyData();
	}

	private void initMoneyList(List<MoneyDealBean> moneyDealList){
		if(!UtilTool.isExtNull(moneyDealList)){
			// Page 0 replaces the data outright and turns load-more back on, which an earlier
			// end-of-data page may have switched off.
			if(page == 0){
				moneyList.setPullLoadEnable(true);
				dealList = moneyDealList;
			}else{
				if(UtilTool.isExtNull(dealList)){
					dealList = new ArrayList<MoneyDealBean>();
				}
				dealList.addAll(moneyDealList);
			}
		}else if(moneyDealList != null){
			// A non-null list that isExtNull rejects marks the end of data, so load-more is turned
			// off; a null result leaves it unchanged.
			moneyList.setPullLoadEnable(false);
		}
		if(UtilTool.isExtNull(dealList)){
			dealList = new ArrayList<MoneyDealBean>();
		}
		
		// A later page with an existing adapter only needs a notify after appending. Page 0, or a
		// missing adapter, builds a new adapter over the current dealList.
		if (page != 0 && adapter !=null ) {
			adapter.notifyDataSetChanged();
		} else {
			adapter=new MoneyDealAdapter(mContext,dealList);
			moneyList.setAdapter(adapter);
		}
	}
	
	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

}
