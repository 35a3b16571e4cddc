/*
 * Shows a stock's post feed in a paged list, either recommended posts (type 3, the default) or
 * newest posts (type 5), as set by the fragment arguments. initData builds the DAO, reads the
 * arguments, then reads cached posts on a background thread and hands them to mHandler. The
 * handler shows any cached posts, keeps the first one's id in weiboId, and only then asks the
 * server for a count; a positive count fetches a page, which initWeiboList merges into infoList
 * according to page. Load-more increments page, refresh resets it to 0, and both fetch pages
 * directly without the count step.
 */
package com.daldafen.stock.ui.stockdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.WeiboListAdapter;
import com.daldafen.stock.bean.weibo.PropertyInfo;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.ParamClickListener;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.MoreListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

public class StockInfoNews extends QnFragment implements MoreListView.OnItemClickListener, MoreListView.IXListViewListener {

	private View view;
	private WeiboListAdapter adapter;
	private List<WeiboInfoBean> infoList;
	private MoreListView listView;
	private CombCircleDao dao;
	/**
	 * Zero-based page index sent to the DAO; 0 means a result replaces infoList rather than being
	 * appended.
	 */
	private int page = 0;
	private int pageSize = 6;
	/**
	 * Id of the first cached post, or 0 when no cache was shown; it is sent with the count
	 * queries, and its zero value is the flag passed to loadEnd when the count is empty.
	 */
	private long weiboId;
	/**
	 * 3 selects the recommended feed and 5 the newest feed; any other value makes initWeiboData
	 * and loadMoreWeiboData do nothing.
	 */
	private int type;
	private String stockCode;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_news, container, false);
		return super.onCreateView(view);
	}

	public void setImgRefreshListener(ImgRefreshListener listener) {
		
    }
	
	@Override
	protected void initView() {
		listView = (MoreListView)view.findViewById(R.id.nlv_weibo_info);
		listView.setPullLoadEnable(true);
		// The list gets the same page size that every fetch requests.
		listView.setCountSize(pageSize);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		// Every fetch method does nothing while dao is null, so it must be built before any load
		// starts.
		dao = new CombCircleImpl(mContext);
		initIntent();
		initLocalData();
	}
	
	private void initIntent(){
		Bundle bundle = getArguments();
		if(bundle != null){
			stockCode = bundle.getString("stockCode");
			// Without a type argument the feed falls back to recommended posts (3).
			type = bundle.getInt("type",3);
		}
	}
	
	private void initLocalData(){
		// The cache read runs off the UI thread, and its result reaches the list only through
		// mHandler.
		final StockDataDao dao = new StockDataImpl(mContext);
		new Thread(){
			public void run() {
				List<WeiboInfoBean> result = dao.getLocalData(stockCode, type);
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
	
	/**
	 * First load for the chosen feed: it asks for a count before fetching any page.
	 */
	private void initWeiboData(){
		if(type == 3){
			initRecomCount();
		}else if(type == 5){
			initNewCount();
		}
	}
	
	/**
	 * Used by refresh and load-more: it skips the count query and fetches the current page
	 * directly.
	 */
	private void loadMoreWeiboData(){
		if(type == 3){
			initRecomData();
		}else if(type == 5){
			initNewData();
		}
	}
	
	/** 
	* @Title: initRecomCount 
	* @Description: 查询推荐微博列表
	*/
	private void initRecomCount() {
		if(dao != null){
			dao.getRecomCount(weiboId, stockCode, new ResultListener<Integer>() {
				
				@Override
				public void onSucc(Integer result) {
					// A null or non-positive count ends the load here with no page fetch; weiboId
					// == 0 is true only when no cached posts were shown.
					if(result != null && result > 0){
						initRecomData();
					}else{
						loadEnd(result, weiboId == 0, "这支股票怎么样，发表下你的看法吧");
					}
				}
			});
		}
	}
	
	private void initRecomData(){
		if(dao != null){
			dao.getRecomendWeiboList(stockCode, page, pageSize, new ResultListener<List<WeiboInfoBean>>() {
				
				@Override
				public void onSucc(List<WeiboInfoBean> result) {
					// loadEnd sees the raw result, initWeiboList merges it, and onLoad then stops
					// the load-more indicator, even when the page came back empty.
					loadEnd(result, UtilTool.isExtNull(result), "这支股票怎么样，发表下你的看法吧");
					initWeiboList(result);
					onLoad();
				}
			});
		}
	}
	

	/** 
	* @Title: initNewCount 
	* @Description: 查询最新微博列表
	*/
	private void initNewCount() {
		if(dao != null){
			dao.getNewCount(weiboId, stockCode, new ResultListener<Integer>() {
				
				@Override
				public void onSucc(Integer result) {
					if(result != null && result > 0){
						initNewData();
					}else{
						loadEnd(result, weiboId == 0, "这支股票怎么样，发表下你的看法吧");
					}
				}
			});
		}
	}
	
	private void initNewData(){
		if(dao != null){
			dao.getNewWeiboList(stockCode, page, pageSize, new ResultListener<List<WeiboInfoBean>>() {
				
				@Override
				public void onSucc(List<WeiboInfoBean> result) {
					loadEnd(result, UtilTool.isExtNull(result), "这支股票怎么样，发表下你的看法吧");
					initWeiboList(result);
					onLoad();
				}
			});
		}
	}
	
	/**
	 * Merges one fetched page into infoList. With posts, page 0 makes the result list itself the
	 * new infoList, and later pages append to it. A non-null result that isExtNull rejects turns
	 * load-more off, while a null result leaves it on. An empty page 0 keeps the previous list,
	 * such as the cached posts.
	 */
	private void initWeiboList(List<WeiboInfoBean> result) {
		if(!UtilTool.isExtNull(result)){
			if(page == 0){
				infoList = result;
			}else{
				if(UtilTool.isExtNull(infoList)){
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}
		}else{
			if(result != null){
				listView.setPullLoadEnable(false);
			}
		}
		// The adapter never receives a null list.
		if(UtilTool.isExtNull(infoList)){
			infoList = new ArrayList<WeiboInfoBean>();
		}
		// A new adapter is built on page 0 or when none exists yet. With 6 rows per page, a
		// refresh rebuilds it around the fresh 6 posts, while loading page 2 onto 12 rows only
		// notifies the list, which now has 18.
		if(page == 0 || adapter == null){
			adapter = new WeiboListAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			// Only the newest feed (type 5) turns on the adapter's show flag.
			adapter.setShow(type == 5 ? true : false);
			listView.setAdapter(adapter);
		}else{
			if(listView != null){
				listView.notifyDataSetChanged();
			}
		}
	}
	
	public void startLoadMore(){
		if(listView != null){
			listView.startLoadMore();
		}
	}

	/**
	 * @Description:加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is advanced before the fetch, so the request asks for the next page and
		// initWeiboList appends the result.
		page++;
		loadMoreWeiboData();
	}

	/**
	 * @Description:刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting page makes the next result replace infoList and rebuild the adapter; load-more
		// is turned back on because an earlier empty page may have turned it off.
		page = 0;
		if(listView != null){
			listView.setPullLoadEnable(true);
		}
		loadMoreWeiboData();
	}

	private void onLoad() {
		listView.stopLoadMore();
	}

	/**
	 * @Description:点击事件
	 */
	@Override
	public void onItemClick(int arg2) {
		// Ignores clicks before data has arrived and positions past the end of infoList.
		if (!UtilTool.isExtNull(infoList) && arg2 < infoList.size()) {
			WeiboInfoBean bean = infoList.get(arg2);
			PropertyInfo pInfo = bean.getPropertyInfo();
			// Promotion posts open their attachment through ParamClickListener and are counted in
			// stats; every other post opens the detail page.
			if ("Promotion".equals(pInfo.getTwitterType())) {
				itemClick(pInfo.getAttachment());
			}else{
				// The hosting activity starts the detail page with request code 0, so the result
				// goes to that activity rather than to this fragment; mContext must be an
				// Activity.
				Intent i = new Intent(mContext,
						PageWeiboInfoActivity.class);
				i.putExtra("Position", arg2);
				i.putExtra("WeiboInfo", bean);
				i.putExtra("hasComment", true);
				((Activity)mContext).startActivityForResult(i, 0);
			}
		}
	}
	
	
	private void itemClick(String param){
		ParamClickListener listener = new ParamClickListener(mContext, "");
		listener.itemClick(param);
		onEvent();
	}
	
	/**
	 * @Description:点击帖子事件统计
	 */
	private void onEvent() {
		// 点击资讯统计
		QnStatAgent.onEvent(mContext, "click_activity", stockCode);
	}
	
	/**
	 * It is created during field initialization with no Looper argument, so it handles messages on
	 * the looper of the thread that constructed the fragment.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<WeiboInfoBean> list = (List<WeiboInfoBean>) msg.obj;
			if (UtilTool.isExtNull(list)) {
				initWeiboData();
			} else {
				loadEnd(list, UtilTool.isExtNull(list));
				// list.get(0) is reached only in the non-empty branch; the id of that first cached
				// post is what the following count query receives.
				weiboId = list.get(0).getTwitterId();
				initWeiboList(list);
				initWeiboData();
			}
		}
	};

	@Override
	protected String getPageName() {
		return "StockInfoNews";
	}
	
	/**
	 * This is an overload, not Fragment's onActivityResult(int, int, Intent), so a caller must
	 * invoke it with the returned post. It passes the post, its position and infoList to
	 * dao.updateList, then redraws only that row.
	 */
	public void onActivityResult(WeiboInfoBean info,int position,String object){
		if(info != null && dao != null && position >= 0 && !UtilTool.isExtNull(infoList)){
			dao.updateList(info, position, infoList, object, stockCode, type);
			if(listView != null){
				listView.notifyDataSetChanged(position);
			}
		}
	}
	
	/**
	 * Adapter callbacks for redrawing a single row and for opening the detail page from inside a
	 * row.
	 */
	private class RefreshData implements WeiboRefreshListener{

		@Override
		public void refreshData(int position) {
			if(listView != null){
				listView.notifyDataSetChanged(position);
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
			i.putExtra("hasComment", true);
			((Activity) mContext).startActivityForResult(i, 0);
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position, WeiboComBean commBean) {
			if(mWeibo != null){
				Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
				i.putExtra("Type", "1");
				i.putExtra("Position", position);
				i.putExtra("WeiboInfo", mWeibo);
				i.putExtra("hasComment", true);
				String content = "";
				// With a comment, the detail page gets that comment's id and a reply prefix built
				// from the commenter's nickname; without one, no CommentId or content extras are
				// sent.
				if(commBean != null){
					i.putExtra("CommentId", commBean.getCommentId());
					content = "回复@" + commBean.getPublishUserInfo().getNickName() + ":";
					i.putExtra("content", content);
				}
				i.putExtra("isShow", true);
				((Activity) mContext).startActivityForResult(i, 0);
			}
			
		}
		
	}
	
	/**
	 * @Description:网络刷新
	 */
	@Override
	protected void onNetworkRefresh() {
		// Recovering the network behaves like a pull-to-refresh from page 0.
		onRefresh();
	}

	/** 
	* @Title: onDataDestroy 
	* @Description:数据销毁处理
	*/
	public void onDataDestroy() {
		// The null check covers a call made before initView has run.
		if(listView != null){
			listView.onDestroy();
		}
	}
}
