/*
 * Shows notifications of comments on the user's posts as a pull-to-refresh list, where each row
 * can be replied to or opened. On create, cached comments are read from the database on a worker
 * thread and passed to the main-thread handler. With no cache, the handler shows loading and
 * fetches from the network; with a cache, it shows those rows at once. Pull-to-refresh and
 * load-more set upAndDown before the same fetch, and initCommentData uses it to replace or append
 * to the shared commentList. After each network load it sends a broadcast, rebinds or redraws the
 * adapter, stops the spinners and zeroes the unread comment count.
 */
package com.daldafen.stock.ui.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyCommentAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyCommentBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NotifyDao;
import com.daldafen.stock.dao.impl.NotifyImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.page.SendComment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新消息--评论
 */
public class NotifyInfoComment extends ActivityQN implements
		XListView.IXListViewListener {

	/**
	 * The adapter is replaced several times; initUserInfo builds a new one only while isInit is
	 * false.
	 */
	private NotifyCommentAdapter adapter;
	private NotifyDao dao;
	private XListView commentView;
	private List<NotifyCommentBean> commentList;

	/**
	 * "UP" is set by onRefresh and "Down" by onLoadMore, and it is null before either runs; it
	 * picks both the fetch offset and the merge mode.
	 */
	private String upAndDown;
	/**
	 * While false, the next initUserInfo binds a fresh adapter instead of only notifying;
	 * onRefresh resets it.
	 */
	private boolean isInit;

	/**
	 * The same intent is reused for the broadcast sent after every network load.
	 */
	private Intent intent = new Intent();
	/**
	 * Page size for both the database read and the network fetch, the same value given to
	 * setCountSize.
	 */
	private int count = 10;
	private SendComment sendComment;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_comment);

		// The DAO must exist before initData, whose thread uses it.
		dao = new NotifyImpl(mContext);

		intent.setAction("com.action.NOTIFY_COMMENT");

		// initView runs before initData so the handler always finds commentView and an adapter in
		// place.
		initNetwork();
		initView();
		initData();
	}

	private void initData() {
		new Thread() {
			@Override
			public void run() {
				List<NotifyCommentBean> list = dao.getNotifyCommentFromDB("Comment", count);
				// A null or empty cache posts what 0, which falls back to the network.
				if (UtilTool.isExtNull(list)) {
					handler.sendEmptyMessage(0);
				} else {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/**
	 * A handler built with no arguments uses the looper of the thread that creates the activity,
	 * so these list updates run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadStart();
				initCommentInfo();
				break;
			case 1:

				@SuppressWarnings("unchecked")
				List<NotifyCommentBean> list = (List<NotifyCommentBean>) msg.obj;
				loadEnd(list, UtilTool.isExtNull(list), "别人评论你的动态\n都会在这里收到通知");

				// Only the cache path comes here; the list is cleared and refilled, then bound to
				// a new adapter.
				if (commentList == null) {
					commentList = new ArrayList<NotifyCommentBean>();
				}
				commentList.clear();
				if (!UtilTool.isExtNull(list)) {
					commentList.addAll(list);
				}

				adapter = new NotifyCommentAdapter(mContext, commentList);
				adapter.setReplyListener(new Reply());
				commentView.setAdapter(adapter);
				commentView.setRefreshTime(UtilTool.formatDateTime(new Date()));
				commentView.refresh();
				break;
			}

		}
	};

	/**
	 * 初始化View
	 */
	private void initView() {
		commentView = (XListView) this.findViewById(R.id.list_view);
		commentView.setPullLoadEnable(true);
		commentView.setCountSize(10);
		commentView.setXListViewListener(NotifyInfoComment.this);
		commentView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		commentView.setOnTouchListener(new TouchListener());
		commentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a comment row, so row n maps to index n - 1; tapping position
				// 3 opens commentList.get(2).
				if(position >= 1){
					Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
					i.putExtra("Position", position - 1);
					i.putExtra("WeiboId", commentList.get(position - 1).getCommentInfo().getReplyTwitterId());
					// The "Position" extra returns in onActivityResult so the edited entry can be
					// updated.
					startActivityForResult(i, 1);
				}
			}
		});

		// An empty adapter is bound so the list has one before any data arrives.
		adapter = new NotifyCommentAdapter(mContext, new ArrayList<NotifyCommentBean>());
		adapter.setReplyListener(new Reply());
		commentView.setAdapter(adapter);
		sendComment = (SendComment) findViewById(R.id.ll_send_comment);
	}

	/**
	 * 评论回复
	 */
	private class Reply implements NotifyCommentAdapter.ReplyListener {

		@Override
		public void reply(long weiboId, long commentId, String content) {
			// Replying targets both the post and the comment being answered.
			if (sendComment != null) {
				sendComment.init(null, weiboId, commentId);
				sendComment.show(commentId, content);
			}
		}
	}

	/**
	 * 初始化评论信息
	 */
	private void initCommentInfo() {
		// setTaskListener starts the task.
		MFrameTask<List<NotifyCommentBean>> task = new MFrameTask<List<NotifyCommentBean>>();
		task.setTaskListener(new TaskListener<List<NotifyCommentBean>>() {
			@Override
			public List<NotifyCommentBean> doInBackground() {
				// Load-more continues after the rows already held: with 20 rows it asks for 10
				// starting at 20. Any other case starts at 0.
				int position = 0;
				if ("Down".equals(upAndDown) && !UtilTool.isExtNull(commentList)) {
					position = commentList.size();
				}
				return dao.getNotifyComment(User.getUserId(), position, count);
			}

			@Override
			public void onPostExecute(List<NotifyCommentBean> result) {
				initCommentData(result);
			}
		});
	}

	/**
	 * 初始化评论信息
	 */
	private void initCommentData(List<NotifyCommentBean> list) {
		// The broadcast is sent even when the fetch returned nothing.
		loadEnd(list, UtilTool.isExtNull(list), "别人评论你的动态\n都会在这里收到通知");
		sendBroadcast(intent);

		if (!UtilTool.isExtNull(list)) {
			if (UtilTool.isExtNull(commentList)) {
				commentList = new ArrayList<NotifyCommentBean>();
			}
			// A refresh replaces the rows with the fresh page, load-more appends, and the first
			// load (upAndDown still null) takes the result list itself.
			if ("UP".equals(upAndDown)) {
				if (commentList.size() > 0) {
					commentList.clear();
				}
				commentList.addAll(0, list);
			} else if ("Down".equals(upAndDown)) {
				commentList.addAll(list);
			} else {
				commentList = list;
			}
		} else if (list != null && list.isEmpty()) {
			if ("Down".equals(upAndDown)) {
				commentView.setPullLoadEnable(false);
			}
		}

		// The adapter is rebound or redrawn before the refresh and load-more indicators stop.
		initUserInfo();
		onLoad();

		clearMsgNum();
	}

	/**
	 * 清除消息数量
	 */
	private void clearMsgNum() {
		// 清空数量
		OpeCount.getCount().setCommentNum(0);
		OpeCount.getHandler().sendEmptyMessage(1004);
	}

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo() {
		if (UtilTool.isExtNull(commentList)) {
			commentList = new ArrayList<NotifyCommentBean>();
		}

		// Rebinding is needed after a refresh or a first load, because commentList may now be a
		// different object from the one the old adapter holds.
		if (!isInit) {
			isInit = true;
			adapter = new NotifyCommentAdapter(mContext, commentList);
			adapter.setReplyListener(new Reply());
			commentView.setAdapter(adapter);
		} else if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		upAndDown = "UP";
		commentView.setPullLoadEnable(true);
		// Clearing isInit makes the refreshed page get a new adapter.
		isInit = false;
		initCommentInfo();
	}

	@Override
	public void onLoadMore() {
		upAndDown = "Down";
		initCommentInfo();
	}


	private void onLoad() {
		commentView.stopRefresh();
		commentView.stopLoadMore();
		commentView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "Position" falls back to -1 when absent, and the DAO uses it to update the entry in
		// commentList.
		if(resultCode == Activity.RESULT_OK && data != null){
			WeiboInfoBean wb = (WeiboInfoBean)data.getSerializableExtra("WeiboInfo");
			int fawNum = data.getIntExtra("Position", -1);
			dao.updateCommentList(wb, fawNum, commentList);
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
        // Every result is forwarded to the reply box, whatever its request code.
        if(sendComment != null){
			sendComment .onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 评论滚动
	 */
	private class TouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the list hides the reply box; returning false lets the list still
			// scroll.
			if(sendComment != null){
				sendComment.cancel();
			}
			return false;
		}
		
	}

	@Override
	protected void onNetworkRefresh() {
		// Restored network is handled like a pull-to-refresh.
		onRefresh();
	}
}
