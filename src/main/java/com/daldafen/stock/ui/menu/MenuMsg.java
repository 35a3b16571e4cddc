/*
 * Message list screen that shows conversations from local storage and can merge in a server list
 * keyed by the other user's id. initLocalData reads the database on a new thread and posts the
 * result to mHandler, which passes it to initLocalList on the handler's thread. The type2 message
 * also calls refresh on the list view. Tapping a row opens a screen chosen by the other user's id,
 * clears that conversation's unread count and writes it back through the dao. refreshUser and
 * clearUser switch the not-logged-in panel, empty the list and drop the adapter, so the next load
 * binds a fresh one.
 */
package com.daldafen.stock.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.MsgTalkAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.dao.MessageDao;
import com.daldafen.stock.dao.impl.MessageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.money.MoneyAccountActivity;
import com.daldafen.stock.ui.msg.MsgInfoActivity;
import com.daldafen.stock.ui.msg.TalkStockActivity;
import com.daldafen.stock.ui.notify.NotifyCombFollow;
import com.daldafen.stock.ui.notify.NotifyInfoAt;
import com.daldafen.stock.ui.notify.NotifyInfoComment;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MenuMsg extends QnFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private View view;
	/**
	 * 没有登录情况下的布局
	 */
	private RelativeLayout rlNoLogin;

	private XListView listView;
	private MsgTalkAdapter adapter;
	// 页码
	private int page = 0;

	private List<MsgTalkBean> msgList;

	private MessageDao dao;
	/**
	 * Message codes: type1 only redraws from local data, while type2 also asks the list view to
	 * refresh.
	 */
	private final int type1 = 10;
	private final int type2 = 11;
	/**
	 * The handler is bound to the looper of the thread that creates the fragment; handleMessage
	 * touches views, so that must be the main thread, which is why the loader thread posts here.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == type1) {
				List<MsgTalkBean> list = (List<MsgTalkBean>) msg.obj;
				loadEnd(view);
				initLocalList(list);
			} else if (what == type2) {
				List<MsgTalkBean> list = (List<MsgTalkBean>) msg.obj;
				loadEnd(view);
				initLocalList(list);
				if (listView != null) {
					listView.refresh();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_msg, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		dao = new MessageImpl(mContext);
		listView = (XListView) view.findViewById(R.id.xlv_msg_all_list);
		// A pull-refresh resets page and calls initHttpData through onRefresh; load-more is off
		// and onLoadMore does nothing.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		rlNoLogin = (RelativeLayout) view.findViewById(R.id.rl_no_login);
		rlNoLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toLoginDialog();
				onClickEvent();
			}

		});
		// Login state is read only once here; later changes are applied by refreshUser and
		// clearUser.
		if (User.isLogin()) {
			rlNoLogin.setVisibility(View.GONE);
		} else {
			rlNoLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		initLocalData(true);
	}

	private void initLocalData(final boolean isContinue) {
		if (dao != null) {
			new Thread() {
				public void run() {
					List<MsgTalkBean> result = dao.getLocalMsgTalkData();
					Message msg = new Message();
					// isContinue picks the message code: true gives type2, false gives type1.
					if (isContinue) {
						msg.what = type2;
					} else {
						msg.what = type1;
					}

					msg.obj = result;
					mHandler.sendMessage(msg);

				};
			}.start();
		}
	}

	private void initLocalList(List<MsgTalkBean> info) {
		// Null or empty input keeps whatever msgList already holds rather than clearing it.
		if (!UtilTool.isExtNull(info)) {
			if (msgList == null) {
				msgList = new ArrayList<MsgTalkBean>();
			} else {
				// The list is cleared and refilled in place so an adapter already bound to it sees
				// the new rows on notifyDataSetChanged.
				msgList.clear();
			}
			msgList.addAll(info);
		}
		if (UtilTool.isExtNull(msgList)) {
			msgList = new ArrayList<MsgTalkBean>();
		}

		// A null adapter, as left by refreshUser and clearUser, causes a new one to be bound to
		// the current msgList.
		if (adapter == null) {
			adapter = new MsgTalkAdapter(mContext, msgList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	private void initHttpData() {
		if (dao != null) {
			MFrameTask<Map<Long, MsgTalkBean>> task = new MFrameTask<Map<Long, MsgTalkBean>>();
			task.setTaskListener(new TaskListener<Map<Long, MsgTalkBean>>() {

				@Override
				public Map<Long, MsgTalkBean> doInBackground() {
					return dao.getMsgTalkList(true);
				}

				@Override
				public void onPostExecute(Map<Long, MsgTalkBean> result) {
					loadEnd(view);
					initMsgTalkData(result);
					onLoad();
				}

			});
		}
	}

	private void initMsgTalkData(Map<Long, MsgTalkBean> map) {
		mergeList(map);
		if (UtilTool.isExtNull(msgList)) {
			msgList = new ArrayList<MsgTalkBean>();
		}
		// onRefresh resets page to 0, so each server result after a pull-refresh binds a new
		// adapter.
		if (page == 0 || adapter == null) {
			adapter = new MsgTalkAdapter(mContext, msgList);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Server entries come first, then local entries whose other-user id is not a key in the map.
	 * For example, local [A(1), B(2)] with map {2: B', 3: C} gives B' and C in the map's value
	 * order, then A. A null map leaves msgList as it was.
	 */
	private void mergeList(Map<Long, MsgTalkBean> map) {
		if (UtilTool.isExtNull(msgList) && map != null) {
			msgList = new ArrayList<MsgTalkBean>(map.values());
		} else {
			if (map != null) {
				List<MsgTalkBean> result = new ArrayList<MsgTalkBean>();
				for (MsgTalkBean t : msgList) {
					long oId = t.getOtherUserId();
					if (!map.containsKey(oId)) {
						result.add(t);
					}
				}
				msgList.clear();
				List<MsgTalkBean> list = new ArrayList<MsgTalkBean>(
						map.values());
				msgList.addAll(list);
				msgList.addAll(result);
			}
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		initHttpData();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are offset by one: position 1 maps to msgList index 0, and position 0 is
		// ignored.
		if (position >= 1) {
			MsgTalkBean talk = msgList.get(position - 1);
			toActivity(talk);
			// The unread count is cleared after the screen is started, then the list is redrawn
			// and the change is stored through the dao.
			talk.setUnReadCount(0);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (dao != null) {
				dao.uptMsgTalk(talk);
			}
		}
	}

	private void toActivity(MsgTalkBean talk) {
		Intent i = new Intent();
		// Fixed ids 90001 to 90005 route to the notification, account and stock-talk screens; any
		// other id falls through to a chat with that user.
		long userId = talk.getOtherUserId();
		// 如果是@提醒
		if (userId == 90001) {
			i.setClass(mContext, NotifyInfoAt.class);
		}
		// 如果是评论
		else if (userId == 90002) {
			i.setClass(mContext, NotifyInfoComment.class);
		} else if (userId == 90004) {
			i.setClass(mContext, NotifyCombFollow.class);
		} else if (userId == 90003) {
			i.setClass(mContext, MoneyAccountActivity.class);
		} else if (userId == 90005) {
			i.setClass(mContext, TalkStockActivity.class);
		} else {
			// The chat is started with request code 100 through mContext cast to Activity, so
			// mContext must be an Activity on this path.
			i.setClass(mContext, MsgInfoActivity.class);
			i.putExtra("userId", talk.getOtherUserId());
			i.putExtra("title", talk.getONicname());
			i.putExtra("imgUrl", talk.getOImgUrl());
			String code = talk.getStockCode();
			if (!UtilTool.isNull(code)) {
				i.putExtra("stockCode", code);
				i.putExtra("stockName", talk.getStockName());
			} else {
				// Without a stock code the chat screen gets canCommit set to true; with one it
				// gets the stock code and name instead.
				i.putExtra("canCommit", true);
			}
			((Activity) mContext).startActivityForResult(i, 100);
			// Returns early so the new-task flag below applies only to the fixed-id screens.
			return;
		}
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	protected String getPageName() {
		return "MenuMsg";
	}

	public void refreshMsg() {
		initLocalData(false);
	}

	public void refreshUser() {
		if (rlNoLogin != null) {
			rlNoLogin.setVisibility(View.GONE);
		}
		if (msgList != null) {
			msgList.clear();
		}
		// Dropping the adapter makes initLocalList bind a new one; the type2 load also refreshes
		// the list view.
		adapter = null;
		initLocalData(true);
	}

	public void clearUser() {
		if (rlNoLogin != null) {
			rlNoLogin.setVisibility(View.VISIBLE);
		}
		if (msgList != null) {
			msgList.clear();
		}
		adapter = null;
		// The reload goes through refreshMsg, so it uses type1 and does not call listView.refresh.
		refreshMsg();
	}

	// 数据统计
	// 信息页曝光
	public void onEvent() {
		QnStatAgent.onEvent(mContext, "MenuMsg");
		MobclickAgent.onEvent(mContext, "dakai-xiaoxi");
	}

	// 点击登录
	private void onClickEvent() {
		MobclickAgent.onEvent(mContext, "kuaijiezhucedenglu");
	}

	public void refreshTalk(long userId, String intro) {
		// Only the first conversation with this user id gets the new intro; ids of 0 or less and
		// an empty list are ignored.
		if (userId > 0 && !UtilTool.isExtNull(msgList)) {
			for (int i = 0; i < msgList.size(); i++) {
				MsgTalkBean bean = msgList.get(i);
				if (userId == bean.getOtherUserId()) {
					bean.setIntro(intro);
					break;
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
