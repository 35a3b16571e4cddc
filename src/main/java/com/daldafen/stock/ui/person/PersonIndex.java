/*
 * Fragment listing the posts published by one user, paged through PageDao into a PageListAdapter.
 * Its arguments supply the user id and an initData flag before the base view is built, and the
 * viewer counts as that user only when signed in with the same id. On another user's page, a
 * PersonCombView of that user's combinations is added as a list header, and pull-to-refresh
 * reloads both the header and the posts. A page counter shared by the loading task, initWeiboList
 * and the refresh callbacks decides whether results replace or extend weiboList. Row taps and
 * adapter callbacks open the post detail screen with the post's list index.
 */
package com.daldafen.stock.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人微博列表界面
 * 
 *
 */
public class PersonIndex extends QnFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private LinearLayout llLoad;
	private XListView weiboView;// 微博列表

	private View view;
	private PageDao dao;
	private PageListAdapter adapter;

	private List<WeiboInfoBean> weiboList;
	private PersonCombView combView;

	/**
	 * Zero-based page index; the request offset is page times pageSize.
	 */
	private int page = 0;// 页数
	private int pageSize = 10;// 每页加载数据条数

	/**
	 * Stays 0 when the argument is missing, which makes every load return an empty list.
	 */
	private long userId;// 获取组合用户id
	private boolean isSelf;
	/**
	 * Read from the arguments and passed to the base onCreateView.
	 */
	private boolean isInitData;

	/**
	 * For message code 101, updates the post at index arg1 of weiboList through the dao with type
	 * "6"; weiboList must already hold that index.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (101 == msg.what && dao != null) {
				dao.updateWeiboInfo("6", weiboList.get(msg.arg1));
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_index, container, false);
		// Arguments are read before the base view is built because isInitData is passed to it.
		initIntent();
		return super.onCreateView(view, isInitData);
	}

	@Override
	protected void initView() {
		weiboView = (XListView) view.findViewById(R.id.xlv_weibo_view);
		weiboView.setPullRefreshEnable(true);
		weiboView.setPullLoadEnable(true);
		weiboView.setXListViewListener(this);
		weiboView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		dao = new PageImpl(mContext);
		initHead();
		initWeiboData();
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("userId", 0l);
			isInitData = bundle.getBoolean("initData", false);
		}
		// When nobody is signed in, isSelf keeps its default false, so the page is treated as
		// someone else's.
		if (User.isLogin()) {
			isSelf = User.getUserId() == userId ? true : false;
		}
	}

	private void initHead() {
		// The combination header appears only on other users' pages, which is why onItemClick
		// subtracts an extra row when isSelf is false.
		if (!isSelf) {
			combView = new PersonCombView(mContext);
			combView.setInfo(userId, isSelf);
			// showData is called on the header before it is attached; its loading row llLoad is
			// hidden once a post page returns.
			combView.showData();
			llLoad = (LinearLayout) combView.findViewById(R.id.ll_my_weibo_load);
			if (weiboView != null) {
				weiboView.addHeaderView(combView);
			}
			// An empty adapter is set right after the header is added, before any posts arrive.
			adapter = new PageListAdapter(mContext, new ArrayList<WeiboInfoBean>());
			weiboView.setAdapter(adapter);
		}
	}

	/** 初始化微博数据 **/
	private void initWeiboData() {
		if (dao != null) {
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {
				@Override
				public List<WeiboInfoBean> doInBackground() {
					List<WeiboInfoBean> personData = new ArrayList<WeiboInfoBean>();
					if (userId > 0) {
						// For example, page 2 with pageSize 10 requests from offset 20.
						int start = page * pageSize;
						personData = dao.getPersonIssueList(userId, start, pageSize);
					}
					// With no valid user id, the empty list is returned rather than null, so
					// initWeiboList treats it as the end of data.
					return personData;
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					// Hides the header's loading row; llLoad stays null on the user's own page.
					if (llLoad != null) {
						llLoad.setVisibility(View.GONE);
					}
					loadEnd(result, UtilTool.isExtNull(result));
					initWeiboList(result);
					onLoad();
				}
			});
		}
	}

	/** 渲染微博数据 **/
	private void initWeiboList(List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// A non-empty first page replaces weiboList and reopens load-more.
			if (page == 0) {
				weiboView.setPullLoadEnable(true);
				weiboList = info;
			} else {
				if (UtilTool.isExtNull(weiboList)) {
					weiboList = new ArrayList<WeiboInfoBean>();
				}
				// Later pages are added to the list object the current adapter was built with, so
				// only a notify follows.
				weiboList.addAll(info);
			}
		} else if (info != null) {
			weiboView.setPullLoadEnable(false);
		}

		// Keeps weiboList non-null so the adapter and the item lookups never see null.
		if (UtilTool.isExtNull(weiboList)) {
			weiboList = new ArrayList<WeiboInfoBean>();
		}

		// A new adapter with the RefreshData callbacks is built for page 0, or when none exists
		// yet.
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PageListAdapter(mContext, weiboList);
			adapter.setWeiboRefreshListener(new RefreshData());
			weiboView.setAdapter(adapter);
		}
	}

	@Override
	protected String getPageName() {
		return "PersonIndex";
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 到微博详情界面
		if (!UtilTool.isExtNull(weiboList)) {
			// List positions are offset from weiboList. On one's own page position 1 is post 0; on
			// another user's page the header adds one more row, so position 2 is post 0.
			int i = 0;
			if (isSelf) {
				i = arg2 - 1;
			} else {
				i = arg2 - 2;
			}
			if (i >= 0) {
				Intent i1 = new Intent(mContext, PageWeiboInfoActivity.class);
				i1.putExtra("Type", "6");
				i1.putExtra("Position", i);
				i1.putExtra("WeiboInfo", weiboList.get(i));
				// Opens the detail screen with request code 0, while the RefreshData callback uses
				// 11.
				startActivityForResult(i1, 0);
			}
		}
	}

	// 更新列表中对应的微博
	protected void onActivityResult(WeiboInfoBean info, int position) {
		// Replaces the post at position in weiboList through the dao and redraws the list. Nothing
		// happens when the post is null, the index is negative or the list is empty.
		if (info != null && dao != null && position >= 0 && !UtilTool.isExtNull(weiboList)) {
			dao.updateList(info, position, weiboList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 微博列表项操作回调
	private class RefreshData implements WeiboRefreshListener {
		@Override
		public void refreshData(int position) {
			if (dao != null && !UtilTool.isExtNull(weiboList)) {
				// Updates the post at the given adapter index through the dao with type "1".
				dao.updateWeiboInfo("1", weiboList.get(position));
			}
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Type", "1");
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", weiboInfo);
			i.putExtra("CommentId", 0);
			i.putExtra("content", "");
			i.putExtra("isShow", true);
			((Activity) mContext).startActivityForResult(i, 11);
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position, WeiboComBean commBean) {
		}
	}

	// ****************************************************************************
	// 下拉刷新,加载更多

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh restarts at page 0 and also reloads the combination header when it exists.
		this.page = 0;
		initWeiboData();
		if (combView != null) {
			combView.refreshData();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		// Load-more advances the page first, so the first load-more fetches from offset pageSize.
		this.page++;
		initWeiboData();
	}

	// 停止下拉刷新，加载更多
	private void onLoad() {
		weiboView.stopRefresh();
		weiboView.stopLoadMore();
		weiboView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	// *****************************************************************************

	@Override
	protected void onNetworkRefresh() {
		// Behaves the same as pull-to-refresh: page 0 is reloaded, along with the header when
		// present.
		onRefresh();
	}
}
