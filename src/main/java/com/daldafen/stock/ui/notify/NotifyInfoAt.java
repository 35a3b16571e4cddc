package com.daldafen.stock.ui.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NotifyDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.NotifyImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifyInfoAt extends ActivityQN {

	private NotifyDao dao;
	private PageDao cDao;
	private XListView twitterView;
	private String upAndDown;
	
	private PageListAdapter tadapter;
	private List<WeiboInfoBean> twitterList = new ArrayList<WeiboInfoBean>();
	
	private Intent intentOne = new Intent(), intentTwo = new Intent();
	
	private boolean isInit;
	
	private int count = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_at);

		dao = new NotifyImpl(mContext);
		cDao = new PageImpl(mContext);
		intentOne.setAction("com.action.NOTIFY_AT_TWITTER");
		intentTwo.setAction("com.action.NOTIFY_AT_COMMENT");
		initNetwork();
		initView();
		initAtTwitterData();
	}
	
	// load cached data first; fall back to the network when the cache is empty
	private void initAtTwitterData() {
		new Thread() {
			@Override
			public void run() {
				List<WeiboInfoBean> at = dao.getNotifyAtTwitterFromDB("5", count);
				if (UtilTool.isExtNull(at)) {
					tHandler.sendEmptyMessage(0);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = at;
					tHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void initView() {
		twitterView = (XListView) findViewById(R.id.list_at_twitter);
		twitterView.setPullLoadEnable(true);
		twitterView.setCountSize(10);
		twitterView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				upAndDown = "UP";
				twitterView.setPullLoadEnable(true);
				isInit = false;
				initAtInfo();
			}

			@Override
			public void onLoadMore() {
				upAndDown = "Down";
				initAtInfo();
			}
		});
		twitterView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		twitterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position >= 1) {
					Intent i = new Intent(NotifyInfoAt.this,
							PageWeiboInfoActivity.class);
					i.putExtra("Type", "5");
					i.putExtra("WeiboInfo", (Serializable) twitterList.get(position - 1));
					i.putExtra("Position", position - 1);
					startActivityForResult(i, 0);
				}
			}
		});
		tadapter = new PageListAdapter(mContext, twitterList);
		tadapter.setWeiboRefreshListener(new RefreshData());
		twitterView.setAdapter(tadapter);
	}

	private void initAtInfo() {
		final MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
		task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

			@Override
			public List<WeiboInfoBean> doInBackground() {
				int id = 0;
				if ("Down".equals(upAndDown)) {
					if (!UtilTool.isExtNull(twitterList)) {
						id = twitterList.size();
					}
				}
				return dao.getNotifyAtTwitter(User.getUserId(), id, count);
			}

			@Override
			public void onPostExecute(List<WeiboInfoBean> result) {
				initAtData(result);
			}
		});
	}
	
	private void initAtData(List<WeiboInfoBean> at) {
		loadEnd(at, UtilTool.isExtNull(at), "别人@你的动态\n都会在这里收到通知");
		
		sendBroadcast(intentOne);
		
		if (!UtilTool.isExtNull(at)) {
			if (UtilTool.isExtNull(twitterList)) {
				twitterList = new ArrayList<WeiboInfoBean>();
			}
			if ("UP".equals(upAndDown)) {
				if (twitterList.size() > 0) {
					twitterList.clear();
				}
				twitterList.addAll(0, at);
			} else if ("Down".equals(upAndDown)) {
				twitterList.addAll(at);
			} else {
				twitterList = at;
			}
		} else if (at != null && at.isEmpty()) {
			if ("Down".equals(upAndDown)) {
				twitterView.setPullLoadEnable(false);
			}
		}
		initTwitterInfo();
		
		twitterView.stopRefresh();
		twitterView.stopLoadMore();
		twitterView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		
		clearMsgNum();
	}
	
	private void clearMsgNum() {
		OpeCount.getCount().setAtNum(0);
		OpeCount.getHandler().sendEmptyMessage(1004);
	}
	
	
	private void initTwitterInfo() {
		if (UtilTool.isExtNull(twitterList)) {
			twitterList = new ArrayList<WeiboInfoBean>();
		}
		if (!isInit) {
			isInit = true;
			tadapter = new PageListAdapter(mContext, twitterList);
			tadapter.setWeiboRefreshListener(new RefreshData());
			twitterView.setAdapter(tadapter);
		} else {
			if (tadapter != null) {
				tadapter.notifyDataSetChanged();
			}
		}
	}

	private Handler tHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initAtInfo();
				break;
			case 1: {
				List<WeiboInfoBean> at = (List<WeiboInfoBean>) msg.obj;

				loadEnd(at, 
						UtilTool.isExtNull(at), 
						"别人@你的动态\n都会在这里收到通知");
				
				if (twitterList == null) {
					twitterList = new ArrayList<WeiboInfoBean>();
				}
				twitterList.clear();
				if (!UtilTool.isExtNull(at)) {
					twitterList.addAll(at);
				}
				
				tadapter = new PageListAdapter(mContext, twitterList);
				tadapter.setWeiboRefreshListener(new RefreshData());
				twitterView.setAdapter(tadapter);
				
				twitterView.setRefreshTime(UtilTool.formatDateTime(new Date()));
				twitterView.refresh();
				break;
			}
			case 101:
				cDao.updateWeiboInfo("5", 
						twitterList.get(msg.arg1));
				break;
			}
		}
	};
	
	private class RefreshData implements WeiboRefreshListener {

		@Override
		public void refreshData(int type) {
			if (cDao != null) {
				if (!UtilTool.isExtNull(twitterList)) {
					cDao.updateWeiboInfo("1", 
							twitterList.get(type));
				}
			}
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			Intent i =new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Type", "1");
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", weiboInfo);
			i.putExtra("CommentId", 0);
			i.putExtra("content", "");
			i.putExtra("isShow", true);
			((Activity)mContext).startActivityForResult(i, 
					11);
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position, WeiboComBean commBean) {}
	}

	@Override
	protected void onNetworkRefresh() {
		upAndDown = "UP";
		isInit = false;
		initAtInfo();
	}
}
