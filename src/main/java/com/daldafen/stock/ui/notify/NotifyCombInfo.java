package com.daldafen.stock.ui.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyCombAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyMsgInfo;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyCombInfo extends ActivityQN implements XListView.IXListViewListener {
	private CombCircleDao dao;
	
	private XListView msgView;
	private List<NotifyMsgInfo.NotifyMsgBean> msgList;
	private LinearLayout llNoData;
	private NotifyCombAdapter adapter;
	
	private int page = 0;
	private int pageSize = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_msg);
		
		this.dao = new CombCircleImpl(mContext);
		
		this.initLayout();
		this.initData();
	}
	
	private void initLayout(){
		llNoData = (LinearLayout) this.findViewById(R.id.ll_no_data);
		llNoData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				llNoData.setVisibility(View.GONE);
				loadStart();
				initData();
			}
		});
		
		msgView = (XListView) this.findViewById(R.id.lv_msg_view);
		msgView.setPullRefreshEnable(true);
		msgView.setPullLoadEnable(true);
		msgView.setXListViewListener(this);
	}
	
	private void initData() {
		this.dao.getCombMsgList(User.getUserId(), page, pageSize, new ResultListener<NotifyMsgInfo>() {
			public void onRequestEnd() {
				loadEnd();
			}
			
			@Override
			public void onSucc(NotifyMsgInfo result) {
				initMsgList(result);
				onLoad();
			}
		});
	}
	
	private void initMsgList(NotifyMsgInfo result){
		List<NotifyMsgInfo.NotifyMsgBean> info = new ArrayList<NotifyMsgInfo.NotifyMsgBean>();
		if(result != null){
			info = result.getMessages();
		}
		
		if(!UtilTool.isExtNull(info)){
			if(page == 0){
				msgList = info;
			}else{
				if(UtilTool.isExtNull(msgList)){
					msgList = new ArrayList<NotifyMsgInfo.NotifyMsgBean>();
				}
				msgList.addAll(info);
			}
		}
		else{
			if(info != null){
				msgView.setPullLoadEnable(false);
			}
		}
		
		if(UtilTool.isExtNull(msgList)){
			msgList = new ArrayList<NotifyMsgInfo.NotifyMsgBean>();
			llNoData.setVisibility(View.VISIBLE);
		}else{
			llNoData.setVisibility(View.GONE);
		}
		
		if(page == 0 || adapter == null){
			adapter = new NotifyCombAdapter(mContext, msgList);
			msgView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	

	@Override
	public void onRefresh() {
		this.page = 0;
		this.msgView.setPullLoadEnable(true);
		this.initData();
	}

	@Override
	public void onLoadMore() {
		this.page ++;
		this.initData();
	}
	
	//加载数据结束 停止动画
	private void onLoad() {
		this.msgView.stopRefresh();
		this.msgView.stopLoadMore();
		this.msgView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
}
