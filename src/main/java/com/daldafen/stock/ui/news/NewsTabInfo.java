/*
 * Shows one news channel as a paged pull-to-refresh list, with an optional NewsTabBanner as its
 * header. Fragment arguments supply the channel id, the initial-load flag and the banner parameter
 * before the base class builds the view. initData first sets up a task listener that reads locally
 * stored news for the channel. If that yields rows they are shown directly; otherwise initHttpData
 * fetches the current page from NewsDao. page is shared between onRefresh, onLoadMore and
 * initNewsList, which decides whether a response replaces or extends newsList, and tapping a row
 * converts the item with toWeiboInfo and opens PageWeiboInfoActivity.
 */
package com.daldafen.stock.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.NewsTabInfoAdapter;
import com.daldafen.stock.bean.news.NewsExpBean;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.NewsDao;
import com.daldafen.stock.dao.impl.NewsImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 频道主页
 */
public class NewsTabInfo extends QnFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private View view;
	private int id;
	private NewsDao dao;
	/**
	 * Zero-based page index. onRefresh resets it to 0, and onLoadMore increments it before each
	 * fetch.
	 */
	private int page = 0;
	private int pageSize = 10;
	private XListView listView;
	private List<NewsExpBean> newsList;
	private NewsTabInfoAdapter adapter;
	/**
	 * Read from the InitData argument and passed to the base onCreateView; it defaults to false.
	 */
	private boolean isInitData = false; 
	
	private String bannerParam;
	
	private String name;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_tab_info, container, false);
		// Arguments are read before calling the base class, so isInitData already holds the
		// argument value that the base class receives.
		initIntent();
		return super.onCreateView(view, isInitData);
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			id = bundle.getInt("id");
			isInitData = bundle.getBoolean("InitData", false);
			bannerParam = bundle.getString("bannerParam", "");
			name = bundle.getString("name", "");
		}
	}

	@Override
	protected void initView() {
		dao = new NewsImpl(mContext);
		listView = (XListView) view.findViewById(R.id.lv_news_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		addHead();
	}
	
	private void addHead() {
		if (!UtilTool.isNull(bannerParam)) {
			NewsTabBanner banner = new NewsTabBanner(mContext);
			banner.showData(bannerParam, id);
			// Added with isSelectable set to false, so the banner takes a list position but is not
			// clickable as a row. This shifts item positions by one more, which onItemClick
			// accounts for.
			listView.addHeaderView(banner, null, false);
		}
	}

	@Override
	protected void initData() {
		initLocalData();
	}
	
	private void initLocalData() {
		if (dao != null) {
			MFrameTask<List<NewsExpBean>> task = new MFrameTask<List<NewsExpBean>>();
			// doInBackground reads the channel's local news. onPostExecute either binds those rows
			// and calls refresh on the list, or falls back to the network fetch when the result is
			// empty.
			task.setTaskListener(new TaskListener<List<NewsExpBean>>() {

				@Override
				public List<NewsExpBean> doInBackground() {
					return dao.getLocalNewsData(id);
				}

				@Override
				public void onPostExecute(List<NewsExpBean> result) {
					if (!UtilTool.isExtNull(result)) {
						loadEnd(result, UtilTool.isExtNull(result));
						newsList = result;
						adapter = new NewsTabInfoAdapter(mContext, newsList);
						listView.setAdapter(adapter);
						listView.refresh();
					} else {
						initHttpData();
					}
				}
			});
		}
	}
	
	private void initHttpData() {
		if (dao != null) {
			dao.getNewsListById(id, page, pageSize, new ResultListener<List<NewsExpBean>>() {
				@Override
				public void onSucc(List<NewsExpBean> result) {
					loadEnd(result, UtilTool.isExtNull(result));
					initNewsList(result);
					onLoad();
				}
			});
		}
	}
	
	/**
	 * Merges a page into newsList: a non-empty page 0 replaces the list and re-enables load-more,
	 * while later pages are appended. A non-null but empty response disables load-more, and null
	 * leaves it unchanged. For example, with 20 rows loaded, page 2 returning 10 rows gives 30
	 * rows and only notifies the existing adapter. Page 0 or a missing adapter always builds a new
	 * adapter.
	 */
	private void initNewsList(List<NewsExpBean> newsExpBean) {
		if (!UtilTool.isExtNull(newsExpBean)) {
			if (page == 0) {
				listView.setPullLoadEnable(true);
				newsList = newsExpBean;
			} else {
				if (UtilTool.isExtNull(newsList)) {
					newsList = new ArrayList<NewsExpBean>();
				}
				newsList.addAll(newsExpBean);				
			}			
		} else {
			if (newsExpBean != null) {
				listView.setPullLoadEnable(false);
			}
		}
		if (UtilTool.isExtNull(newsList)) {
			newsList = new ArrayList<NewsExpBean>();
		}
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NewsTabInfoAdapter(mContext, newsList);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!UtilTool.isExtNull(newsList)) {
			NewsExpBean newsExpBean = null;
			// The header offset is one without a banner and two with one. For example, with a
			// banner, position 2 maps to newsList[0].
			if (UtilTool.isNull(bannerParam)) {
				newsExpBean = newsList.get(position - 1);
			} else {
				newsExpBean = newsList.get(position - 2);
			}
			Intent i = new Intent();
			i.setClass(mContext, PageWeiboInfoActivity.class);
			WeiboInfoBean weibo = toWeiboInfo(newsExpBean);
			i.putExtra("WeiboInfo", weibo);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			if (dao != null) {
				// The click is reported by the item's detail id after the activity is started.
				dao.newsClick(newsExpBean.getEcDetailsId());
			}
			
		}
	}
	
	/**
	 * Builds the WeiboInfoBean passed as the WeiboInfo extra. It takes the user, level and rank
	 * from the item's post card info, copies the comment and good counts, and marks the type as
	 * Article. It returns null for a null item.
	 */
	public WeiboInfoBean toWeiboInfo(NewsExpBean news) {
		WeiboInfoBean weibo = null;
		if (news != null) {
			weibo = new WeiboInfoBean();
			weibo.setTwitterId(news.getTwitterId());
			UserStockInfo usInfo = news.getPostCardInfo();
			weibo.setUserInfo(usInfo.getUserInfo());
			weibo.setUserStockInfo(usInfo);
			
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setCommentCount(news.getTwitterCommentCount());
			pInfo.setGoodCount(news.getTwitterGoodCount());
			
			pInfo.setTwitterType("Article");
			weibo.setPropertyInfo(pInfo);
			
			weibo.setUserStockLevel(usInfo.getLevel());
			weibo.setUserStockRank(usInfo.getStockRank());
		}
		return weibo;
	}

	@Override
	public void onRefresh() {
		page = 0;
		initHttpData();
	}

	@Override
	public void onLoadMore() { 
		// page is advanced before the request and is not stepped back when the page comes back
		// empty.
		page++;
		initHttpData();
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, since either gesture may have started
	 * the fetch.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	@Override
	protected String getPageName() {
		return "";
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

}
