/*
 * Shows the hot simulated-portfolio list. initView wires the pull-to-refresh list to this
 * fragment, and both initData and every refresh call the no-argument initCombData. That method
 * asks UserCombDao for recommended portfolios; its callback passes the result to loadEnd, rebinds
 * a fresh adapter through the one-argument initCombData, and stops the refresh indicator through
 * onLoad. combList is the state shared between binding and onItemClick, which turns a tapped row
 * into an Intent for CombRecordActivity.
 */
package com.daldafen.stock.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.CombRecomAdapter;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最热模拟组合
 */
public class NewsCombInfo extends QnFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private View view;
	//list控件
	private XListView combView;
	//数据库操作对象
	private UserCombDao dao;
	//组合列表
	private List<CombHotBean> combList;
	private CombRecomAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_comb_info, container, false);
		return super.onCreateView(view, false);
	}
	
	@Override
	protected void initView() {
		dao = new UserCombImpl(mContext);
		combView = (XListView) view.findViewById(R.id.lv_recomm_info_view);
		combView.setPullRefreshEnable(true);
		// Only pull-to-refresh is used, because getCombRecom takes no page arguments and returns
		// the whole list in one call; that is why onLoadMore is empty.
		combView.setPullLoadEnable(false);
		combView.setXListViewListener(this);
		combView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		initCombData();
	}
	
	private void initCombData() {
		if (dao != null) {
			dao.getCombRecom(new ResultListener<List<CombHotBean>>() {	
				@Override
				public void onSucc(List<CombHotBean> result) {
					loadEnd(result, UtilTool.isExtNull(result));
					initCombData(result);
					onLoad();
				}
			});
		}
	}
	
	/**
	 * Replaces the list and builds a new adapter on every load. A result that isExtNull flags is
	 * swapped for a new empty ArrayList, so the adapter is always given a list object.
	 */
	private void initCombData(List<CombHotBean> result) {
		combList = result;
		if (UtilTool.isExtNull(combList)) {
			combList = new ArrayList<CombHotBean>();
		}
		adapter = new CombRecomAdapter(mContext, combList);
		combView.setAdapter(adapter);
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		if (!UtilTool.isExtNull(combList) && position > 0) {
			CombHotBean combHot = combList.get(position - 1);
			CombOptionalBean combM1 = combHot.getM1();
			CombDealBean combM2 = combHot.getM2();
			Intent i = new Intent();
			i.setClass(mContext, CombRecordActivity.class);
			// accountId and userId are turned into strings by appending an empty string. userId is
			// added only when the portfolio carries a UserInfo.
			i.putExtra("accountId", combM1.getAccountId() + "");
			i.putExtra("accountName", combM1.getAccountName());
			i.putExtra("stockCode", combM2.getStockCode());
			i.putExtra("stockName", combM2.getStockName());
			UserInfo userInfo = combM1.getUserInfo();
			if (userInfo != null) {
				i.putExtra("userId", userInfo.getUserId() + "");
			}
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);	
			// The click is logged to QnStatAgent only after the activity has been started.
			onEvent();
		}		
	}
	
	private void onEvent() {
		QnStatAgent.onEvent(mContext, "click_simu_hot");
	}

	@Override
	public void onRefresh() {
		initCombData();
	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Ends the pull-to-refresh animation and stamps the header with the current time as formatted
	 * by UtilTool. It is called only from the fetch callback.
	 */
	private void onLoad() {
		combView.stopRefresh();
		combView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	protected String getPageName() {
		return "NewsRecomInfo";
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

}
