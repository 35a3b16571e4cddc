/*
 * Fragment listing paged posts (微博) about one stock. initData creates the PageImpl DAO, reads
 * stockCode, hides the title for non-index codes, then calls initWeiboData. That method fetches
 * the current page in an MFrameTask using an offset computed from page and pageSize. onPostExecute
 * merges the rows into infoList in initWeiboList, which sets the footer and empty panel and binds
 * or notifies the adapter. Item taps open PageWeiboInfoActivity for a result, and onActivityResult
 * writes the returned post back at its position.
 */
package com.daldafen.stock.ui.stockinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.PageListAdapter;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.NewListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class StockInfoNews extends QnFragment implements AdapterView.OnItemClickListener {
	private View view;
	private NewListView listView;// 微博信息列表
	private List<WeiboInfoBean> infoList;// 微博信息列表
	private PageListAdapter adapter;// 微博信息列表适配器
	private TextView txtTitle;
	private LinearLayout noData;
	/**
	 * Zero-based page; the request offset is page * pageSize, so page 2 asks from start 20.
	 */
	private int page = 0;
	private int pageSize = 10;
	private String stockCode;
	private PageDao dao;
	private ImgRefreshListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_news, container, false);
		return super.onCreateView(view);
	}

	public void setImgRefreshListener(ImgRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	protected void initView() {
		txtTitle = (TextView) view.findViewById(R.id.txt_weibo_title);
		noData = (LinearLayout) view.findViewById(R.id.ll_no_stock_news);
		listView = (NewListView) view.findViewById(R.id.nlv_weibo_info);
		listView.setOnItemClickListener(this);
		listView.addFooterViewMore();
		listView.setFooterChange(true);
		listView.setNewListViewListener(new NewListView.INewListViewListener() {

			@Override
			public void onLoadMore() {
				onLoadMores();
			}
		});
	}

	@Override
	protected void initData() {
		dao = new PageImpl(mContext);
		initIntent();
		if (!UtilTool.isIndex(stockCode) && txtTitle != null) {
			txtTitle.setVisibility(View.GONE);
		}
		initWeiboData();
	}

	private void initIntent() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode");
		}
	}

	private void initWeiboData() {
		if (dao != null) {
			// setTaskListener starts the task.
			MFrameTask<List<WeiboInfoBean>> task = new MFrameTask<List<WeiboInfoBean>>();
			task.setTaskListener(new TaskListener<List<WeiboInfoBean>>() {
				@Override
				public List<WeiboInfoBean> doInBackground() {
					// The offset is read when the task runs in the background, so it reflects page
					// as it stands at that moment.
					int start = page * pageSize;
					return dao.getTopicWeiboList(stockCode, start,
							pageSize);
				}

				@Override
				public void onPostExecute(List<WeiboInfoBean> result) {
					loadEnd(view);
					if (listener != null) {
						listener.loadEnd();
					}
					initWeiboList(result);
				}
			});
		}
	}

	private void initWeiboList(List<WeiboInfoBean> result) {
		// A full page (10 of 10) keeps footer state 0 for more and a short or empty one sets 2;
		// only page 0 replaces infoList, later pages append, and a null result changes neither
		// list nor footer.
		if (!UtilTool.isExtNull(result)) {
			if (page == 0) {
				infoList = result;
			} else {
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}
			if (result.size() == pageSize) {
				listView.footerChange(0);
			} else {
				listView.footerChange(2);
			}
		} else {
			if (result != null) {
				if (page == 0) {
					infoList = result;
				}
				listView.footerChange(2);
			}
		}
		// An empty or missing list is swapped for a new ArrayList and the no-news panel is shown;
		// any rows hide it.
		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<WeiboInfoBean>();
			if (noData != null) {
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			if (noData != null) {
				noData.setVisibility(View.GONE);
			}
		}
		// Page 0 brings a new list reference, so a new adapter is built; later pages only notify
		// the adapter that holds infoList.
		if (page != 0 && adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new PageListAdapter(mContext, infoList);
			// Non-index codes set the adapter type to "Stock " with its trailing space.
			if (!UtilTool.isIndex(stockCode)) {
				adapter.setType("Stock ");
			}
			listView.setAdapter(adapter);
		}
	}

	// 加载下一页
	public void onLoadMores() {
		page++;
		initWeiboData();
	}

	public void onRefresh() {
		page = 0;
		initWeiboData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		if (!UtilTool.isExtNull(infoList) && position < infoList.size()) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Position", position);
			// The post travels in the intent, so WeiboInfoBean must be Serializable or Parcelable;
			// the cast requires mContext to be an Activity, and the result goes to that Activity.
			i.putExtra("WeiboInfo", infoList.get(position));
			((Activity) mContext).startActivityForResult(i, 0);
		}
	}

	@Override
	protected String getPageName() {
		return "StockInfoNews";
	}

	/**
	 * Applies an edited post returned from the detail screen through dao.updateList with its
	 * position and infoList, then refreshes the adapter; null info, a negative position or an
	 * empty list skip it.
	 */
	protected void onActivityResult(WeiboInfoBean info, int position) {
		if (info != null && dao != null && position >= 0
				&& !UtilTool.isExtNull(infoList)) {
			dao.updateList(info, position, infoList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
