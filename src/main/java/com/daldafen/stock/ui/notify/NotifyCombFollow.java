package com.daldafen.stock.ui.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyCombMsgAdapter;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.dao.impl.CountImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyCombFollow extends ActivityQN implements XListView.IXListViewListener {
	
	private CombInfoDao dao;
	private CountDao cDao;
	private XListView listView;
	private NotifyCombMsgAdapter adapter;
	private LinearLayout noData;
	private List<CombMsgBean> combMsgList;
	private int page = 1, pageSize = 10;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_comb_follow);
        dao = new CombInfoImpl(mContext);
        cDao = new CountImpl(mContext);
        initView();
    	initAppInfo();
    }
    
    private void initView() {
    	noData = (LinearLayout) findViewById(R.id.ll_no_data);
    	noData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noData.setVisibility(View.GONE);
				loadStart();
				initAppInfo();
			}
		});
        listView = (XListView) findViewById(R.id.lv_track);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
    }
    
    private void initAppInfo() {
    	OpeCount.getCount().setCombNum(0);
		OpeCount.getHandler().sendEmptyMessage(1004);
    
    	final MFrameTask<List<NotifyBean>> task = new MFrameTask<List<NotifyBean>>();
    	task.setTaskListener(new TaskListener<List<NotifyBean>>() {
			@Override
			public List<NotifyBean> doInBackground() {
				return dao.getNotifyAppInfo(2, 
						User.getUserId(), page, pageSize);
			}
			
			@Override
			public void onPostExecute(List<NotifyBean> result) {
				// collect the deal ids as a comma-prefixed list
				String dealIds = "";
				if (!UtilTool.isExtNull(result)) {
					for (int i=0; i<result.size(); i++) {
						dealIds = dealIds + "," + result.get(i).getContent();
					}
				}
				initFollowData(dealIds);
			}
		});
		clearCombCount();
    }
    
    private void clearCombCount() {
    	final MFrameTask<CountMsgInfo> task = new MFrameTask<CountMsgInfo>();
        task.setTaskListener(new TaskListener<CountMsgInfo>() {
			@Override
			public CountMsgInfo doInBackground() {
				return cDao.clearUnreadCount(User.getUserId(), 51);
			}

			@Override
			public void onPostExecute(CountMsgInfo result) {}
        });
    }
    
    private void initFollowData(String dealIds) {
    	if (UtilTool.isNull(dealIds)) {
			loadEnd();
			initFollowList(new ArrayList<CombMsgBean>());
			onLoad();
		} else {
			String ids = dealIds.replaceFirst(",", "");
			dao.getCombFollowList(ids, new ResultListener<List<CombMsgBean>>() {
				@Override
				public void onSucc(List<CombMsgBean> info) {
					initFollowList(info);
					onLoad();
				}
				@Override
				public void onRequestEnd() {
					loadEnd();
				}
			});
		}
    }

    private void initFollowList(List<CombMsgBean> info) {
		if (!UtilTool.isExtNull(info)) {
			if (page == 1) {
				combMsgList = info;
			} else {
				if (UtilTool.isExtNull(combMsgList)) {
					combMsgList = new ArrayList<CombMsgBean>();
				}
				combMsgList.addAll(info);
			}
		} else if (info != null) {
			listView.setPullLoadEnable(false);
		}
		
		if (UtilTool.isExtNull(combMsgList)) {
			combMsgList = new ArrayList<CombMsgBean>();
			if (noData != null) {
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			if (noData != null) {
				noData.setVisibility(View.GONE);
			}
		}
		
		if (page == 1 || adapter == null) {
			adapter = new NotifyCombMsgAdapter(mContext, combMsgList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
    }
    
	@Override
	public void onRefresh() {
		page = 1;
		listView.setPullLoadEnable(true);
		initAppInfo();
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		initAppInfo();
	}
	
	private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
    }
}
