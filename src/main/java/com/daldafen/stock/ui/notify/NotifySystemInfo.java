/*
 * Shows one of three message lists (system, warning or secretary messages) in a pull-to-refresh
 * list, chosen by the launching intent. onCreate reads the type, builds the DAOs and broadcast
 * intents, wires the layout, then calls initData. initData dispatches to one query per type, and
 * each query's task listener hands its page of results to initInfoList. initInfoList merges that
 * page into noticeList according to the shared page counter, and initNotify binds the list to the
 * adapter. Pull-down refresh resets page to 1, pull-up load increments it, and both re-enter
 * initData.
 */
package com.daldafen.stock.ui.notify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifySysAdapter;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.dao.NotifyStockDao;
import com.daldafen.stock.dao.impl.CountImpl;
import com.daldafen.stock.dao.impl.NotifyStockImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotifySystemInfo extends ActivityQN implements XListView.IXListViewListener
{
	private NotifyStockDao dao;
	private CountDao cDao;
	
	private NotifySysAdapter adapter;
	
	private List<NotifyBean> noticeList;
	
	private TextView title;
	private LinearLayout llNoData;
	private XListView noticeView;

	//1:系统消息，2:预警消息，3:小秘书消息
	private int type = 1;
	/**
	 * Current 1-based page, passed with pageSize (15 rows) to every DAO query; onRefresh resets it
	 * to 1 and onLoadMore advances it.
	 */
	private int page = 1;
	private int pageSize = 15;
	/**
	 * Broadcast intents sent after a non-empty system or warning page arrives; their actions are
	 * set in onCreate.
	 */
	private Intent intentOne = new Intent();
	private Intent intentTwo = new Intent();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_ststem_info);
		
		// Must run before initLayout and initData, since both branch on type.
		initIntent();
		
		//数据库操作类
		dao = new NotifyStockImpl(mContext);
		cDao = new CountImpl(mContext);
		
		intentOne.setAction("com.action.NOTIFY_SYS");     //消息广播
		intentTwo.setAction("com.action.NOTIFY_WARN");
		
		//初始化布局
		initLayout();
		
		//获取数据
		initData();
	}
	
	private void initIntent()
	{
		// A string "type" extra wins when present and is used only if numeric, so "2" gives 2
		// while "abc" leaves the default 1; without it the int "msgType" extra is read, defaulting
		// to 1.
		if(this.getIntent().hasExtra("type"))
		{
			String t = this.getIntent().getStringExtra("type");
			
			if(UtilTool.isNumeric(t))
			{
				type = UtilTool.toInteger(t);
			}
		}
		else
		{
			type = this.getIntent().getIntExtra("msgType", 1);
		}

		super.initUser();
	}
	
	private void initLayout()
	{
		//标题
		title = (TextView)findViewById(R.id.title);
		// Type 1 keeps the title from the layout; only types 2 and 3 replace it.
		if(type == 2)
		{
			title.setText("预警消息");
		}
		else if(type == 3)
		{
			title.setText("小秘书消息");
		}
		
		//没有数据时提示显示
		llNoData = (LinearLayout)findViewById(R.id.ll_no_data);
		//点击重新操作
		llNoData.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the empty-state view hides it, restarts the loading animation and
				// queries the current page again.
				llNoData.setVisibility(View.GONE);
				//开启加载动画
				loadStart();
				//获取数据信息
				initData();
			}
		});
		
		//消息列表
		noticeView = (XListView)findViewById(R.id.xlv_notice_view);
		//是否启用下拉刷新
		noticeView.setPullRefreshEnable(true);
		//是否启用上拉刷新
		noticeView.setPullLoadEnable(true);
		//设置监听器
		noticeView.setXListViewListener(this);
	}
	
	/**
	 * 获取信息
	 */
	private void initData()
	{
		// Any type other than 1, 2 or 3 starts no query.
		if(type == 1)
		{
			//系统消息数据库查询
			initSysInfo();
		}
		else if(type == 2)
		{
			//预警消息数据库查询
			initWarnInfo();
		}
		else if(type == 3)
		{
			//小秘书消息数据库查询
			initAppInfo();
		}
	}
	
	/**
	 * 系统消息数据库查询
	 */
	private void initSysInfo()
	{
		MFrameTask<List<NotifyBean>> task = new MFrameTask<List<NotifyBean>>();
		task.setTaskListener(new TaskListener<List<NotifyBean>>()
		{
			@Override
			public List<NotifyBean> doInBackground()
			{
				return dao.getNotifySysInfo(page, pageSize);
			}
			@Override
			public void onPostExecute(List<NotifyBean> result)
			{
				initInfoList(result);
			}
		});
	}
	
	/**
	 * 预警消息数据库查询
	 */
	private void initWarnInfo()
	{
		MFrameTask<List<NotifyBean>> task = new MFrameTask<List<NotifyBean>>();
		task.setTaskListener(new TaskListener<List<NotifyBean>>()
		{
			@Override
			public List<NotifyBean> doInBackground()
			{
				return dao.getNotifyWarnInfo("", "", page, pageSize);
			}
			@Override
			public void onPostExecute(List<NotifyBean> result)
			{
				initInfoList(result);
			}
		});
	}

	/**
	 * 小秘书消息数据库查询
	 */
	private void initAppInfo()
	{
		//发送广播取消消息
		OpeCount.getCount().setNewSecMsgNum(0);
		// Zeroes the shared unread secretary count and signals the shared handler before querying,
		// so this happens on every load of this type, including refreshes and later pages.
		OpeCount.getHandler().sendEmptyMessage(1004);				
		
		MFrameTask<List<NotifyBean>> task = new MFrameTask<List<NotifyBean>>();
		task.setTaskListener(new TaskListener<List<NotifyBean>>()
		{
			@Override
			public List<NotifyBean> doInBackground()
			{
				return cDao.getNotifyAppInfo(3, User.getUserId(), page, pageSize);
			}
			@Override
			public void onPostExecute(List<NotifyBean> result)
			{
				initInfoList(result);
			}
		});
		//调用方法清除未读信息
		clearCombCount();
	}
	
	/**
	 * 清除综合标签小秘书未读数量
	 */
	private void clearCombCount()
	{
		MFrameTask<CountMsgInfo> task = new MFrameTask<CountMsgInfo>();
		task.setTaskListener(new TaskListener<CountMsgInfo>()
		{
			@Override
			public CountMsgInfo doInBackground()
			{
				return cDao.clearUnreadCount(User.getUserId(), 61);
			}
			@Override
			public void onPostExecute(CountMsgInfo arg0){	}
		});
	}
	
	/**
	 * 处理查询到的消息数据
	 * @param info 消息集合
	 */
	private void initInfoList(List<NotifyBean> info)
	{
		// Runs for every result, including null or empty ones, so the loading animation stops
		// either way.
		loadEnd();
		
		//判断是否有数据
		if(!UtilTool.isExtNull(info))
		{
			//发送广播取消消息
			if(type == 1)
			{
				sendBroadcast(intentOne);
			}
			else if(type == 2)
			{
				sendBroadcast(intentTwo);
			}		
			//如果没数据则重新创建list，若有数据则追加数据
			if(page == 1)
			{
				// Page 1 replaces the list with the fetched one; later pages append to the
				// existing list, creating it first if it is missing.
				noticeList = info;
			}
			else
			{
				if(UtilTool.isExtNull(noticeList))
				{
					noticeList = new ArrayList<NotifyBean>();
				}
				
				noticeList.addAll(info);
			}
		}
		else
		{
			// An empty but non-null page turns off pull-up loading; a null result leaves it on so
			// the user can try again.
			if(info != null)
			{
				noticeView.setPullLoadEnable(false);
			}
		}
		
		//消息集合
		initNotify();
		//停止刷新或加载
		onLoad();
	}
	
	/**
	 * 初始化页面数据
	 */
	private void initNotify()
	{
		if(UtilTool.isExtNull(noticeList) )
		{
			noticeList = new ArrayList<NotifyBean>();
			llNoData.setVisibility(View.VISIBLE);
		}
		else
		{
			llNoData.setVisibility(View.GONE);
		}
		
		// A new adapter is built for page 1 or when none exists; for later pages only
		// notifyDataSetChanged is called, since the items were appended to noticeList in place.
		if(page == 1 || adapter == null)
		{
			adapter = new NotifySysAdapter(mContext,noticeList,type);
			noticeView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh()
	{
		page = 1;
		// Refresh turns pull-up loading back on, because an empty page may have turned it off.
		noticeView.setPullLoadEnable(true);
		//更新数据
		initData();
	}
	
	/**
	 * 上拉加载
	 * 
	 */
	@Override
	public void onLoadMore()
	{
		page++;
		//获取数据
		initData();
	}
	
	/**
	 * 停止刷新或加载
	 */
	private void onLoad()
	{
		// Called after every result, so both the pull-down and pull-up indicators stop, whichever
		// one started the load.
		noticeView.stopRefresh();
		noticeView.stopLoadMore();
		//设置刷新时间
		noticeView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
}
