/*
 * Shows a paged list of weibo posts for one user and stock code, each fetched with a fixed number
 * of comments. Pages come from CombCircleDao: the first page replaces the list and rebuilds the
 * adapter, and later pages are appended and the adapter is notified. The footer state is set from
 * whether the last page came back full. Item taps and the adapter's callbacks open
 * PageWeiboInfoActivity for a result. onActivityResult then merges the returned post into the same
 * infoList through PageDao.
 */
package com.daldafen.stock.ui.comb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.WeiboAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.NewListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombRecordNews extends QnFragment implements AdapterView.OnItemClickListener {

	// listView
	private NewListView listView;
	// 微博数据
	private WeiboAdapter adapter;
	// 微博列表信息
	private List<WeiboInfoBean> infoList;
	// DAO
	private CombCircleDao dao;
	private PageDao pDao;
	private View view;
	private long userId;

	// 微博页数
	private int page = 0;

	// 每页微博数
	private int pageSize = 6;

	// 评论
	private int commentCount = 3;

	// 股票编码
	private String stockCode;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_record_news, container, false);
		// Arguments are read before the view is handed to the base class. initWeiboData does
		// nothing while userId is 0 or less, so a missing bundle or userId leaves the list
		// unloaded.
		initIntent();
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		dao = new CombCircleImpl(mContext);
		pDao = new PageImpl(mContext);
		listView = (NewListView) view.findViewById(R.id.nlv_weibo_info);
		// listener
		listView.setOnItemClickListener(this);
		// footerView
		listView.addFooterViewMore();
		listView.setFooterChange(true);
		// 监听
		listView.setNewListViewListener(new NewListView.INewListViewListener() {

			@Override
			public void onLoadMore() {
				// Delegates to onLoadMores, which advances page before fetching, so the response
				// is treated as an appended page.
				onLoadMores();
			}
		});
	}

	@Override
	protected void initData() {
		// initList
		initWeiboData();
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			userId = bundle.getLong("userId", 0);
			stockCode = bundle.getString("stockCode");
		}
	}

	// Weibo数据
	private void initWeiboData() {
		// Guards against a missing user and against being called before initView has created the
		// DAO.
		if (userId <= 0 || dao == null)
			return;
		dao.getUserStockWeiboList(userId, page, pageSize, stockCode, commentCount,
				new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						// loadEnd is told whether the page was empty before the list is rebuilt.
						loadEnd(result, UtilTool.isExtNull(result));
						initWeiboList(result);
					}
				});
	}

	// 微博数据
	private void initWeiboList(List<WeiboInfoBean> result) {
		if (!UtilTool.isExtNull(result)) {
			// Page 0 takes the result list itself as infoList. Any later page is appended,
			// creating infoList first if it is still empty.
			if (page == 0) {
				// 第一次初始化
				infoList = result;
			} else {
				// 追加下一页
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}

			// With pageSize 6, a page of 6 rows gives 6 > 5, so the footer goes to state 0 and
			// more may load. A page of 4 rows sets state 2.
			if (result.size() > pageSize - 1) {
				// 可有有下载更多
				listView.footerChange(0);
			} else {
				listView.footerChange(2);
			}
		} else if (result != null) {
			listView.footerChange(2);
		}
		// 检测数据
		if (UtilTool.isExtNull(infoList)) {
			// 没有数据
			infoList = new ArrayList<WeiboInfoBean>();
		}
		// infoList may have been replaced on page 0, so a new adapter is bound then. Later pages
		// mutate the list the adapter already holds, so notifying it is enough.
		if (page == 0 || adapter == null) {
			adapter = new WeiboAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected String getPageName() {
		return "CombCircle";
	}

	public void onLoadMores() {
		// page is incremented before the request, so initWeiboList sees a non-zero page and
		// appends.
		page++;
		initWeiboData();
	}

	public void onRefresh() {
		// Resetting page to 0 makes the next response replace infoList and rebuild the adapter.
		page = 0;
		initWeiboData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!UtilTool.isExtNull(infoList)) {
			// position indexes infoList directly. It is sent as "Position" so the returned post
			// can be matched back to the same row.
			WeiboInfoBean info = infoList.get(position);
			Intent i = new Intent(mContext,
					PageWeiboInfoActivity.class);
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", info);
			i.putExtra("hasComment", true);
			((Activity) mContext).startActivityForResult(i, 0);
		}
	}

	// 跳转返回
	protected void onActivityResult(
			WeiboInfoBean info, int position, String object) {
		// The position must be non-negative and the list non-empty before pDao may touch it.
		if (info == null || pDao == null || position < 0 || UtilTool.isExtNull(infoList))
			return;
		pDao.updateList(info, position, infoList, object);
		if (adapter != null) {
			// The adapter wraps the same infoList, so notifying it redraws whatever updateList
			// changed.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

	private class RefreshData implements WeiboRefreshListener {
		@Override
		public void toWeiboInfo(WeiboInfoBean mWeiboInfo, int position) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			// Opens the post with CommentId 0 and empty reply text, so no comment is targeted.
			i.putExtra("Type", "1");
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", mWeiboInfo);
			i.putExtra("CommentId", 0);
			i.putExtra("content", "");
			i.putExtra("isShow", true);
			i.putExtra("hasComment", true);
			((Activity) mContext).startActivityForResult(i, 0);
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position,
				WeiboComBean commBean) {
			if (mWeibo != null) {
				Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
				i.putExtra("Type", "1");
				i.putExtra("Position", position);
				i.putExtra("WeiboInfo", mWeibo);
				i.putExtra("hasComment", true);
				// When a comment is given, its id is passed and the reply text is pre-filled as
				// the reply prefix, then the author's nickname and a colon.
				if (commBean != null) {
					i.putExtra("CommentId", commBean.getCommentId());
					String content = "回复@"
							+ commBean.getPublishUserInfo().getNickName() + ":";
					i.putExtra("content", content);
				}
				i.putExtra("isShow", true);
				((Activity) mContext).startActivityForResult(i, 0);
			}
		}

		@Override
		public void refreshData(int position) {

		}
	}
}
