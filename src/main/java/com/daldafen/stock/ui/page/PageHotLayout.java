/*
 * Shows a paged list of posts in a pull-to-refresh XListView: hot posts when the "type" argument
 * is 0, or posts for one topic when it is 1. initView builds the DAO and the list and adds a
 * header that depends on type. initData and every refresh or load-more go through initHot, whose
 * task listener fetches pageCount rows starting at page*pageCount. onPostExecute passes that page
 * to initWeiBoList, which replaces or extends newList and rebinds or notifies the adapter, and
 * then onLoad ends the list's refresh state.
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
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.topic.HotTopicRecom;
import com.daldafen.stock.ui.topic.HotTopicView;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 热门TAB(首页)
 *
 */
public class PageHotLayout extends QnFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private PageListAdapter adapter;
	/**
	 * Rows shown by the adapter: on page 0 it becomes the fetched list itself, and later pages are
	 * appended to it in place.
	 */
	private List<WeiboInfoBean> newList;
	private View view;
	// 话题主题
	private HotTopicView hotTopic;
	/**
	 * Source of the topic for type 1; once topic is set, every later page reuses it.
	 */
	private HotTopicBean info;
	private String topic;

	// 页数
	private int page = 0;
	// 行数
	private int pageCount = 10;

	// 接口
	private PageDao cDao;

	// 热门数分类值 0 热门贴 1 话题贴
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no arguments, initData stays false and type stays 0, giving the hot list.
		boolean initData = false;
		Bundle data = getArguments();
		if (data != null) {
			initData = data.getBoolean("initData");
			type = data.getInt("type", 0);
		}
		view = inflater.inflate(R.layout.page_hot_layout, container, false);
		return super.onCreateView(view, initData);
	}

	@Override
	protected void initView() {
		// 创建数据接口
		cDao = new PageImpl(mContext);
		listView = (XListView) this.view.findViewById(R.id.lv_page_hot);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setCountSize(pageCount);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// The header depends on type, so type must already be read from the arguments when this
		// runs.
		addHead();
	}

	@Override
	protected void initData() {
		initHot();
	}

	public void refresh() {
		listView.refresh();
	}

	/**
	 * position indexes newList, not the list row. The adapter may not exist yet if no page has
	 * loaded, hence the null check.
	 */
	public void refreshData(WeiboInfoBean info, int position) {
		cDao.updateList(info, position, newList);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param bean 话题信息
	 * @param topic 话题
	 */
	public void setInfo(HotTopicBean bean, String topic) {
		this.info = bean;
		this.topic = topic;
	}

	/**
	 * 添加表头
	 */
	private void addHead() {
		// 基本数据
		if (type == 0) {
			hotTopic = new HotTopicView(mContext);
			hotTopic.showData();
			// The header is not selectable. Only the type 0 header is kept in a field, so
			// refreshByType can reload it; the type 1 header is built once.
			this.listView.addHeaderView(hotTopic, null, false);
		} else {
			HotTopicRecom topicInfo = new HotTopicRecom(mContext);
			topicInfo.setData();
			this.listView.addHeaderView(topicInfo, null, false);
		}
	}

	/**
	 * 刷新根据type调取不同方法
	 */
	private void refreshByType() {
		// hotTopic is null for type 1, so only the hot header reloads.
		if (hotTopic != null) {
			hotTopic.showData();
		}
		initHot();
	}

	/**
	 * 刷新热门
	 */
	private void initHot() {
		if (cDao != null) {
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

				@Override
				public List<WeiboInfoBean> doInBackground() {
					// For example, page 2 with pageCount 10 gives start 20.
					int start = page * pageCount;
					List<WeiboInfoBean> list = null;
					// A type other than 0 or 1 leaves list null, which initWeiBoList treats like a
					// failed fetch.
					if (type == 0) {
						list = cDao.getHotWeiboList(User.getUserId(), start,
								pageCount);
					} else if (type == 1) {
						// topic is taken from info only while UtilTool.isNull(topic) holds; after
						// that it stays fixed for all pages.
						if (info != null && UtilTool.isNull(topic)) {
							topic = info.getTopic();
						}
						list = cDao.getTopicWeiboList(topic,
								start, pageCount);
					}
					return list;
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					loadEnd(result, UtilTool.isExtNull(result));
					initWeiBoList(result);
					onLoad();
				}

			});
		}
	}

	/**
	 * 初始化博
	 */
	private void initWeiBoList(List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// 第一次没有adapter和newList
			if (UtilTool.isExtNull(newList)) {
				newList = new ArrayList<WeiboInfoBean>();
			}
			// 加载
			if (page == 0) {
				// 初始化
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
		// On page 0 a new adapter is bound to the new list object. On later pages the rows were
		// appended to the list the adapter already holds, so a notify is enough.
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
		// Resetting page to 0 makes initWeiBoList replace newList instead of appending.
		page = 0;
		listView.setPullLoadEnable(true);
		refreshByType();
	}

	@Override
	public void onLoadMore() {
		page++;
		refreshByType();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 前两行为表头
		if (position <= newList.size() + 1 && position > 1) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Position", position - 2);
			i.putExtra("WeiboInfo", newList.get(position - 2));
			((Activity) mContext).startActivityForResult(i, 10);
		}
	}

	@Override
	protected String getPageName() {
		return "PageHotLayout";
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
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
					// position indexes newList directly, with no header offset.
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
