/*
 * Lists posts about one stock, whose code comes from the fragment arguments. initData reads a
 * cached list on a background thread and hands it to mHandler. An empty cache goes straight to a
 * network page. A non-empty one is shown at once, its first item's id is kept in weiboId, and a
 * network page is fetched only when getNiurenCount reports a positive count for that id. Refresh
 * resets page to 0 and load-more increments it, and initWeiboList replaces or appends accordingly.
 * Taps open PageWeiboInfoActivity for result, and onActivityResult patches the edited row.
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
import com.daldafen.stock.adapter.WeiboAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.MoreListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息
 */
public class StockInfoComb extends QnFragment implements MoreListView.OnItemClickListener, MoreListView.IXListViewListener {

	private View view;
	private MoreListView listView;

	private WeiboAdapter adapter;

	private CombCircleDao dao;
	private String stockCode;
	private long weiboId;
	/**
	 * Passed unchanged to the cached read and to updateList.
	 */
	private int type = 4;
	private List<WeiboInfoBean> infoList;
	private int page = 0;
	/**
	 * Six posts per page; the list view gets the same size through setCountSize.
	 */
	private int pageSize = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_comb, container, false);
		return super.onCreateView(view);
	}

	private ImgRefreshListener listener;

	public void setImgRefreshListener(ImgRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView() {
		listView = (MoreListView) view.findViewById(R.id.nlv_weibo_info);
		listView.setPullLoadEnable(true);
		listView.setCountSize(pageSize);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		dao = new CombCircleImpl(mContext);
		initIntent();
		initLocalData();
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode");
		}
	}

	private void initLocalData() {
		// This local dao reads the cache and is separate from the field dao used for network
		// calls. The result goes through mHandler instead of being applied on this background
		// thread.
		StockDataDao dao = new StockDataImpl(mContext);
		new Thread(){
			@Override
			public void run() {
				List<WeiboInfoBean> result = dao.getLocalData(stockCode, type);
				Message msg = new Message();
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * Runs only after a cached list was shown. A positive count fetches a fresh page; a null or
	 * non-positive count ends loading with the hint text and keeps the cached list.
	 */
	private void initNiurenCount() {
		if (dao != null) {
			dao.getNiurenCount(weiboId, stockCode, new ResultListener<Integer>() {

				@Override
				public void onSucc(Integer result) {
					if (result != null && result > 0) {
						initWeiboData();
					} else {
						loadEnd(result, weiboId == 0, "牛人对该股的操作动向都在这里");
					}
				}
			});
		}
	}

	private void initWeiboData() {
		if (dao != null) {
			dao.getNiuRenOpeList(stockCode, page, pageSize,
					new ResultListener<List<WeiboInfoBean>>() {

						@Override
						public void onSucc(List<WeiboInfoBean> result) {
							loadEnd(result, UtilTool.isExtNull(result), "牛人对该股的操作动向都在这里");
							if (listener != null) {
								listener.loadEnd();
							}
							initWeiboList(result);
							onLoad();
						}
					});
		}
	}

	/**
	 * Page 0 replaces infoList and rebuilds the adapter; later pages append and only notify the
	 * list. A non-null empty result means no more pages and turns load-more off, while a null
	 * result leaves it on. Example: a page 0 of six posts, then a page 1 of two, gives eight
	 * items; a following empty page disables load-more.
	 */
	private void initWeiboList(List<WeiboInfoBean> result) {
		if (!UtilTool.isExtNull(result)) {
			if (page == 0) {
				infoList = result;
			} else {
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}

		} else {
			if (result != null) {
				listView.setPullLoadEnable(false);
			}
		}

		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<WeiboInfoBean>();
		}
		// A new adapter is also built when none exists yet, so a later page shown first still gets
		// one.
		if (page == 0 || adapter == null) {
			adapter = new WeiboAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		} else {
			if (listView != null) {
				listView.notifyDataSetChanged();
			}
		}
	}

	public void startLoadMore() {
		if (listView != null) {
			listView.startLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request, so the callback sees the new page when choosing
		// append over replace.
		page++;
		initWeiboData();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the next result replace the list, and load-more is re-enabled
		// in case an empty page turned it off.
		page = 0;
		listView.setPullLoadEnable(true);
		initWeiboData();
	}

	private void onLoad() {
		listView.stopLoadMore();
	}

	@Override
	public void onItemClick(int arg2) {
		// Taps are ignored when the list is empty or the index is past its end.
		if (UtilTool.isExtNull(infoList)) {
			return;
		}
		if (arg2 < infoList.size()) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Position", arg2);
			i.putExtra("WeiboInfo", infoList.get(arg2));
			i.putExtra("hasComment", true);
			((Activity)mContext).startActivityForResult(i, 0);
		}
	}

	@Override
	protected String getPageName() {
		return "StockInfoComb";
	}

	/**
	 * Adapter callbacks: refreshData does nothing, and the other two open the detail screen for
	 * result with the post's position. toWeibo also presets a reply to the given comment's author.
	 */
	private class RefreshData implements WeiboRefreshListener{
		@Override
		public void refreshData(int position) {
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
			((Activity)mContext).startActivityForResult(i, 0);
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
				if (commBean != null) {
					i.putExtra("CommentId", commBean.getCommentId());
					// Reply prefix built from the comment author's nickname, passed as the initial
					// text.
					String content = "回复@"
							+ commBean.getPublishUserInfo().getNickName() + ":";
					i.putExtra("content", content);
				}
				i.putExtra("isShow", true);
				((Activity)mContext).startActivityForResult(i, 0);
			}
		}
		
	}
	
	public void onActivityResult(WeiboInfoBean info, int position, String object) {
		// Skips the update unless the post and dao are present, the position is non-negative and
		// the list is non-empty; only the changed row is redrawn.
		if (info != null && dao != null && position >= 0 && !UtilTool.isExtNull(infoList)) {
			dao.updateList(info, position, infoList, object, stockCode, type);
			if (listView != null) {
				listView.notifyDataSetChanged(position);
			}
		}
	}
	
	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}
	
	public void onDataDestroy(){
		if(listView != null){
			listView.onDestroy();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj is the cached list posted by initLocalData.
			List<WeiboInfoBean> list = (List<WeiboInfoBean>) msg.obj;
			if(UtilTool.isExtNull(list)){
				initWeiboData();
			}else{
				loadEnd(list, UtilTool.isExtNull(list));
				// The first cached item's id is the one initNiurenCount passes to getNiurenCount.
				// Example: a cache of three posts is shown at once with the load-end flag false,
				// then the count for the first post's id decides whether page 0 is fetched.
				weiboId = list.get(0).getTwitterId();
				initWeiboList(list);
				
				//加载网络数据
				initNiurenCount();
			}
		}
	};
}
