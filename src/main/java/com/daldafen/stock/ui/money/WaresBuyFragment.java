/*
 * Shows a paged list of buy requests, loaded ten at a time through MoneyDao.getBuyWaresList, with
 * pull-to-refresh and load-more. The page field drives each request: refresh resets it to 1,
 * load-more raises it, and the success callback lowers it again when a later page comes back
 * empty. initWaresList replaces or appends to waresList depending on page. The adapter built over
 * that list reports item refreshes through RefreshData, which saves the item through PageDao.
 */
package com.daldafen.stock.ui.money;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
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
 * 商品界面 -- 求购
 */
public class WaresBuyFragment extends QnFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private View view;
	private XListView listView;
	private MoneyDao dao;
	private PageDao cDao;
	private List<WeiboInfoBean> waresList;
	private PageListAdapter adapter;

	// 商品列表页号
	private int page = 1; // 页号
	private int pageSize = 10; // 这页的大小

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.wares_fragment, container, false);
		return super.onCreateView(view, false);
	}

	@Override
	protected void initView() {
		dao = new MoneyImpl(mContext);
		cDao = new PageImpl(mContext);
		listView = (XListView) view.findViewById(R.id.xlv_wares_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this); // 设置监听器
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		initWaresData();
	}

	/**
	 * 加载数据
	 */
	private void initWaresData() {
		if (dao != null) {
			dao.getBuyWaresList(page, pageSize,
					new ResultListener<List<WeiboInfoBean>>() {

						@Override
						public void onSucc(List<WeiboInfoBean> result) {
							loadEnd(result, UtilTool.isExtNull(result));
							initWaresList(result);
							// The page is lowered only after initWaresList has run, because that
							// method still needs the raised page to tell an appended page from the
							// first one. Example: load-more moves page from 2 to 3; an empty reply
							// leaves the list as it was and sets page back to 2.
							if (UtilTool.isExtNull(result) && page > 1) {
								page -= 1;
							}
							onLoad();
						}
					});
		}
	}

	/**
	 * 加载商品列表
	 * 
	 * @param info
	 */
	private void initWaresList(List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			// Page 1 replaces the list and turns load-more back on, since an earlier empty page
			// may have turned it off; later pages append to the existing list.
			if (page == 1) {
				waresList = info;
				listView.setPullLoadEnable(true);
			} else {
				if (UtilTool.isExtNull(waresList)) {
					waresList = new ArrayList<WeiboInfoBean>();
				}
				waresList.addAll(info);
			}
		} else {
			// In this branch only a non-null reply turns load-more off.
			if (info != null) {
				listView.setPullLoadEnable(false);
			}
		}
		if (UtilTool.isExtNull(waresList)) {
			waresList = new ArrayList<WeiboInfoBean>();
		}
		// Later pages notify the existing adapter after appending; page 1, or having no adapter
		// yet, builds a new adapter marked as the buy list.
		if (page != 1 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PageListAdapter(mContext, waresList);
			adapter.setWeiboRefreshListener(new RefreshData());
			adapter.setBuy(true);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		initWaresData();
	}

	/**
	 * 后拉刷新
	 */
	@Override
	public void onLoadMore() {
		// The page number is raised before the request and lowered again if the reply is empty
		// or fails, so the next load-more asks for the same page.
		page += 1;
		initWaresData();
	}

	/**
	 * 下拉刷新头部处理
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Positions are offset by one: position 0 is ignored, and position p opens item p-1 of
		// waresList.
		if (position >= 1) {
			Intent i = new Intent();
			i.setClass(mContext, PageWeiboInfoActivity.class);// 跳转到微博界面
			i.putExtra("WeiboId", waresList.get(position - 1).getTwitterId());// 取数的位置
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

	/**
	 * 页面统计
	 */
	@Override
	protected String getPageName() {
		return "WaresBuyFragment";
	}

	/**
	 * 网络刷新数据
	 */
	@Override
	protected void onNetworkRefresh() {
		// A network refresh reloads from page 1.
		onRefresh();
	}

	private class RefreshData implements WeiboRefreshListener {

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
		public void toWeibo(WeiboInfoBean mWeibo, int position,
				WeiboComBean commBean) {
		}

		@Override
		public void refreshData(int position) {
			if (cDao != null && !UtilTool.isExtNull(waresList)) {
				cDao.updateWeiboInfo("1", waresList.get(position));
			}
		}

	}
}
