/*
 * Shows a paged list of wares fetched through MoneyDao and lets the user refresh it or load more
 * of it. Pull-to-refresh resets page to 1 and load-more increments it before the same request
 * runs. Each result either replaces the list (page 1) or is appended to it, and the adapter is
 * then rebuilt or just notified. The page field is shared between the list callbacks and the async
 * result: it is stepped back when a later page comes back empty, so the next load-more asks for
 * that page again.
 */
package com.daldafen.stock.ui.money;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.WaresAdapter;
import com.daldafen.stock.bean.money.WaresBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnFragment;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//话题卖
public class WaresSellFragment extends QnFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private MoneyDao dao; // 数据操作层
	private List<WaresBean> waresList;// 返回集合
	
	private WaresAdapter adapter;
	private XListView listView;
	private View view;
	/**
	 * One-based page number of the most recent request. It is raised in onLoadMore before the
	 * request is sent, and lowered again in the callback if that page came back empty.
	 */
	private int page=1;//默认为第一页
	private int pageSize=10;
	
	
	//初始化布局
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // The inflated view is kept in a field because initView looks up the list inside it.
		 view = inflater.inflate(R.layout.wares_fragment, container, false);		
		return super.onCreateView(view);
	}
	
	//初始化视图
	@Override
	protected void initView() {
		// initWaresData skips its request while dao is null, so no data is loaded until this line
		// has run.
		dao=new MoneyImpl(mContext);
		listView = (XListView) view.findViewById(R.id.xlv_wares_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
	}

	// 初始化数据
	@Override
	protected void initData() {
		initWaresData();
	}

	//异步加载所有商品
	private void initWaresData(){
		if(dao!=null){
			// Inside the callback the order matters: initWaresList must still see the page that
			// was requested, so the rollback comes after it. Example: page 3 comes back empty;
			// initWaresList appends nothing, page drops to 2, and the next load-more asks for page
			// 3 again.
			dao.getSellWaresList(page,pageSize, new ResultListener<List<WaresBean>>() {
				@Override
				public void onSucc(List<WaresBean> result) {
					loadEnd(result, UtilTool.isExtNull(result));
					initWaresList(result);
					if (UtilTool.isExtNull(result) && page > 1) {
						page -= 1;
					}
					onLoad();
				}
			});
		}
	} 
	
	//初始化 商品列表
	private void initWaresList(List<WaresBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// The first page replaces the list with the returned object itself. It also turns
			// load-more back on in case an earlier empty page turned it off.
			if (page == 1) {
				waresList = info;
				listView.setPullLoadEnable(true);
			} else {
				if (UtilTool.isExtNull(waresList)) {
					waresList = new ArrayList<WaresBean>();
				}
				waresList.addAll(info);
			}
		} else {
			// Only a non-null empty result turns load-more off; a null result leaves it as it was.
			if (info != null) {
				listView.setPullLoadEnable(false);
			}
		}
		// Makes sure the adapter is never built on a null list.
		if (UtilTool.isExtNull(waresList)) {
			waresList = new ArrayList<WaresBean>();
		}
		//不是第一页，刷新适配器
		if (page != 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new WaresAdapter(mContext, waresList);
			listView.setAdapter(adapter);
		}
	} 
	
	
	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		page = 1;
		initWaresData();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		page++;
		initWaresData();
	}

	/**
	 * 取消刷新
	 */
	private void onLoad() {
		// Both indicators are stopped because the callback does not track whether a refresh or a
		// load-more started the request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}
	
	//设置点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of waresList indexes. Position 0 is ignored, and position 3
		// opens waresList.get(2).
		int index = position - 1;
		if (index >= 0) {
			Intent intent = new Intent();
			intent.setClass(mContext, WaresInfoActivity.class);
			intent.putExtra("WeiboId", waresList.get(index).getTwitterId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	protected String getPageName() {
		return "WaresSellFragment";
	}

	@Override
	protected void onNetworkRefresh() {
		// A network refresh reloads from the first page.
		onRefresh();
	}

}
