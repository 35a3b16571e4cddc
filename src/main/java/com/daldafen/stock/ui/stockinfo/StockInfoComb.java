/*
 * Shows a paged list of portfolio (组合) entries for one stock inside a fragment. initData creates
 * the DAO and reads stockCode, stockName and isTime from the arguments. initCombData then asks the
 * DAO for the page set by the shared page and pageSize fields, and isTime picks which DAO call is
 * made. Each success callback merges the page into infoList through initCombInfo and then switches
 * the empty-state panels in showNoData. Reaching the footer advances page, onRefresh resets it,
 * and tapping an entry opens CombRecordActivity with that entry's details.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.StockCombAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.view.NewListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockInfoComb extends QnFragment implements AdapterView.OnItemClickListener {
	private View view;
	private LinearLayout noCombData;
	private LinearLayout noData;
	private NewListView combInfoView;// 组合信息列表
	private List<StockCombInfo> infoList;// 组合信息列表
	private StockCombAdapter adapter;// 组合信息列表适配器
	/**
	 * Zero-based page index sent to the DAO; onLoadMores increments it before requesting and
	 * onRefresh sets it back to 0.
	 */
	private int page = 0;
	private int pageSize = 10;
	private String stockCode;
	private String stockName;
	/**
	 * Taken from the "isTime" argument; false selects getStockRecomCombList, true selects
	 * getStockCombList.
	 */
	private boolean isTime = false;
	private CombCircleDao dao;
	private ImgRefreshListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_comb, container, false);
		return super.onCreateView(view);
	}
	
	public void setImgRefreshListener(ImgRefreshListener listener){
		this.listener = listener;
	}

	@Override
	protected void initView() {
		noCombData = (LinearLayout) view.findViewById(R.id.ll_no_comb_data);
		noData = (LinearLayout) view.findViewById(R.id.ll_no_data);
		// Tapping the retry panel hides it, shows the loading view and re-requests the current
		// page.
		noData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noData.setVisibility(View.GONE);
				loadStart(view);			
				initCombData();
			}
		});
		combInfoView = (NewListView) view.findViewById(R.id.lv_info_view);
		combInfoView.setOnItemClickListener(this);
		// The load-more footer drives paging: reaching it calls onLoadMores, and initCombInfo sets
		// its state after each page arrives.
		combInfoView.addFooterViewMore();
		combInfoView
				.setNewListViewListener(new NewListView.INewListViewListener() {

					@Override
					public void onLoadMore() {
						onLoadMores();
					}
				});
	}

	@Override
	protected void initData() {
		dao = new CombCircleImpl(mContext);
		initIntent();
		initCombData();
	}

	private void initIntent() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode");
			stockName = bundle.getString("stockName");
			isTime = bundle.getBoolean("isTime", false);
		}
	}

	private void initCombData() {
		// dao is only created in initData, so a refresh or footer load before that, or a missing
		// stock code, does nothing.
		if (UtilTool.isNull(stockCode) || dao == null)
			return;
		if (!isTime) {// 可推荐组合列表
			dao.getStockRecomCombList(stockCode, page, pageSize,
					new ResultListener<List<StockCombInfo>>() {

						@Override
						public void onRequestEnd() {
							loadEnd(view);
						}

						@Override
						public void onSucc(List<StockCombInfo> result) {
							// loadFinish gets the raw page before merging; the ImgRefreshListener
							// owner is told that loading has ended.
							loadFinish(view,result);
							if (listener != null)
								listener.loadEnd();
							initCombInfo(result);
							showNoData();
						}
					});
		} else {
			dao.getStockCombList(stockCode, page, pageSize,
					new ResultListener<List<StockCombInfo>>() {

						@Override
						public void onRequestEnd() {
							loadEnd(view);
						}

						@Override
						public void onSucc(List<StockCombInfo> result) {
							loadFinish(view,result);
							if (listener != null)
								listener.loadEnd();
							initCombInfo(result);
							showNoData();
						}
					});
		}
	}

	/**
	 * Merges one page into infoList and rebinds. A non-empty page replaces the list on page 0 and
	 * is appended otherwise; footer state 0 when the page is full (10 of pageSize 10, more may
	 * follow), 2 when short (e.g. 7), marking the end. An empty non-null page sets footer 2 and
	 * empties the list only on page 0; a null result leaves list and footer unchanged.
	 */
	private void initCombInfo(List<StockCombInfo> result) {
		if (!UtilTool.isExtNull(result)) {
			if (page == 0) {
				infoList = result;
			} else {
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<StockCombInfo>();
				}
				infoList.addAll(result);
			}
			if (result.size() == pageSize) {
				combInfoView.footerChange(0);
			} else {
				combInfoView.footerChange(2);
			}
		} else {
			if (result != null) {
				if (page == 0) {
					infoList = result;
				}
				combInfoView.footerChange(2);
			}
		}
		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<StockCombInfo>();
		}
		// Later pages only notify the existing adapter, which holds infoList; page 0 assigns a new
		// list reference, so a new adapter must be built and set.
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new StockCombAdapter(mContext, infoList);
			combInfoView.setAdapter(adapter);
		}
	}

	// 加载下一页数据
	private void onLoadMores() {
		page++;
		initCombData();
	}

	// Fragment 刷新
	public void onRefresh() {
		page = 0;
		initCombData();
	}

	/**
	 * Runs after initCombInfo, which leaves infoList non-null, so an empty list shows noCombData
	 * and a non-empty one hides both panels.
	 */
	private void showNoData() {
		if (infoList == null && noData != null) {
			noData.setVisibility(View.VISIBLE);
		}
		if (UtilTool.isExtNull(infoList)) {
			if (noCombData != null) {
				noCombData.setVisibility(View.VISIBLE);
			}
		} else {
			if (noData != null) {
				noData.setVisibility(View.GONE);
			}
			if (noCombData != null) {
				noCombData.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Rejects taps on the footer row, whose position equals infoList.size().
		if (UtilTool.isExtNull(infoList) || position >= infoList.size())
			return;
		StockCombInfo info = this.infoList.get(position);
		Intent i = new Intent();
		i.setClass(mContext, CombRecordActivity.class);
		Bundle bundle = new Bundle();
		UserInfo uInfo = info.getUserInfo();
		// isSelf is true only when the entry's user id matches User.getUserId(); a missing
		// UserInfo leaves it false.
		boolean isSelf = false;
		if (uInfo != null) {
			if (User.getUserId() == uInfo.getUserId())
				isSelf = true;
			else
				isSelf = false;
		}
		i.putExtra("isSelf", isSelf);
		bundle.putLong("accountId", info.getAccountId());
		bundle.putString("accountName", info.getAccountName());
		bundle.putSerializable("userInfo", uInfo);
		i.putExtra("level", info.getLevel());
		i.putExtra("stockRank", info.getStockRank());
		i.putExtra("stockCode", this.stockCode);
		i.putExtra("stockName", this.stockName);
		i.putExtra("yield", info.getYield());
		i.putExtra("gainAmount", info.getGainAmount());
		i.putExtras(bundle);
		// NEW_TASK lets startActivity succeed even when mContext is not an Activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	@Override
	protected String getPageName() {
		return "StockInfoComb";
	}
}
