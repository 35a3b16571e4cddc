/*
 * Lists the user's stock chat rooms and opens one on tap. Local data is read on a background
 * thread and handed to mHandler; an empty local list triggers a server request, otherwise the
 * local list is shown and the list view's refresh is started. Server results are merged into list
 * by room id to carry over the new-message flag, written back to local storage, and the global
 * chat counter is reset.
 */
package com.daldafen.stock.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.TalkStockAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.dao.TalkStockDao;
import com.daldafen.stock.dao.impl.TalkStockImpl;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TalkStockActivity extends ActivityQN implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private ImageView img_config;
	private TalkStockAdapter adapter;
	/**
	 * The rows behind adapter; mHandler, initTalkList and onItemClick all read or replace it.
	 */
	private List<TalkStockBean> list;
	private XListView listView;
	private TalkStockDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_stock_activity);
		initNetwork();
		initView();
		initData();
	}

	private void initView() {

		img_config = (ImageView) findViewById(R.id.img_config);
		listView = (XListView) findViewById(R.id.list_pushList);

		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, which is why onLoadMore is empty.
		listView.setPullLoadEnable(false);
		img_config.setOnClickListener(this);
	}

	private void initData() {
		list = new ArrayList<TalkStockBean>();
		dao = new TalkStockImpl(getApplicationContext());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		initLocal();
	}

	/**
	 * 获取本地同步
	 */
	private void initLocal() {
		if (dao != null) {
			// The database read runs off the main thread; the result goes through mHandler so
			// views are only touched on the handler's thread.
			new Thread() {
				public void run() {
					List<TalkStockBean> list = dao.getLocalTalkStockData();
					Message msg = new Message();
					msg.obj = list;
					mHandler.sendMessage(msg);

				};
			}.start();

		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			list = (List<TalkStockBean>) msg.obj;
			if (UtilTool.isExtNull(list)) {
				initTalkData();
			} else {
				loadEnd(list, UtilTool.isExtNull(list));
				adapter = new TalkStockAdapter(mContext, list);
				listView.setAdapter(adapter);
				listView.refresh();
			}
		};
	};

	private void initTalkData() {
		if (dao != null) {

			dao.getSmsgProperty(User.getUserId(),
					new ResultListener<List<TalkStockBean>>() {

						@Override
						public void onSucc(List<TalkStockBean> result) {
							// On success the unread count is cleared, the merged list is shown and
							// saved, and the refresh header is stopped.
							loadEnd(result, UtilTool.isExtNull(result));
							clearMsgNum();
							initTalkList(result);
							onLoad();
						}

					});

		}
	}

	private void clearMsgNum() {
		// Resets the shared chat counter to zero and sends message 1004 to OpeCount's handler.
		OpeCount.getCount().setChatNum(0);
		OpeCount.getHandler().sendEmptyMessage(1004);
	}

	private void initTalkList(List<TalkStockBean> result) {
		if (!UtilTool.isExtNull(result)) {
			if (UtilTool.isExtNull(list)) {
				for (int i = 0; i < result.size(); i++) {
					TalkStockBean bean = result.get(i);
					bean.setUserId(User.getUserId());
				}

				// With nothing shown yet the server list is adopted as is.
				list = result;
			} else {

				for (int i = 0; i < result.size(); i++) {
					TalkStockBean bean = result.get(i);
					bean.setUserId(User.getUserId());
					// Rows match by room id. Example: if the server's date for room 7 is after the
					// stored one, the row gets hasNew 1387867; an equal or earlier date keeps the
					// stored hasNew. Rooms missing from the server list are dropped by the clear
					// below.
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).getRoomId() == result.get(i).getRoomId()) {
							Date date1 = UtilTool.formatHttpDate(list.get(j)
									.getLastChatDate());
							Date date2 = UtilTool.formatHttpDate(result.get(i)
									.getLastChatDate());
							if (date2.after(date1)) {
								Logs.d("jwj test2", "newnewnew");
								result.get(i).setHasNew(1387867);
							} else {
								result.get(i)
										.setHasNew(list.get(j).getHasNew());
							}

							break;
						}
					}
				}
				// Refilling the same list object keeps an adapter built on it in step via
				// notifyDataSetChanged.
				list.clear();
				list.addAll(result);
			}

			if (adapter == null) {
				adapter = new TalkStockAdapter(mContext, list);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			save();
		}
	}

	private void save() {
		dao.insertTalkData(list);
	}

	private void onLoad() {
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_config:
			Intent i = new Intent(mContext, TalkStockEditActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// The first row arrives as pos 1, so pos 3 reads list index 2 and positions below 1 are
		// ignored.
		if (pos >= 1) {
			TalkStockBean item = list.get(pos - 1);
			// The changed flag goes to the adapter and to storage through the dao before the room
			// opens, so it survives the return.
			item.setHasNew(1387868);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			dao.uptTalkStrock(item);
			Intent i = new Intent(getApplicationContext(),
					ChatRoomActivity.class);
			i.putExtra("stockCode", item.getStockCode());
			i.putExtra("stockName", item.getTitle());
			i.putExtra("roomId", item.getRoomId());
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onRefresh() {
		initTalkData();
	}

	@Override
	public void onLoadMore() {
	}

}
