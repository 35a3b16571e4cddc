/*
 * Shows the discussion posts for one stock in two modes, all posts or expert posts, switched
 * through an option dialog. Each refresh or load-more goes through startTask; doInBackground
 * fetches one page from the DAO for the current mode, and onPostExecute merges it into the shown
 * list. Each mode's rows are also cached in list, so switching back to a mode already loaded needs
 * no new request. Rows opened in the detail screen come back through onActivityResult and are
 * patched in place, and a post sent from the send screen triggers a refresh.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.daldafen.stock.ActivityQNX;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.OperateDialog;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockWeiboMoreActivity extends ActivityQNX {
	private Button select;
	private OperateDialog dialog;
	// 按选项缓存的数据：0 全部讨论，1 牛人专家
	private Object[] list = new Object[2];
	/**
	 * Selected mode, 0 or 1. doInBackground picks the DAO call by it, and onPostExecute writes the
	 * page into list[current].
	 */
	private int current;

	// 数据接口
	private PageDao cDao;
	// 功能控件
	private XListView newListView;
	// 适配器
	private PageListAdapter newAdapter;
	// 讨论数据列表
	private List<WeiboInfoBean> newList;
	/**
	 * "Down" marks the pending fetch as a load-more that appends rows; null marks a refresh that
	 * replaces them.
	 */
	private String newUpAndDown;
	/**
	 * start is the offset of the next request. It is reset to 0 on refresh and set to
	 * newList.size() before a load-more, so its initial 0 applies only to the first fetch.
	 */
	private int start = 0, pageCount = 10;
	private String stockCode, stockName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_weibo_more_activity);

		cDao = new PageImpl(mContext);
		newList = new ArrayList<WeiboInfoBean>();
		// The title has to be read before startTask, because the fetch uses stockCode from the
		// intent. The dialog is built in initOperate, before the select button can be tapped.
		initTitle();
		initView();
		initOperate();
		startTask();
	}

	private void initTitle() {
		Intent intent = getIntent();
		stockCode = intent.getStringExtra("StockCode");
		stockName = intent.getStringExtra("StockName");
		TextView head = (TextView) findViewById(R.id.txt_stock_weibo_head);
		head.setText(stockName + "更多讨论");
	}

	// 初始化View
	public void initView() {
		select = (Button) findViewById(R.id.btn_stock_weibo_select);
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});
		// 初始化控件
		newListView = (XListView) findViewById(R.id.stock_info_other_newlist);
		// 设置允许下拉刷新
		newListView.setPullRefreshEnable(true);
		// 设置允许加载更多
		newListView.setPullLoadEnable(true);
		// 设置显示行数
		newListView.setCountSize(pageCount);
		// 设置单击动作
		newListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is not a data row, so a row at position p maps to newList index p-1;
				// for example, position 1 opens the first post. That index is passed along so that
				// onActivityResult can patch the same row.
				if (position <= newList.size() && position > 0) {
					Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
					i.putExtra("Position", (position - 1));
					i.putExtra("WeiboInfo", (Serializable) newList.get(position - 1));
					startActivityForResult(i, 0);
				}
			}
		});
		// 设置列表监听
		newListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-down refresh always starts again at offset 0 and clears the load-more
				// marker, so onPostExecute replaces the rows.
				start = 0;
				newUpAndDown = null;
				startTask();
			}

			@Override
			public void onLoadMore() {
				// start is not set here; doInBackground sets it from the current row count.
				newUpAndDown = "Down";
				startTask();
			}
		});
	}

	private void initOperate() {
		List<String[]> list = new ArrayList<String[]>();
		list.add(new String[] { "全部讨论", "blue" });
		list.add(new String[] { "牛人专家", "blue" });
		// The dialog reports the chosen option to handler as message 100, with the option's index
		// in arg1.
		dialog = new OperateDialog(mContext, handler, list);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				int choice = msg.arg1;
				// Any choice other than 0 is treated as the expert mode. Picking the mode already
				// shown does nothing, so no reload takes place.
				if (choice == 0) {
					if (current != 0) {
						current = 0;
						select.setText("全部讨论");
						setData();
					}
				} else {
					if (current != 1) {
						current = 1;
						select.setText("牛人专家");
						setData();
					}
				}
				break;
			}
		}
	};

	@Override
	public String GetInterfaceInfo() {
		return null;
	}

	@Override
	protected Object doInBackground() {
		// For a load-more, the offset is the number of rows already shown; after two full pages of
		// 10, the next request asks for start=20.
		if ("Down".equals(newUpAndDown) && !UtilTool.isExtNull(newList)) {
			start = newList.size();
		}

		if (current == 0) {
			return cDao.getTopicWeiboList(stockCode, start, pageCount); // 个股讨论列表
		} else {
			return cDao.getTopicVIPWeiboList(stockCode, start, pageCount);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		List<WeiboInfoBean> rList = (List<WeiboInfoBean>) result;

		// Load-more path: rows are appended to both the shown list and this mode's cache. A short
		// or empty page turns load-more off, since there is nothing further to fetch.
		if ("Down".equals(newUpAndDown)) {
			if (rList != null && !rList.isEmpty()) {
				// Example: with pageCount 10, a page of 7 rows is appended and then load-more is
				// switched off.
				if (rList.size() < pageCount) {
					newListView.setPullLoadEnable(false);
				}
				newList.addAll(rList);
				((List<WeiboInfoBean>) list[current]).addAll(rList);
			} else if (rList != null && rList.isEmpty()) {
				newListView.setPullLoadEnable(false);
			}
			// The adapter is created here only if no refresh has built one yet.
			if (newAdapter != null) {
				newAdapter.notifyDataSetChanged();
			} else {
				newAdapter = new PageListAdapter(mContext, newList);
				newAdapter.setType("Stock ");
				newListView.setAdapter(newAdapter);
			}
			newListView.stopLoadMore();
		} else {
			// Refresh path: an empty page clears both the shown rows and this mode's cache, and a
			// full or partial page replaces them.
			loadEnd();
			if (!UtilTool.isExtNull(rList)) {
				newList.clear();
				newList.addAll(rList);
				if (list[current] == null) {
					list[current] = new ArrayList<WeiboInfoBean>();
				} else {
					((List<WeiboInfoBean>) list[current]).clear();
				}
				((List<WeiboInfoBean>) list[current]).addAll(rList);
			} else if (rList != null && rList.isEmpty()) {
				newList.clear();
				list[current] = new ArrayList<WeiboInfoBean>();
			}

			// The adapter is rebuilt after every refresh, so the list scrolls back to the top.
			newAdapter = new PageListAdapter(mContext, newList);
			newAdapter.setType("Stock ");
			newListView.setAdapter(newAdapter);
			newListView.stopRefresh();
			newListView.setRefreshTime(UtilTool.formatDateTime(new Date()));

			// Load-more stays on only if at least one full page is showing; for example, 10 rows
			// keep it on and 9 rows turn it off.
			if (newList.size() < pageCount) {
				newListView.setPullLoadEnable(false);
			} else {
				newListView.setPullLoadEnable(true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setData() {
		// Switching modes shows the cached rows at once; a mode never loaded resets the offset and
		// fetches its first page as a refresh.
		newList.clear();
		// 设定当前界面内容为缓存的数据
		if (list[current] != null) {
			newList.addAll((List<WeiboInfoBean>) list[current]);
			newAdapter = new PageListAdapter(mContext, newList);
			newAdapter.setType("Stock ");
			newListView.setAdapter(newAdapter);
		} else {
			start = 0;
			loadStart();
			newUpAndDown = null;
			startTask();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 0) {
				WeiboInfoBean info = (WeiboInfoBean) data.getSerializableExtra("WeiboInfo");
				// The edited post replaces the row at the returned index in both the shown list
				// and this mode's cache, so the cache matches what is on screen.
				cDao.updateList(info, data.getIntExtra("Position", -1), newList);
				cDao.updateList(info, data.getIntExtra("Position", -1), (List<WeiboInfoBean>) list[current]);

				if (newAdapter != null) {
					newAdapter.notifyDataSetChanged();
				}
			} else if (requestCode == 1) {
				// A new post only changes the all-posts mode, so only that mode is refreshed.
				if (current == 0) {
					// 刷新数据
					newListView.refresh();
				}
			}
		}
	}

	public void toSend(View v) {
		// Sending needs a logged-in user; otherwise the login dialog is shown. The send screen's
		// result returns with request code 1.
		if (User.isLogin()) {
			Intent i = new Intent();
			i.setClass(mContext, PageSendWeibo.class);
			i.putExtra("SetResultOK", true);
			i.putExtra("Content", "");
			startActivityForResult(i, 1);// requestCode为1
		} else {
			toLoginDialog();
		}
	}

}
