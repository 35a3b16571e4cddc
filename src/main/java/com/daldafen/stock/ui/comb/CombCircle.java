/*
 * A paged list fragment that shows posts by one user about one stock, loaded through
 * CombCircleDao. initData creates the DAOs, reads userId, stockCode and isLz from the arguments,
 * and requests page 0. Each result is merged by initWeiboList, which also sets the footer state,
 * the empty view and the adapter. Scrolling to the end calls onLoadMores, which moves to the next
 * page. Item taps and reply actions open PageWeiboInfoActivity for a result. onActivityResult then
 * patches counts, flags and comments into the shared infoList, or removes the post there.
 */
package com.daldafen.stock.ui.comb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.WeiboAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.PageDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.dao.impl.PageImpl;
import com.daldafen.stock.listener.WeiboRefreshListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.daldafen.stock.view.NewListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼主圈子
 *
 */
public class CombCircle extends QnFragment implements AdapterView.OnItemClickListener {
	private View view;
	private WeiboAdapter adapter;
	private List<WeiboInfoBean> infoList;
	private LinearLayout noData;
	private TextView txtNoData;
	
	private long userId;
	private String stockCode;	
	/**
	 * Zero-based page index. Page 0 replaces the list and any later page is appended to it.
	 */
	private int page = 0;
	/**
	 * A response of exactly this many items means more pages may follow.
	 */
	private int pageSize = 10;
	private int commentCount = 3;
	private PageDao pDao;
	private CombCircleDao dao;
	private NewListView listView;
	
