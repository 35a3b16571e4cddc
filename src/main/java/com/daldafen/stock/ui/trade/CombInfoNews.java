/*
 * Shows a paged feed of posts for one account, loading pages of six through CombCircleDao into a
 * single list that backs a WeiboAdapter. initData builds both DAOs, reads accountId from the
 * fragment arguments and fetches page 0. Load-more moves the shared page counter forward, while
 * onRefresh and onNetworkRefresh reset it, and each fetch's result goes to loadEnd and then
 * initWeiboList. Row taps and adapter callbacks open PageWeiboInfoActivity for a result, and
 * onActivityResult merges a returned post back into the list through PageDao.
 */
package com.daldafen.stock.ui.trade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.WeiboAdapter;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.NewListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombInfoNews extends QnFragment implements AdapterView.OnItemClickListener {

	private View view;
	private NewListView listView;
	private WeiboAdapter adapter;
	private List<WeiboInfoBean> infoList;

	private CombCircleDao dao;

	/**
	 * Zero-based page index shared by load-more and refresh; the fetch offset is page * pageSize.
	 */
	private int page = 0;
	/**
	 * Page length; a page that returns fewer entries than this is treated as the end of the feed.
	 */
	private int pageSize = 6;
	/**
	 * Account whose posts are fetched; stays 0 when the fragment has no arguments.
	 */
	private long accountId;

	private PageDao pDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_info_news, container, false);
		return super.onCreateView(view);
	}

	public void setImgRefreshListener(ImgRefreshListener listener) {
	}

	@Override
	protected void initView() {
		listView = (NewListView) view.findViewById(R.id.nlv_weibo_info);
		listView.setOnItemClickListener(this);
		// Adds the footer and allows its state to change; initWeiboList sets that state after each
		// page.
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
		dao = new CombCircleImpl(mContext);
		pDao = new PageImpl(mContext);

		// initIntent must run first so the first request uses the accountId from the arguments.
		initIntent();
		initWeiboData();
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			accountId = bundle.getLong("accountId", 0);
		}
	}

	private void initWeiboData() {
		if (dao != null) {
			// For example, page 2 with pageSize 6 asks for entries starting at offset 12.
			int start = page * pageSize;

			dao.getCombWeiboList(accountId, start, pageSize, new ResultListener<List<WeiboInfoBean>>() {

				@Override
				public void onSucc(List<WeiboInfoBean> result) {
					// loadEnd gets the raw result, whether isExtNull rejects it, and the
					// empty-state prompt; the list is updated only afterwards.
					loadEnd(result, UtilTool.isExtNull(result), "发动态说两句，一起交流炒股经验");
					initWeiboList(result);
				}
			});
		}
	}

	private void initWeiboList(List<WeiboInfoBean> result) {
		if (!UtilTool.isExtNull(result)) {
			// Page 0 replaces the list with the result object itself; later pages append to the
			// existing list, creating it first if needed.
			if (page == 0) {
				infoList = result;
			} else {
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}

			// A full page of 6 or more entries sets footer state 0, and a shorter page sets 2, as
			// does a non-null result that isExtNull rejects; a null result leaves the footer
			// unchanged.
			if (result.size() > pageSize - 1) {
				listView.footerChange(0);
			} else {
				listView.footerChange(2);
			}
		} else {
			if (result != null) {
				listView.footerChange(2);
			}
		}

		// Ensures the adapter below always receives a non-null list, even when no page has
		// produced entries.
		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<WeiboInfoBean>();
		}

		// Page 0 or a missing adapter rebuilds the adapter so the list binds to the possibly
		// replaced infoList; other pages only notify the existing adapter.
		if (page == 0 || adapter == null) {
			adapter = new WeiboAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			adapter.setShowLevel(false);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void onLoadMores() {
		// The page advances before the fetch, so the next offset moves forward by pageSize.
		page++;
		initWeiboData();
	}

	public void onRefresh() {
		// Going back to page 0 makes initWeiboList replace the list and rebuild the adapter.
		page = 0;
		initWeiboData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The bounds check ignores clicks on positions past the last entry, such as the footer
		// row.
		if (!UtilTool.isExtNull(infoList) && arg2 < infoList.size()) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Position", arg2);
			i.putExtra("WeiboInfo", infoList.get(arg2));

			i.putExtra("hasComment", true);
			((Activity) mContext).startActivityForResult(i, 0);
		}
	}

	/**
	 * Adapter callbacks that open the post detail screen; refreshData does nothing here.
	 */
	private class RefreshData implements WeiboRefreshListener {

		@Override
		public void refreshData(int position) {
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			// Opens the detail screen with no target comment (CommentId 0) and empty reply text.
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
			if (mWeibo != null) {
				Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
				i.putExtra("Type", "1");
				i.putExtra("Position", position);

				i.putExtra("WeiboInfo", mWeibo);

				i.putExtra("hasComment", true);

				// When a comment is given, the detail screen receives its id and a reply prefix
				// addressed to the comment author's nickname; otherwise both extras are left out.
				if (commBean != null) {
					i.putExtra("CommentId", commBean.getCommentId());
					String content = "回复@" + commBean.getPublishUserInfo().getNickName() + ":";
					i.putExtra("content", content);
				}
				i.putExtra("isShow", true);
				((Activity) mContext).startActivityForResult(i, 0);
			}
		}
	}

	@Override
	protected String getPageName() {
		return "CombInfoNews";
	}

	/**
	 * Merges an updated post back into the list at position through PageDao.updateList, passing
	 * object along. Nothing happens for a null post, a negative position or an empty list.
	 */
	protected void onActivityResult(WeiboInfoBean info, int position, String object) {
		if (info != null && pDao != null) {
			if (position >= 0) {
				if (!UtilTool.isExtNull(infoList)) {
					pDao.updateList(info, position, infoList, object);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

}
