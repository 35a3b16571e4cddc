/*
 * Lists the current user's own posts in a pull-to-refresh XListView. initData first reads cached
 * posts through getWeiboFromDB, binds them and calls listView.refresh(). Network pages then come
 * through initWeiBoInfo, which fetches from page*pageCount using twitterId and the user id.
 * twitterId holds the id of the first post of the latest non-empty result; refresh and clear reset
 * it to 0 before reloading. Each network result calls clearCount, then initWeiboList replaces or
 * extends newList and rebinds or notifies the adapter.
 */
package com.daldafen.stock.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.OpeCount;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我发表的
 */
public class PageMineLayout extends QnFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private PageListAdapter adapter;
	/**
	 * Replaced by the fetched list on page 0 and appended to on later pages. The adapter holds the
	 * same object.
	 */
	private List<WeiboInfoBean> newList;
	private View view;

	// 页数
	private int page = 0;
	// 行数
	private int pageCount = 10;
	// 起始头节点
	private long twitterId;

	// 接口
	private PageDao cDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_mine_layout, container, false);
		// Unlike the hot page, no initData flag is passed here.
		return super.onCreateView(view);
	}

	/**
	 * 初始接口
	 */
	@Override
	protected void initView() {
		cDao = new PageImpl(mContext);
		initLayout();
	}

	/**
	 * 初始化页面
	 */
	private void initLayout() {
		listView = (XListView) this.view.findViewById(R.id.lv_page_mine);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setCountSize(pageCount);
		listView.setOnItemClickListener(this);
		// No header view is added, so row positions are offset by only 1 in onItemClick.
		listView.setXListViewListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		if (cDao != null) {
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {
				@Override
				public List<WeiboInfoBean> doInBackground() {
					// The cached read always asks for one page of pageCount rows under key "1".
					return cDao.getWeiboFromDB("1", pageCount);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					newList = new ArrayList<WeiboInfoBean>();
					if (!UtilTool.isExtNull(result)) {
						// The first cached post seeds twitterId for the following network request.
						// clearCount and loadEnd run only when the cache had posts.
						twitterId = result.get(0).getTwitterId();
						clearCount();
						newList = result;
						loadEnd(result, UtilTool.isExtNull(result));
					}
					// 设置加载更多
					adapter = new PageListAdapter(mContext, newList);
					adapter.setWeiboRefreshListener(new RefreshData());
					listView.setAdapter(adapter);
					// listView.refresh() is the same call sendRefresh uses for a pull-down
					// refresh.
					listView.refresh();
				}
			});
		}
	}

	/**
	 * 初始化博（网）
	 */
	private void initWeiBoInfo() {
		if (cDao != null) {
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

				@Override
				public List<WeiboInfoBean> doInBackground() {
					// For example, page 1 gives start 10 with pageCount 10.
					int start = page * pageCount;
					return cDao.getAllWeiboFromWeb(twitterId, User.getUserId(),
							start, pageCount);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					if (!UtilTool.isExtNull(result)) {
						// An empty or null result keeps the previous twitterId.
						twitterId = result.get(0).getTwitterId();
					}
					// clearCount runs after every network result, even an empty one.
					clearCount();
					loadEnd(result, UtilTool.isExtNull(result));
					initWeiboList(result);
					onLoad();
				}
			});
		}
	}

	/**
	 * 清除自己的消息（已阅读）
	 */
	private void clearCount() {
		// Sends message 1000 to the handler from OpeCount.getHandler().
		OpeCount.getHandler().sendEmptyMessage(1000);
	}

	/**
	 * 初始化博
	 */
	private void initWeiboList(List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// 第一次没有adapter和newList
			if (UtilTool.isExtNull(newList)) {
				newList = new ArrayList<WeiboInfoBean>();
			}
			// 加载
			if (page == 0) {
				// 初始化
				listView.setPullLoadEnable(true);
				newList = info;
			} else {
				newList.addAll(info);
			}

		} else if (info != null) {
			// 页面控件设置底部禁止
			listView.setPullLoadEnable(false);
		}
		if (UtilTool.isExtNull(newList)) {
			newList = new ArrayList<WeiboInfoBean>();
		}
		// On later pages the rows were appended to the list the adapter already holds, so only a
		// notify is needed.
		if (page == 0 || adapter == null) {
			adapter = new PageListAdapter(mContext, newList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		page = 0;
		initWeiBoInfo();
	}

	@Override
	public void onLoadMore() {
		page++;
		initWeiBoInfo();
	}

	/**
	 * 停止刷新
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 1 to size map to indexes 0 to size-1. For example, with 10 posts, position 10
		// opens index 9, and position 0 is ignored.
		if (position <= newList.size() && position > 0) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Type", "1");
			i.putExtra("Position", position - 1);
			i.putExtra("WeiboInfo", newList.get(position - 1));
			((Activity) mContext).startActivityForResult(i, 11);
		}
	}

	/**
	 * 局部更新刷新内容
	 * 
	 * @param info
	 * @param position
	 */
	public void refreshData(WeiboInfoBean info, int position) {
		if (!UtilTool.isExtNull(newList)) {
			// An exception from updateList is printed and ignored, and the adapter is still
			// notified.
			try {
				if (cDao != null) {
					cDao.updateList(info, position, newList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新(启动更新)
	 */
	public void refresh() {
		// Clearing twitterId makes the next network request start without an anchor post.
		twitterId = 0;
		onRefresh();
	}

	/**
	 * 下拉刷新(第二次点击)
	 */
	public void sendRefresh() {
		if (listView != null) {
			listView.refresh();
		}
	}

	/**
	 * 已登录重新加载数据
	 */
	public void clear() {
		twitterId = 0;
		// Reloads from the cache first, which then triggers a network refresh through
		// listView.refresh().
		initData();
	}

	/**
	 * 点击已登录重新加载数据
	 */
	public void onRestartRefresh() {
		// Reloads only when nothing is shown yet.
		if (UtilTool.isExtNull(newList)) {
			initData();
		}
	}

	@Override
	protected String getPageName() {
		return "PageMineLayout";
	}

	@Override
	protected void onNetworkRefresh() {
		// Keeps the current page and twitterId instead of resetting them like refresh does.
		initWeiBoInfo();
	}

	// 刷新数据类
	private class RefreshData implements WeiboRefreshListener {

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position,
				WeiboComBean commBean) {

		}

		@Override
		public void refreshData(int position) {
			if (cDao != null) {
				if (!UtilTool.isExtNull(newList)) {
					// position indexes newList directly.
					cDao.updateWeiboInfo("1", newList.get(position));
				}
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

	}
}
