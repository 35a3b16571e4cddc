/*
 * Shows the full, paged list of a stock's news (type 0, the default) or reports (any other type),
 * ten items per page, with pull-to-refresh and pull-to-load-more. onCreate reads the intent,
 * builds the DAO, sets up the title and the list, then requests page 0. Every fetch goes through
 * initWeiBoInfo, whose callback merges the page in initWeiboList and stops both loading
 * indicators. Refresh resets page to 0 and load-more increments it before fetching. Tapping a row
 * or a link inside a row opens the post detail page with request code 11.
 */
package com.daldafen.stock.ui.stockdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.WeiboListAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.impl.StockDataImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockInfoReportActivity extends ActivityQN implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private List<WeiboInfoBean> infoList;
	private XListView listView;
	private WeiboListAdapter adapter;
	private StockDataDao dao;
	private int page = 0;
	private int pageSize = 10;
	private String stockCode,stockName;
	private int type = 0;// 0新闻公告，1财报研报

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_info_report_activity);
		// The intent is read first because initLayout builds the title from type and stockName,
		// and the fetch needs type and stockCode.
		initIntent();
		dao = new StockDataImpl(mContext);
		initNetwork();
		initLayout();
		initData();
	}

	private void initIntent() {
		Intent i = getIntent();
		type = i.getIntExtra("type", 0);
		stockCode = i.getStringExtra("stockCode");
		stockName = i.getStringExtra("stockName");
	}

	private void initLayout() {
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		String str = "";
		if(type == 0){
			str = "新闻公告";
		}else{
			str = "财报研报";
		}
		txtTitle.setText(stockName+"--"+str);
		listView = (XListView) findViewById(R.id.xlv_info_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);

		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
	}

	private void initData() {
		initWeiBoInfo();
	}

	/**
	 * @Title: initWeiBoInfo
	 * @Description: 查询新闻公告或财报研报列表
	 */
	private void initWeiBoInfo() {
		if (dao != null) {
			if(type == 0){
				// Both callbacks run loadEnd, the merge and onLoad in that order, so the
				// indicators stop even when a page comes back empty.
				dao.getStockNewsByCode(stockCode, page, pageSize,3, new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						loadEnd(result, UtilTool.isExtNull(result));
						initWeiboList(result);
						onLoad();
					}
				});
			}else{
				dao.getStockReportByCode(stockCode, page, pageSize,3, new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						loadEnd(result, UtilTool.isExtNull(result));
						initWeiboList(result);
						onLoad();
					}
				});
			}
		}
	}

	/**
	 * Merges a page into infoList. With items, page 0 makes the result list the new infoList, and
	 * later pages append to it; for example, a second page of 10 grows 10 rows to 20. An empty
	 * page 0 keeps the current list.
	 */
	private void initWeiboList(List<WeiboInfoBean> info) {
		if (!UtilTool.isExtNull(info)) {
			if (UtilTool.isExtNull(infoList)) {
				infoList = new ArrayList<WeiboInfoBean>();
			}
			if (page == 0) {
				infoList = info;
			} else {
				infoList.addAll(info);
			}
		} else {
			// A non-null empty page turns off load-more; a refresh turns it back on.
			if (info != null) {
				listView.setPullLoadEnable(false);
			}
		}

		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<WeiboInfoBean>();
		}

		// Page 0 or a missing adapter rebuilds the adapter; later pages only notify the existing
		// adapter about the appended rows.
		if (page == 0 || adapter == null) {
			adapter = new WeiboListAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * @Description:刷新
	 */
	@Override
	public void onRefresh() {
		page = 0;
		// Load-more is turned back on because an earlier empty page may have turned it off.
		listView.setPullLoadEnable(true);
		initWeiBoInfo();
	}

	/**
	 * @Description:加载更多
	 */
	@Override
	public void onLoadMore() {
		// Incremented before the fetch, so the request asks for the next page.
		page++;
		initWeiBoInfo();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// One callback serves both refresh and load-more, so both indicators are stopped, and the
		// header is stamped with the current time.
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions are shifted by one. Position 0 is ignored and position n maps to index n - 1,
		// so with 10 items, positions 1 to 10 open items 0 to 9 and position 11 is ignored.
		if (arg2 > infoList.size() || arg2 <= 0) {
			return;
		}

		// Uses request code 11, the same one toWeiboInfo uses.
		Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
		i.putExtra("Type", "1");
		i.putExtra("Position", (arg2 - 1));
		i.putExtra("WeiboInfo", infoList.get((arg2 - 1)));
		((Activity) mContext).startActivityForResult(i, 11);
	}
	
	/**
	 * @Description:网络刷新
	 */
	@Override
	protected void onNetworkRefresh() {
		// Retries the current page without resetting page.
		initWeiBoInfo();
	}

	/**
	 * @ClassName: RefreshData
	 * @Description: 刷新数据监听
	 */
	private class RefreshData implements WeiboRefreshListener {

		@Override
		public void refreshData(int position) {

		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			// Opens the detail page with no comment target: CommentId is 0 and content is empty.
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

	}

}
