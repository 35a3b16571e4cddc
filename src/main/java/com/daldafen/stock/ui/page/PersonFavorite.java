/*
 * Shows a user's favorited weibo entries in a list with pull-to-refresh and load-more, fetched one
 * page at a time. initIntent reads the user id and init flag from the fragment arguments before
 * the base view setup, initView wires the list listeners, and initData creates the DAO and builds
 * the first page request. The task's background step asks the DAO for pageSize entries starting at
 * page*pageSize, and its post step merges them into weiboList and either rebuilds the adapter or
 * notifies it. onRefresh resets page to 0 and onLoadMore advances it before building the same
 * request again.
 */
package com.daldafen.stock.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonFavorite extends QnFragment implements
AdapterView.OnItemClickListener, XListView.IXListViewListener{
	
	private View view;
	private XListView weiboView;//weibo内容视图
	private List<WeiboInfoBean> weiboList;//weibo内容列表
	private PageListAdapter adapter;//weibo适配器
	/**
	 * Zero-based page index; the fetch offset is page*pageSize, so page 2 with size 10 starts at
	 * entry 20.
	 */
	private int page = 0;//当前页
	private int pageSize = 10;//页容量
	
	private long userId;
	
	private PageDao cDao;
	
	private boolean isInitData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.person_favorite, container,false);
		initIntent();
		return super.onCreateView(view, isInitData);
	}

	@Override
	protected void initView() {
		weiboView = (XListView) view.findViewById(R.id.xlv_favor_view);
		weiboView.setPullRefreshEnable(true);//下拉刷新
		weiboView.setPullLoadEnable(true);//上拉加载
		weiboView.setCountSize(10);//一页加载10条
		weiboView.setOnItemClickListener(this);
		weiboView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		cDao = new PageImpl(mContext);
		initFavoriteData();
	}
	
	private void initIntent(){
		Bundle bundle = getArguments();
		if(bundle!=null){
			// Missing keys default to user id 0 and no initial load; with no arguments at all both
			// fields keep their defaults.
			userId = bundle.getLong("userId",0);
			isInitData = bundle.getBoolean("initData", false);
		}
	}
	
	/**
	 * 初始化收藏列表
	 */
	private void initFavoriteData(){
		// cDao stays null until initData, so a refresh or load-more before that builds nothing.
		if(cDao!=null){
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>(){

				@Override
				public List<WeiboInfoBean> doInBackground() {
					//间隔数目
					int start = page * pageSize;
					return cDao.getFavoriteWeiboFromWeb(userId,start,pageSize);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					loadEnd(result,UtilTool.isExtNull(result));
					initWeiboList(result);
					onLoad();
				}
				
			});
		}
	}
	
	/**
	 * 初始化微博列表
	 * @param info
	 */
	private void initWeiboList(List<WeiboInfoBean> info){
		// Non-empty result: page 0 replaces the list and re-enables load-more, while later pages
		// append to the existing list.
		if(!UtilTool.isExtNull(info)){//如果有返回内容,则不隐藏
			if(page==0){
				weiboView.setPullLoadEnable(true);//可加载
				weiboList = info;
			} else {
				if(UtilTool.isExtNull(weiboList))
					weiboList = new ArrayList<WeiboInfoBean>();
				weiboList.addAll(info);
			}
		} else {
			// An empty but non-null result turns load-more off; a null result leaves it as it was.
			if(info!=null){
				weiboView.setPullLoadEnable(false);//不可加载
			}
		}
		// Guarantees the adapter is never handed a null list.
		if(UtilTool.isExtNull(weiboList))
			weiboList = new ArrayList<WeiboInfoBean>();
		// A new adapter is created for page 0 or on first use; otherwise appended entries are
		// shown through notifyDataSetChanged.
		if(page==0||adapter==null){
			adapter = new PageListAdapter(mContext, weiboList);
			adapter.setWeiboRefreshListener(new RefreshData());
			weiboView.setAdapter(adapter);
		} else
			adapter.notifyDataSetChanged();
	}
	
	public void onActivityResult(WeiboInfoBean info,
			int position) {
		// Applies the returned entry at the given index through the DAO only when there is a list
		// to update.
		if(info!=null&&cDao!=null&&position>=0&&!UtilTool.isExtNull(weiboList)){
			cDao.updateList(info, position, weiboList);
			if (this.adapter != null)
				this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected String getPageName() {
		return "PersonFavorite";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {// 选择微博进行转发、点评、或直接回复
		// List positions are offset by one: position 1 maps to weiboList index 0, and position 0
		// is ignored, so position 3 opens weiboList.get(2).
		if (position <= weiboList.size() && position > 0) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Type", "4");
			i.putExtra("Position", position-1);
			i.putExtra("WeiboInfo", weiboList.get(position-1));
			startActivityForResult(i, 0);
		}
	}
	
	@Override
	public void onRefresh() {
		page = 0;
		initFavoriteData();
	}

	@Override
	public void onLoadMore() {
		page += 1;
		initFavoriteData();
	}
	
	/**
	 * Stops both the refresh and load-more indicators whichever started, then stamps the current
	 * time.
	 */
	private void onLoad() {
		weiboView.stopRefresh();
		weiboView.stopLoadMore();
		weiboView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}
	
	private class RefreshData implements WeiboRefreshListener{

		@Override
		public void refreshData(int position) {
			// Asks the DAO to update the entry at this position with code "1".
			if(cDao!=null&&!UtilTool.isExtNull(weiboList))
				cDao.updateWeiboInfo("1", weiboList.get(position));
		}

		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int type,
				WeiboComBean commBean) {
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
			((Activity)mContext).startActivityForResult(i, 11);
		}
		
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 101 updates the entry at index arg1 with code "4".
			case 101:
				if(cDao!=null){
					cDao.updateWeiboInfo("4", 
							weiboList.get(msg.arg1));
				}
				break;
			}
		};
	};
}
