/*
 * Fragment showing one paged leaderboard of combinations, chosen by the type argument: "total"
 * loads the total-profit ranking, and any other type, such as "month" or "day", loads the ranking
 * for that period. The initial load and pull-to-refresh fetch page 0 and replace the list, while
 * load-more advances page and appends; both paths end in initCombList and then stop the list's
 * refresh and load-more indicators. Tapping a row opens the account screen for a result, and the
 * hosting activity feeds the returned account back through refreshAccount so the row updates
 * without a reload.
 */
package com.daldafen.stock.ui.comb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.CombMarketAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 组合广场
 *
 */
public class CombMarket extends QnFragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	private XListView combView;
	private List<CombOptionalBean> combList;
	private View view;
	/**
	 * Zero-based page index shared by every loader; each request uses its value at call time.
	 */
	private int page = 0;
	private int pageSize = 10;
	private String type = "month";
	private CombInfoDao dao;
	/**
	 * Passed to the base class; the activity sets it false for tabs that it loads later through
	 * showData.
	 */
	private boolean isInitData = true;
	private CombMarketAdapter adapter;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_market, container,false);
		initIntent();
    	return super.onCreateView(view, isInitData);
    }

	private void initIntent() {
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Missing keys fall back to the month ranking and loading at once.
			type = bundle.getString("type","month");
			isInitData = bundle.getBoolean("InitData",true);
		}
	}
	
	@Override
	protected void initView() {
		dao = new CombInfoImpl(mContext);
		combView = (XListView) view.findViewById(R.id.lv_trade_view);
        combView.setPullRefreshEnable(true);
        combView.setPullLoadEnable(true);
        combView.setXListViewListener(this);
        combView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		initCombData();
	}
	
	/**
	 * 初始化组合榜单
	 */
	private void initCombData() {
		if("total".equals(type)){
			initCombProfit();
		} else {
			initCombByType();
		}
	}
	
	/**
	 * 收益榜
	 */
	private void initCombProfit(){
		if(dao != null){
			dao.getCombListByTotalProf(page, pageSize, new ResultListener<List<CombOptionalBean>>(){
	
				@Override
				public void onSucc(List<CombOptionalBean> result) {
					// loadEnd gets the result together with whether it is null or empty.
					loadEnd(result,UtilTool.isExtNull(result));
					initCombList(result);
					onLoad();
				}
			});
		}
	}

	/**
	 * 月榜和日榜
	 */
	private void initCombByType(){
		if(dao !=null){
			dao.getCombListByType(page,pageSize,type,new ResultListener<List<CombOptionalBean>>(){

				@Override
				public void onSucc(List<CombOptionalBean> result) {
					loadEnd(result,UtilTool.isExtNull(result));
					initCombList(result);
					onLoad();
				}
			});
		}
	}
	
	/**
	 * On page 0 a non-empty result replaces the list and re-enables load-more; on later pages it
	 * is appended. An empty but non-null result turns load-more off, while a null one leaves that
	 * state unchanged.
	 */
	private void initCombList(List<CombOptionalBean> info){
		if(!UtilTool.isExtNull(info)){
			if(page == 0){
				combView.setPullLoadEnable(true);
				combList = info;
			} else {
				if(UtilTool.isExtNull(combList)){
					combList = new ArrayList<CombOptionalBean>();
				}
				combList.addAll(info);
			}
		} else if(info!= null){
			combView.setPullLoadEnable(false);
		}
		
		if(UtilTool.isExtNull(combList)){
			combList = new ArrayList<CombOptionalBean>();
		}
		
		// A fresh adapter is bound on page 0 or when none exists yet; later pages only notify the
		// existing adapter.
		if(page != 0 && adapter != null){
			adapter.notifyDataSetChanged();
		} else {
			adapter = new CombMarketAdapter(mContext, combList);
			adapter.setType(type);
			combView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has a header view at position 0, so row i of combList sits at position i+1; a
		// tap on the header gives -1 and is ignored.
		int i = position - 1;
		if(!UtilTool.isExtNull(combList)){
			if(i >= 0){
				//布局中有一个HeadView，所以要-1
				CombOptionalBean accountBean = combList.get(i);
				Intent intent = new Intent();
				intent.setClass(mContext, TradeAccountActivity.class);
				UserInfo userInfo = accountBean.getUserInfo(); 
				boolean isSelf = false;
				if(userInfo != null){
					if(User.getUserId() == userInfo.getUserId()){
						isSelf = true;
					}
				}
				// A hidden combination, lock status 1, can be opened only by its owner.
				if(!isSelf && 1 == accountBean.getAccountLockStatus()){
					Toast.makeText(mContext, "该组合已隐藏", Toast.LENGTH_SHORT).show();
				} else {
					// The result comes back to the host activity under request code 20, which
					// routes it to refreshAccount.
					intent.putExtra("isSelf", isSelf);
					int type = 2;
					// Match id 1 gives account type 2, any other match id gives 3.
					if(1 == accountBean.getMatchId()){
						type = 2;
					} else {
						type = 3;
					}
					intent.putExtra("accountType",type);
					intent.putExtra("accountId",accountBean.getAccountId());
					intent.putExtra("accountName",accountBean.getAccountName());
					intent.putExtra("matchId",accountBean.getMatchId());
					intent.putExtra("matchName",accountBean.getMatchName());
					intent.putExtra("userInfo",userInfo);
					((Activity) mContext).startActivityForResult(intent, 20);
				}
			}
		}
	}

	/**
	 * Switching type restarts at page 0 so the new ranking replaces the old list.
	 */
	public void refreshData(String type){
		this.type = type;
		page = 0;
		initCombData();
	}
	
	@Override
	public void onRefresh() {
		page = 0;
		initCombData();
	}


	@Override
	public void onLoadMore() {
		// The request uses the incremented page, and page stays advanced even if the load returns
		// nothing.
		page += 1;
		initCombData();
	}

	private void onLoad() {
		combView.stopRefresh();
		combView.stopLoadMore();
		combView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	protected String getPageName() {
		return "CombMarket";
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}
	
	/**
	 * Updates yield, lock status and operate date of the first row with the same account id, then
	 * redraws; other fields keep their listed values.
	 */
	public void refreshAccount(TradeAccountBean account){
		if(!UtilTool.isExtNull(combList) && account != null){
			for (int i = 0; i < combList.size(); i++) {
				CombOptionalBean info = combList.get(i);
				if(account.getAccountId() == info.getAccountId()){
					info.setYield(account.getYield());
					info.setAccountLockStatus(account.getAccountLockStatus());
					info.setOperateDate(account.getOperateDate());
					break;
				}
			}
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	
}
