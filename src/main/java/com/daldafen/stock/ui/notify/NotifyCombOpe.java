package com.daldafen.stock.ui.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyCombMsgAdapter;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyCombOpe extends ActivityQN implements XListView.IXListViewListener {
	private XListView listView;
	private LinearLayout noData;
	
	private CombInfoDao dao;
	private NotifyCombMsgAdapter combAdapter;
	private List<CombMsgBean> combMsgList;

	private int pageSize = 10;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.notify_comb_ope);

		this.dao = new CombInfoImpl(mContext);
		this.initView();
		this.initOpeData();
	}
	
	private void initView(){
		noData = (LinearLayout) this.findViewById(R.id.no_data);
		
		noData = (LinearLayout) this.findViewById(R.id.ll_no_data);
		noData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noData.setVisibility(View.GONE);
				loadStart();
				initOpeData();
			}
		});

		listView = (XListView) this.findViewById(R.id.lv_comb_track);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

	}
	
	private void initOpeData(){
		dao.getCombOperateList(User.getUserId(), page, pageSize, new ResultListener<List<CombMsgBean>>() {
			public void onRequestEnd() {
				loadEnd();
			}
			
			@Override
			public void onSucc(List<CombMsgBean> info) {
				initFollowList(info);
				onLoad();
			}
		});
	}
	
	private void initFollowList(List<CombMsgBean> info) {
		if(!UtilTool.isExtNull(info)){
			if(page == 1){
				combMsgList = info;
			}else{
				if(UtilTool.isExtNull(combMsgList)){
					combMsgList = new ArrayList<CombMsgBean>();
				}
				
				combMsgList.addAll(info);
			}
		}
		else{
			if(info != null){
				listView.setPullLoadEnable(false);
			}
		}
		
		if(UtilTool.isExtNull(combMsgList)){
			combMsgList = new ArrayList<CombMsgBean>();
			if(noData != null){
				noData.setVisibility(View.VISIBLE);
			}
		}else{
			if(noData != null){
				noData.setVisibility(View.GONE);
			}
		}
		
		if(page == 1 || combAdapter == null){
			combAdapter = new NotifyCombMsgAdapter(mContext, combMsgList);
			listView.setAdapter(combAdapter);
		}else{
			combAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onRefresh() {
		this.page = 1;
		this.listView.setPullLoadEnable(true);
		this.initOpeData();
	}

	@Override
	public void onLoadMore() {
		this.page ++;
		this.initOpeData();
	}
	
	//加载数据结束 停止动画
	private void onLoad() {
		this.listView.stopRefresh();
		this.listView.stopLoadMore();
		this.listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
}
