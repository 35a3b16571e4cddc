/*
 * Shows one stock's notices in a single paged list that switches among three kinds: types 0 and 1
 * are WeiboInfoBean lists from NotifyStockDao.getStockNotifyByType, and type 2 is NotifyBean
 * warnings from getNotifyWarnInfo. onCreate reads the intent, wires the views, builds the dialog
 * and requests page 1 of the chosen type. onLoadMore bumps page and requests again, and each
 * onPostExecute merges the result into that type's list and adapter. The shared fields type and
 * page decide which query is built and whether results replace or append. The dialog, given
 * mHandler, switches type through message 100 and reuses any list already loaded.
 */
package com.daldafen.stock.ui.notify;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.NotifyStockInfoAdapter;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NotifyStockDao;
import com.daldafen.stock.dao.impl.NotifyStockImpl;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 股票牛人专家、公告解析、预警信息
 * @ClassName NotifyStockInfo
 */
public class NotifyStockInfo extends ActivityQN implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	
	/**
	 * The only list view; all three kinds share it, and the active adapter is swapped in by the
	 * init methods.
	 */
	private XListView noticeView; // 公告列表
	private PageListAdapter elAdapter, ilAdapter; // 牛人专家、公告解析
	private NotifyStockInfoAdapter wlAdapter; // 预警信息

	private List<WeiboInfoBean> expertList, interList; // 牛人专家、公告解析数据
	private List<NotifyBean> warnList; // 预警信息数据

	private TextView txtCount;// 未读提示数量
	private TextView txtTitle;// 类型

	/**
	 * Chosen in initTitle, changed by mHandler, and read by initNofityData and onItemClick to pick
	 * the query and the list.
	 */
	private int type; // 当前选择类型0：牛人专家，1：公告解析，2：预警信息
	/**
	 * Unread counts from the intent; each one is zeroed once its kind has been shown, which drives
	 * showCount and the dialog.
	 */
	private int expertCount;// 牛人专家
	private int notifyCount;// 公告解析
	private int warnCount;// 预警信息
	/**
	 * One-based page. Page 1 replaces a list and any later page appends to it, so it must be reset
	 * to 1 before switching type.
	 */
	private int page = 1; // 当前页
	private int pageSize = 15; // 一页数量
	
	private String stockCode;// 股票代码
	private String stockName;// 股票名称
	
	private LinearLayout noData; // 没数据提示
	private NotifyDialog dialog; // 自定义Dialog
	private LinearLayout layout;

	private NotifyStockDao dao;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_stock_info);
		dao = new NotifyStockImpl(mContext);
		initTitle(); // 获取传参
		initLayout();
		initDialog();
		// Runs after initTitle has fixed type and stockCode, because the query depends on both.
		initNofityData();
	}

	/** 获取传参 **/
	private void initTitle() {
		Intent i = getIntent();
		expertCount = i.getIntExtra("expertCount", 0);
		notifyCount = i.getIntExtra("notifyCount", 0);
		warnCount = i.getIntExtra("warnCount", 0);
		type = i.getIntExtra("type", 0);
		stockCode = i.getStringExtra("stockCode");
		stockName = i.getStringExtra("stockName");
		TextView txtcode = (TextView) findViewById(R.id.stock_code);
		TextView txtname = (TextView) findViewById(R.id.stock_name);
		txtcode.setText(UtilTool.toStockCode(stockCode));
		txtname.setText(stockName);
		// Picks the first kind with unread items, in order expert, notify, warn, and falls back to
		// the intent's type only when all three counts are zero. For example, counts 0, 3, 5 give
		// type 1 even if the intent passed 2. A type outside 0 to 2 leaves the title unset.
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// 依次初始化页面
		if (expertCount > 0) {
			type = 0;
			txtTitle.setText("\u725b\u4eba\u4e13\u5bb6");
		} else if (notifyCount > 0) {
			type = 1;
			txtTitle.setText("\u516c\u544a\u89e3\u6790");
		} else if (warnCount > 0) {
			type = 2;
			txtTitle.setText("\u9884\u8b66\u4fe1\u606f");
		} else if (type == 0) {
			txtTitle.setText("\u725b\u4eba\u4e13\u5bb6");
		} else if (type == 1) {
			txtTitle.setText("\u516c\u544a\u89e3\u6790");
		} else if (type == 2) {
			txtTitle.setText("\u9884\u8b66\u4fe1\u606f");
		}
		txtCount = (TextView) findViewById(R.id.txt_unread_count);
		showCount();
	}

	/** 未读提示 **/
	private void showCount() {
		// The badge shows only whether anything is unread, not the total. For example, 0 + 0 + 2 =
		// 2 makes it visible, and all zeros hide it.
		int count = expertCount + notifyCount + warnCount;
		if (count > 0) {
			txtCount.setVisibility(View.VISIBLE);
		} else {
			txtCount.setVisibility(View.GONE);
		}
	}

	/** 初始化页面 **/
	private void initLayout() {
		noData = (LinearLayout) findViewById(R.id.ll_no_data);
		noData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry: hides the empty view and requests the current type again at the current
				// page.
				noData.setVisibility(View.GONE);
				loadStart();
				initNofityData();
			}
		});
		layout = (LinearLayout) findViewById(R.id.ll_layout);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		noticeView = (XListView) findViewById(R.id.xlv_notice_view);
		// Pull-down refresh is off, so onRefresh stays empty. Paging happens only through pull-up
		// load, which calls onLoadMore.
		noticeView.setPullRefreshEnable(false);
		noticeView.setPullLoadEnable(true);
		noticeView.setXListViewListener(this);
		noticeView.setOnItemClickListener(this);
	}

	/** 初始化牛人专家、公告解析、预警信息 **/
	private void initNofityData() {
		// Types 0 and 1 use the same DAO call with category 1 and 2 respectively, while type 2
		// uses the warning query, which also takes stockName. Each onPostExecute stops the loading
		// indicator, merges the data and then stops the list's load footer.
		if (type == 0) {
			MFrameTask<List<WeiboInfoBean>> task1 = new MFrameTask<List<WeiboInfoBean>>();
			task1.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

				@Override
				public List<WeiboInfoBean> doInBackground() {
					return dao.getStockNotifyByType(stockCode, 1, page,
							pageSize);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> weiboInfoList) {
					loadEnd();
					initExpert(weiboInfoList);
					onLoad();
				}
			});
		} else if (type == 1) {
			MFrameTask<List<WeiboInfoBean>> task2 = new MFrameTask<List<WeiboInfoBean>>();
			task2.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

				@Override
				public List<WeiboInfoBean> doInBackground() {
					return dao.getStockNotifyByType(stockCode, 2, page,
							pageSize);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> weiboInfoList) {
					loadEnd();
					initInter(weiboInfoList);
					onLoad();
				}
			});
		} else if (type == 2) {
			MFrameTask<List<NotifyBean>> task3 = new MFrameTask<List<NotifyBean>>();
			task3.setTaskListener(new TaskListener<List<NotifyBean>>() {

				@Override
				public List<NotifyBean> doInBackground() {
					return dao.getNotifyWarnInfo(stockCode, stockName, page, pageSize);
				}

				@Override
				public void onPostExecute(List<NotifyBean> warnList) {
					loadEnd();
					initWarn(warnList);
					onLoad();
				}
			});
		}
	}

	/** 初始化牛人专家 **/
	private void initExpert(List<WeiboInfoBean> info) {
		// Showing this kind clears its unread count, so the badge is recomputed and message 1004
		// is sent to OpeCount's handler.
		OpeCount.getCount();
		OpeCount.getHandler().sendEmptyMessage(1004);
		expertCount = 0;
		showCount();
		if (!UtilTool.isExtNull(info)) { // 有数据
			if (page == 1) {
				expertList = info;
			} else {
				if (UtilTool.isExtNull(expertList)) {
					expertList = new ArrayList<WeiboInfoBean>();
				}
				// A later page is appended. For example, page 2 with 15 rows added to 15 already
				// held gives 30.
				expertList.addAll(info);
			}
		} else {
			// A non-null but empty page means there is nothing more to load, so pull-up is
			// disabled. A null argument, as passed from mHandler to redisplay a cached list,
			// leaves it enabled.
			if(info != null){
				noticeView.setPullLoadEnable(false);
			}
		}
		// The list is never left null, so the adapter and onItemClick always have a list to read.
		// The empty view appears only when no rows have been loaded at all.
		if (UtilTool.isExtNull(expertList)) {
			expertList = new ArrayList<WeiboInfoBean>();
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		// On later pages the adapter already holds the same list object, so notifying it is
		// enough. Page 1, or a cleared adapter, gets a new adapter bound to the current list.
		if (page != 1 && elAdapter != null) {
			elAdapter.notifyDataSetChanged();
		} else {
			elAdapter = new PageListAdapter(mContext, expertList);
			noticeView.setAdapter(elAdapter);
		}
	}

	/** 初始化公告解析 **/
	private void initInter(List<WeiboInfoBean> info) {
		// Same merge rules as initExpert, applied to interList, the notifyCount badge and
		// ilAdapter.
		OpeCount.getCount();
		OpeCount.getHandler().sendEmptyMessage(1004);
		notifyCount = 0;
		showCount();
		if (!UtilTool.isExtNull(info)) {
			if (page == 1) {
				interList = info;
			} else {
				if (UtilTool.isExtNull(interList)) {
					interList = new ArrayList<WeiboInfoBean>();
				}
				interList.addAll(info);
			}
		} else {
			if(info != null){
				noticeView.setPullLoadEnable(false);
			}
		}
		if (UtilTool.isExtNull(interList)) {
			interList = new ArrayList<WeiboInfoBean>();
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		if (page != 1 && ilAdapter != null) {
			ilAdapter.notifyDataSetChanged();
		} else {
			ilAdapter = new PageListAdapter(mContext, interList);
			noticeView.setAdapter(ilAdapter);
		}
	}

	/** 初始化预警信息 **/
	private void initWarn(List<NotifyBean> info) {
		// Same merge rules for warnings, except no OpeCount message is sent.
		warnCount = 0;
		showCount();
		if (!UtilTool.isExtNull(info)) {
			if (page == 1) {
				warnList = info;
			} else {
				if (UtilTool.isExtNull(warnList)) {
					warnList = new ArrayList<NotifyBean>();
				}
				warnList.addAll(info);
			}
		} else {
			if(info != null){
				noticeView.setPullLoadEnable(false);
			}
		}
		if (UtilTool.isExtNull(warnList)) {
			warnList = new ArrayList<NotifyBean>();
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		if (page != 1 && wlAdapter != null) {
			wlAdapter.notifyDataSetChanged();
		} else {
			wlAdapter = new NotifyStockInfoAdapter(mContext, warnList);
			noticeView.setAdapter(wlAdapter);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests the next page of the current type. The results are appended by the matching
		// init method.
		page++;
		initNofityData();
	}

	/** 停止加载 **/
	private void onLoad() {
		noticeView.stopRefresh();
		noticeView.stopLoadMore();
		noticeView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions here start at 1, so position 0 is ignored and the list index is arg2 - 1. For
		// example, arg2 3 opens item 2. Only types 0 and 1 open a detail page.
		if (arg2 < 1) {
			return;
		}
		Intent i = new Intent();
		final int position = arg2 - 1;
		if (type == 0) {
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", expertList.get(position));
			i.setClass(mContext, PageWeiboInfoActivity.class);
			startActivityForResult(i, 0);
		} else if (type == 1) {
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", interList.get(position));
			i.setClass(mContext, PageWeiboInfoActivity.class);
			startActivityForResult(i, 0);
		}
	}

	/** 初始化Dialog **/
	private void initDialog() {
		dialog = new NotifyDialog(mContext, mHandler);
	}

	/** 显示Dialog **/
	private void showDialog() {
		if (dialog != null) {
			dialog.show();
			// Passes the current unread counts to the dialog after showing it, so it reflects
			// counts already cleared.
			dialog.refreshView(expertCount, notifyCount, warnCount);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Sent with the chosen type in arg1. Paging restarts at page 1 and pull-up is
			// re-enabled before loading.
			case 100:
				page = 1;
				noticeView.setPullLoadEnable(true);
				int status = msg.arg1;
				// 初始化页面
				if (status == 0) {
					txtTitle.setText("\u725b\u4eba\u4e13\u5bb6");
					type = 0;
					// Clearing another kind's adapter makes it rebuild on its next page-1 display.
					// With page at 1, the target init method creates a new adapter either way.
					ilAdapter = null;
					// Queries only when this kind has no cached rows. Otherwise initExpert(null)
					// rebinds the existing list without a request.
					if (UtilTool.isExtNull(expertList)) {
						loadStart();
						initNofityData();
					} else {
						loadEnd();
						initExpert(null);
						onLoad();
					}
				} else if (status == 1) {
					txtTitle.setText("\u516c\u544a\u89e3\u6790");
					type = 1;
					elAdapter = null;
					if (UtilTool.isExtNull(interList)) {
						loadStart();
						initNofityData();
					} else {
						loadEnd();
						initInter(null);
						onLoad();
					}
				} else if (status == 2) {
					txtTitle.setText("\u9884\u8b66\u4fe1\u606f");
					type = 2;
					wlAdapter = null;
					if (UtilTool.isExtNull(warnList)) {
						loadStart();
						initNofityData();
					} else {
						loadEnd();
						initWarn(null);
						onLoad();
					}
				}
				break;
			}
		}
	};
}
