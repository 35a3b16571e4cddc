package com.daldafen.stock.ui.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyTieAdapter;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyTieInfoBean;
import com.daldafen.stock.dao.ActiveDao;
import com.daldafen.stock.dao.CountDao;
import com.daldafen.stock.dao.impl.ActiveImpl;
import com.daldafen.stock.dao.impl.CountImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reply-notification list: it shows cached rows first, then fetches newer ones from the network,
 * prepending them on pull-down.
 */
public class NotifyTie extends ActivityQN implements XListView.IXListViewListener
{
	private LinearLayout noData;
	private XListView tieView;
	private NotifyTieAdapter adapter;
	
	//跟帖提醒表数据库操作类
	private ActiveDao dao;
	private CountDao cDao;
	
	private int count;
	/**
	 * msgId 0 asks the server for messages from the start. On refresh it holds the newest known
	 * message id.
	 */
	private long msgId = 0;
	private List<NotifyTieInfoBean> tieInfos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_tie);
		
		count = getIntent().getIntExtra("tieCount", 0);
		
		dao = new ActiveImpl(mContext);
		cDao = new CountImpl(mContext);
		
		//加载控件
		initView();
		initData();
	}
	
	/**
	 * 获取缓存数据
	 */
	private void initData()
	{
		if(dao != null)
		{
			MFrameTask<List<NotifyTieInfoBean>> task = new MFrameTask<List<NotifyTieInfoBean>>();
			task.setTaskListener(new TaskListener<List<NotifyTieInfoBean>>()
			{
				@Override
				public List<NotifyTieInfoBean> doInBackground()
				{
					return dao.getNotifyTieInfosDB();
				}
				@Override
				public void onPostExecute(List<NotifyTieInfoBean> tieInfos)
				{
					// With an empty cache it goes straight to the network; otherwise it shows the
					// cache, then triggers a refresh for newer items.
					if(UtilTool.isExtNull(tieInfos))
					{
						initHttpTieData();
					}
					else
					{
						loadEnd();
						//获取列表
						initNotifyList(tieInfos);
						//刷新数据
						if(tieView != null)
						{
							tieView.refresh();
						}
					}
				}
			});
		}
	}
	
	/**
	 * 清除未读数
	 */
	private void clearTieCount()
	{
		if(cDao != null)
		{
			MFrameTask<CountMsgInfo> task = new MFrameTask<CountMsgInfo>();
			task.setTaskListener(new TaskListener<CountMsgInfo>()
			{
				@Override
				public CountMsgInfo doInBackground()
				{
					// 81 is the category whose unread count is cleared here.
					return cDao.clearUnreadCount(User.getUserId(), 81);
				}
				@Override
				public void onPostExecute(CountMsgInfo arg0){ }
			});
		}
	}

	/**
	 * 初始化控件信息
	 */
	private void initView()
	{
		noData = (LinearLayout)findViewById(R.id.ll_no_data);
		noData.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//没有数据提示控件
				noData.setVisibility(View.GONE);
				// The request starts before the loading animation is shown; onRequestEnd hides it
				// again.
				initHttpTieData();
				loadStart();
			}
		});
		
		//消息列表
		tieView = (XListView)findViewById(R.id.lv_notify);
		tieView.setPullRefreshEnable(true);      //启用下拉刷新
        tieView.setPullLoadEnable(false);        //不启用上拉刷新
        tieView.setXListViewListener(this);      //设置监听器
	}
	
	/**
	 * 初始化获取列表数据
	 */
	private void initHttpTieData()
	{
		if(dao != null)
		{
			//接口调用，获取数据
			boolean hasPoint = true;
			// hasPoint is false only when nothing is shown yet and the launch intent reported no
			// unread replies.
			if(UtilTool.isExtNull(tieInfos) && count <= 0)
			{
				hasPoint = false;
			}
			dao.getNotifyTieInfos(msgId,hasPoint, new ResultListener<List<NotifyTieInfoBean>>()
			{
				@Override
				public void onRequestEnd()
				{
					loadEnd();
				}
				@Override
				public void onSucc(List<NotifyTieInfoBean> info)
				{
					initNotifyList(info);
					onLoad();
				}
			});
			//清除未读数
			clearTieCount();
		}
	}
	
	/**
	 * 加载包含未读信息的提示数据集合
	 * @param notifylist
	 */
	private void initNotifyList(List<NotifyTieInfoBean> notifylist)
	{
		if(UtilTool.isExtNull(tieInfos))
		{
			tieInfos = new ArrayList<NotifyTieInfoBean>();
		}
		
		if(!UtilTool.isExtNull(notifylist))
		{
			// New items are inserted at index 0 so the newest stay on top, and tieInfos.get(0)
			// always holds the newest batch.
			tieInfos.addAll(0,notifylist);
		}
		
		if(UtilTool.isExtNull(tieInfos))
		{
			tieInfos = new ArrayList<NotifyTieInfoBean>();
			if(noData != null)
			{
				noData.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(noData != null)
			{
				noData.setVisibility(View.GONE);
			}
		}
		
		
		// The adapter is kept for the activity's lifetime because tieInfos is mutated in place and
		// never replaced once it holds data.
		if(adapter == null)
		{
			adapter = new NotifyTieAdapter(mContext, tieInfos);
			tieView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 下拉刷新调用方法
	 */
	@Override
	public void onRefresh()
	{
		//当数据库没数据第一条数据为空时，默认查询最小消息id值
		if(!UtilTool.isExtNull(tieInfos))
		{
			//获取最大消息id
			msgId = tieInfos.get(0).getMaxMessageId();
		}
		else
		{
			// With nothing loaded yet, it queries from id 0, meaning a full fetch.
			msgId = 0;
		}
		
		//下拉刷新调用接口方法
		initHttpTieData();
	}

	/**
	 * 上拉加载数据方法
	 */
	@Override
	public void onLoadMore()
	{}

	/**
	 * 停止刷新或加载
	 */
	private void onLoad()
	{
		tieView.stopRefresh();
		tieView.stopLoadMore();
		tieView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
}