	/**
	 * Selects the getLzStockWeiboList request instead of getUserStockWeiboList.
	 */
	private boolean isLz;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_circle, container, false);
		return super.onCreateView(view);
	}
	
	@Override
	protected void initView() {
		noData = (LinearLayout)view.findViewById(R.id.ll_no_infos);
		txtNoData = (TextView)view.findViewById(R.id.txt_info_nodata);
		listView = (NewListView)view.findViewById(R.id.nlv_weibo_info);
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
		// The DAOs are created before initWeiboData, because it makes no request while dao is
		// null.
		dao = new CombCircleImpl(mContext);
		pDao = new PageImpl(mContext);
		initIntent();
		initWeiboData();
	}
	
	private void initIntent(){
		Bundle bundle = getArguments();
		if(bundle != null){
			userId = bundle.getLong("userId", 0);
			stockCode = bundle.getString("stockCode");
			isLz = bundle.getBoolean("isLz", false);
		}
		
		// The empty-state text is changed only when the listed user is the logged-in user.
		if(User.getUserId() == userId && txtNoData != null){
			txtNoData.setText("赶紧和小伙伴们\n说说你为什么看中这只股");
		}
	}

	private void initWeiboData() {
		// No request is made unless the arguments gave a positive userId.
		if(userId > 0 && dao != null){
			if(isLz){
				dao.getLzStockWeiboList(userId, page, pageSize, stockCode, commentCount, new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onRequestEnd() {
						// loadEnd runs through onRequestEnd in both branches, separately from
						// onSucc.
						loadEnd(view);
					}
					
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						initWeiboList(result);
					}
				});
			}else{
				dao.getUserStockWeiboList(userId, page, pageSize, stockCode, commentCount, new ResultListener<List<WeiboInfoBean>>() {
					@Override
					public void onRequestEnd() {
						loadEnd(view);
					}
					
					@Override
					public void onSucc(List<WeiboInfoBean> result) {
						initWeiboList(result);
					}
				});
			}
		}
	}
	
	private void initWeiboList(List<WeiboInfoBean> result){
		if (!UtilTool.isExtNull(result)) {
			// A first-page result replaces infoList with the returned list. Later pages are
			// appended, creating the list if needed.
			if (page == 0) {
				infoList = result;
			} else {
				if (UtilTool.isExtNull(infoList)) {
					infoList = new ArrayList<WeiboInfoBean>();
				}
				infoList.addAll(result);
			}
			// 0: 还有更多, 2: 没有更多
			if (result.size() == pageSize) {
				// Footer state 0 shows "more", and 2 shows "no more". A short page, such as 7
				// items with a page size of 10, ends paging.
				listView.footerChange(0);
			} else {
				listView.footerChange(2);
			}
		} else {
			// An empty result marks the end. A null result leaves the footer state as it is.
			if(result != null){
				listView.footerChange(2);
			}
		}
		// infoList is never left null after this point, because an empty list is created for the
		// adapter.
		if (UtilTool.isExtNull(infoList)) {
			infoList = new ArrayList<WeiboInfoBean>();
			if(noData != null){
				noData.setVisibility(View.VISIBLE);
			}
		}else{
			if(noData != null){
				noData.setVisibility(View.GONE);
			}
		}
		// A new adapter is built for page 0 or when none exists, and later pages only notify the
		// existing one.
		if(page != 0 && adapter != null){
			adapter.notifyDataSetChanged();
		} else {
			adapter = new WeiboAdapter(mContext, infoList);
			adapter.setWeiboRefreshListener(new RefreshData());
			listView.setAdapter(adapter);
		}	
	}

	@Override
	protected String getPageName() {
		return "CombCircle";
	}
	
	/**
	 * Called by the list's load-more callback; the page number is increased before the request.
	 */
	public void onLoadMores() {
		page++;
		initWeiboData();
	}

	/**
	 * Goes back to the first page, and its result replaces the whole list.
	 */
	public void onRefresh() {
		page = 0;
		initWeiboData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!UtilTool.isExtNull(infoList)){		
			// The activity receives a copy made by weiboToWeiboInfo, not the bean held in
			// infoList.
			WeiboInfoBean info = weiboToWeiboInfo(infoList.get(position));
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			i.putExtra("Position", position);
			i.putExtra("WeiboInfo", info);
			i.putExtra("hasComment", true);
			((Activity) mContext).startActivityForResult(i, 0);
		}
	}
	
	/**
	 * Adapter callback. Only toWeibo acts: it opens the detail screen with the keyboard shown and,
	 * when a comment is given, prefills "回复@nickname:".
	 */
	private class RefreshData implements WeiboRefreshListener {
		
		@Override
		public void refreshData(int position) {
		}

		@Override
		public void toWeiboInfo(WeiboInfoBean weiboInfo, int position) {
		}

		@SuppressWarnings("static-access")
		@Override
		public void toWeibo(WeiboInfoBean mWeibo, int position, WeiboComBean commBean) {
			if(mWeibo != null){			
				Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
				i.putExtra("Type", "1");
				i.putExtra("Position", position);
				i.putExtra("WeiboInfo", weiboToWeiboInfo(mWeibo));
				i.putExtra("hasComment", true);
				if(commBean != null){
					i.putExtra("CommentId", commBean.getCommentId());
					String content = "回复@"+ commBean.getPublishUserInfo().getNickName() +":";
					i.putExtra("content", content);
				}
				i.putExtra("isShow", true);	//是否弹出软键盘
				((Activity) mContext).startActivityForResult(i, 0);
			}
		}
	}
	
	/**
	 * Builds a new bean from seven of the source's properties; comment lists are not among them. A
	 * null input gives null.
	 */
	private WeiboInfoBean weiboToWeiboInfo(WeiboInfoBean bean){
		WeiboInfoBean info = null;
		if(bean == null){
			return info;
		}
		
		info = new WeiboInfoBean();
		info.setTwitterId(bean.getTwitterId());
		info.setUserInfo(bean.getUserInfo());
		info.setPropertyInfo(bean.getPropertyInfo());
		info.setContentInfo(bean.getContentInfo());
		info.setPropertyInfoForMobile(bean.getPropertyInfoForMobile());
		info.setOrgTwitter(bean.getOrgTwitter());
		info.setUserStockLevel(bean.getUserStockLevel());
		
		return info;
	}
	
	/**
	 * 微博信息返回
	 */
	protected void onActivityResult(WeiboInfoBean info, int position, String object) {
		// Changes are applied only when there is returned info, a non-empty list and a
		// non-negative position.
		if(info != null && pDao != null && position >= 0 && !UtilTool.isExtNull(infoList)){
			updateList(info, position, infoList, object); // 更新列表
			
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}		
	}
	
	private void updateList(WeiboInfoBean info, int position, List<WeiboInfoBean> list, String object){
		if(info == null || list == null || list.isEmpty()){
			return;
		}
		
		int size = list.size();
		// The fast path is used when the returned position still holds the same post id.
		if(position >= 0 && position < size && list.get(position).getTwitterId() == info.getTwitterId()){
			// 位置匹配直接修改
			refreshList(info, position, list, object);
		}else{
			// When the position no longer matches, only deletions are searched for by id, so a
			// stale count update is dropped.
			if(info.getPropertyInfo().isDeleted()){
				// 循环查找		
				for(int i = 0; i < size; i ++){
					if(list.get(i).getTwitterId() == info.getTwitterId()){
						refreshList(info, i, list, object);
						break;
					}
				}	
			}
		}
	}
	
	private void refreshList(WeiboInfoBean info, int position, List<WeiboInfoBean> list, String object){
			
		// A deleted post is removed from the list. Otherwise its good and comment counts and its
		// good and favorite flags are copied onto the listed item.
		if(info.getPropertyInfo().isDeleted()){
			// 删除后返回直接移除列表
			list.remove(position);
		}else{
			list.get(position).getPropertyInfo().setGoodCount(
					info.getPropertyInfo().getGoodCount());
			list.get(position).getPropertyInfo().setCommentCount(
					info.getPropertyInfo().getCommentCount());
			list.get(position).getPropertyInfoForMobile().setGood(
					info.getPropertyInfoForMobile().isGood());
			list.get(position).getPropertyInfoForMobile().setFavorite(
					info.getPropertyInfoForMobile().isFavorite());
			
			// 更新评论列表
			if(!UtilTool.isNull(object)){
				Gson gson = new Gson();
				List<WeiboComBean> result = gson.fromJson(object, new TypeToken<List<WeiboComBean>>() {}.getType());
				if(!UtilTool.isExtNull(result)){
					if(list.get(position).getCommentInfos() != null){
						list.get(position).getCommentInfos().clear();
						list.get(position).getCommentInfos().addAll(result);
					}else{
						list.get(position).setCommentInfos(result);
					}
				}
			}
		}
	}
}
