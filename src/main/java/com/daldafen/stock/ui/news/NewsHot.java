/*
 * Shows the user's hot weibo list as a paged list with pull-to-refresh and load-more. Each load
 * goes through an MFrameTask listener: doInBackground asks PageDao for one page, and onPostExecute
 * merges the result into newList and binds it to the adapter. Refresh sets page back to 0 and
 * load-more adds one to it, and both re-run the same load. Tapping a row opens
 * PageWeiboInfoActivity, and refreshData lets a caller update one item in place.
 */
package com.daldafen.stock.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.NewsHotAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 最热
 */
public class NewsHot extends QnFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private View view;
	private PageDao cDao;
	//最热列表
	private XListView listView;	
	//微博对象
	private List<WeiboInfoBean> newList;
	//适配器对象
	private NewsHotAdapter adapter;	
	//微博页面索引
	private int page = 0;
	//微博页面个数
	private int pageCount = 10;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.page_hot_layout, container, false);
		return super.onCreateView(view, false);
	}

	@Override
	protected void initView() {
		cDao = new PageImpl(mContext);
		listView = (XListView) view.findViewById(R.id.lv_page_hot);
		//是否允许刷新
		listView.setPullRefreshEnable(true);
		//是否允许加载更多
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	@Override
	protected void initData() {
		initHotData();
	}
	
	public void refreshData(WeiboInfoBean info, int position) {
		if (cDao != null) {
			cDao.updateList(info, position, newList);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Does nothing until initView has created cDao.
	 */
	private void initHotData() {
		if(cDao != null) {
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {

				@Override
				public List<WeiboInfoBean> doInBackground() {
					// page and pageCount are read when this runs, so page 2 with pageCount 10 asks
					// for the third block of 10.
					return cDao.getHotWeiboList(User.getUserId(), page, pageCount);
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
	
	private void initWeiBoList(List<WeiboInfoBean> info) {
		if(!UtilTool.isExtNull(info)) {
			if(UtilTool.isExtNull(newList)) {
				newList = new ArrayList<WeiboInfoBean>();
			}
			// Page 0 replaces the list with the new result, and later pages append to it.
			if(page == 0) {
				newList = info;
			} else {
				newList.addAll(info);
			}
		} else {
			// A result that isExtNull treats as empty but that is not null turns off load-more. A
			// null result leaves load-more on.
			if(info != null) {
				listView.setPullLoadEnable(false);
			}
		}
		if(UtilTool.isExtNull(newList)) {
			newList = new ArrayList<WeiboInfoBean>();
		}
		// Later pages only need a notify because addAll changed the bound list in place. Page 0
		// may have replaced newList, so it gets a new adapter.
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NewsHotAdapter(mContext, newList);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onRefresh() {
		page = 0;
		// Turns load-more back on in case an empty page turned it off.
		listView.setPullLoadEnable(true);
		initHotData();
	}
	
	@Override
	public void onLoadMore() {
		// page goes up before the fetch, and nothing rolls it back if the load fails.
		page++;
		initHotData();
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one: position 1 maps to newList index 0, and position 0 is
		// ignored.
		if(position <= newList.size() && position > 0) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Type", "1");
			i.putExtra("Position", position - 1);
			i.putExtra("WeiboInfo", newList.get(position - 1));
			startActivity(i);
		}
	}

	@Override
	protected String getPageName() {
		return "NewsHot";
	}

	@Override
	protected void onNetworkRefresh() {
		// A network refresh reloads from the first page.
		onRefresh();
	}
}
