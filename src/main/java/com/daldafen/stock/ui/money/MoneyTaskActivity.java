/*
 * Shows the current user's money tasks in a pull-to-refresh list and lets the user claim a task's
 * reward. Loading goes through moneyDao.getTaskList: its success callback rebuilds the adapter
 * from the returned list and stops the refresh header, and its onRequestEnd calls loadEnd.
 * Claiming goes through getMoney, which the adapter calls with a row position. A successful award
 * sets that row's status to 0, redraws the list and sends two broadcasts. taskList is shared
 * between the load callback, which replaces it, and getMoney, which reads and updates it.
 */
package com.daldafen.stock.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.MoneyTaskAdapter;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.money.MoneyTaskBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoneyTaskActivity extends ActivityQN implements
		XListView.IXListViewListener, MoneyTaskAdapter.TaskListener {

	private LinearLayout noData;
	private XListView taskListView;
	private MoneyTaskAdapter taskAdapter;
	// 金钱管理
	private MoneyDao moneyDao;
	// 任务信息列表
	private List<MoneyTaskBean> taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_task_activity);
		// Created before initView and the first load, because initMoneyTaskData skips the request
		// when moneyDao is null.
		moneyDao = new MoneyImpl(mContext);
		initView();
		initMoneyTaskData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 无数据
		noData = (LinearLayout) findViewById(R.id.ll_no_data);
		noData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty-state view hides it and retries the load; initTaskList shows
				// it again if the retry also returns nothing.
				noData.setVisibility(View.GONE);
				initMoneyTaskData();
				loadStart();
			}
		});

		taskListView = (XListView) findViewById(R.id.lv_money_task);
		taskListView.setPullRefreshEnable(true);
		taskListView.setXListViewListener(this);
	}

	/**
	 * 加载数据
	 */
	private void initMoneyTaskData() {
		if (moneyDao != null) {
			moneyDao.getTaskList(User.getUserId(),
					new ResultListener<List<MoneyTaskBean>>() {

						@Override
						public void onRequestEnd() {
							loadEnd();
						}

						@Override
						public void onSucc(List<MoneyTaskBean> reulst) {
							initTaskList(reulst);
							onLoad();
						}
					});
		}
	}

	/**
	 * 填充任务列表
	 * 
	 * @param reulst
	 */
	private void initTaskList(List<MoneyTaskBean> reulst) {
		// Each successful load replaces the whole list and builds a fresh adapter, so no rows from
		// an earlier load remain.
		taskList = reulst;
		if (UtilTool.isExtNull(taskList)) {
			// A null or empty result is replaced by an empty list, so the adapter is never given
			// null.
			taskList = new ArrayList<MoneyTaskBean>();
			if (noData != null) {
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			if (noData != null) {
				noData.setVisibility(View.GONE);
			}
		}
		taskAdapter = new MoneyTaskAdapter(mContext, taskList);
		// The adapter calls getMoney on this activity with the tapped row's position.
		taskAdapter.setTaskListener(this);
		taskListView.setAdapter(taskAdapter);
	}

	@Override
	public void onRefresh() {
		initMoneyTaskData();
	}

	@Override
	public void onLoadMore() {

	}

	private void onLoad() {
		taskListView.stopRefresh();
		taskListView.stopLoadMore();
		taskListView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void getMoney(int positoin) {
		if (taskList != null && positoin < taskList.size()) {
			MoneyTaskBean moneyTaskBean = taskList.get(positoin);
			if (moneyTaskBean != null) {
				MoneyTaskBean.TaskStatus task = moneyTaskBean.getStatusInfo();
				// Status 0 shows the not-completed message and 100 shows the limit message; any
				// other status sends the award request for the task id.
				if (task.getTaskStatus() == 0) {
					Toast.makeText(mContext, "你未完成此任务", Toast.LENGTH_SHORT)
							.show();
				} else if (100 == task.getTaskStatus()) {
					Toast.makeText(mContext, "你的牛券已经超过上限了",
							Toast.LENGTH_SHORT).show();
				} else if (moneyDao != null) {
					moneyDao.award(task.getTaskId(), "MoneyTaskActivity",
							new ResultListener<MsgInfo>() {

								@Override
								public void onRequestEnd() {
								}

								@Override
								public void onSucc(MsgInfo msgInfo) {
									if (msgInfo == null) {
										Toast.makeText(mContext, "领取失败",
												Toast.LENGTH_SHORT).show();
									} else if (msgInfo.getCode() == 0) {
										Toast.makeText(mContext, "领取成功",
												Toast.LENGTH_SHORT).show();
										// Setting status 0 makes a second tap on this row show the
										// not-completed message instead of sending another award
										// request.
										taskList.get(positoin).getStatusInfo()
												.setTaskStatus(0);
										if (taskAdapter != null) {
											taskAdapter.notifyDataSetChanged();
										}
										// Two broadcasts follow a successful claim, one announcing
										// the reward and one asking for the account to be
										// refreshed.
										sendBroadcast();
										sendBroadcastRefresh();
									} else {
										Toast.makeText(mContext,
												msgInfo.getMsg(),
												Toast.LENGTH_LONG).show();
									}
								}
							});
				}
			}
		}
	}

	/**
	 * 发送领取牛券广播
	 */
	private void sendBroadcast() {
		Intent i = new Intent("com.action.ACTION_GET_NIUQUAN");
		sendBroadcast(i);
	}

	/**
	 * 发送账户刷新广播
	 */
	private void sendBroadcastRefresh() {
		Intent i = new Intent("com.action.money.account");
		sendBroadcast(i);
	}
}
