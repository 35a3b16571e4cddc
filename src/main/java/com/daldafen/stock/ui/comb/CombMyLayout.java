/*
 * Shows the logged-in user's own combinations in a list below a `CombMatchView` header. `initView`
 * wires the views, and `initData` shows the header. If the user is logged in, `initData` waits 200
 * ms and then starts both a local-cache load and a network request. Both results go through
 * `initCombList`, which replaces `infoList` and builds a new adapter. `onItemClick` and
 * `refreshAccount` read that same list. `clear` resets everything for a logged-out state, and the
 * `refreshData` overloads re-fetch only the network list and the header.
 */
package com.daldafen.stock.ui.comb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.CombMyAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人组合界面
 *
 */
public class CombMyLayout extends QnLinearLayout implements AdapterView.OnItemClickListener{
	/**自选列表*/
	private QnListView listView;
	//个人组合请求
	private UserCombDao dao;
	/**
	 * The match header is a child of this layout, and every use is null-guarded.
	 */
	private CombMatchView matchView;
	private LinearLayout llLoad;
	/**适配器*/
	private CombMyAdapter adapter;
	/**
	 * List currently shown. It is null until the first non-null result arrives.
	 */
	private List<CombOptionalBean> infoList;
	private LinearLayout llNoLogin;

	public CombMyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CombMyLayout(Context context) {
		super(context);
	}
	
	public CombMyLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		dao = new UserCombImpl(mContext);
		llLoad = (LinearLayout)findViewById(R.id.ll_my_comb_load);
		// 比赛
		matchView = (CombMatchView)findViewById(R.id.CombMatchView);
		listView = (QnListView)findViewById(R.id.xlv_my_comb_view);
		listView.setOnItemClickListener(this);
		// 没有登陆
		llNoLogin = (LinearLayout)findViewById(R.id.ll_no_login);
		// The no-login panel reacts only while logged out, by calling the inherited
		// `toLoginDialog`.
		llNoLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!User.isLogin()) {
					toLoginDialog();
				}
			}
		});
		if (User.isLogin()) {
			llNoLogin.setVisibility(View.GONE);
		} else {
			llNoLogin.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		if(matchView != null){
			matchView.showData();
		}
		// Logged out: hide the loader at once and show the no-login panel, because nothing will be
		// loaded.
		if(!User.isLogin()) {
			loadEnd();
			llNoLogin.setVisibility(View.VISIBLE);
		} else {
			// 延时执行
			Handler han = new Handler();
			// A `Handler` created without arguments posts to the current thread's looper. After
			// 200 ms the cached list is requested first and then the network list.
			han.postDelayed(new Runnable() {
				@Override
				public void run() {
					initLocalComb();
					initComb();
				}
			}, 200);
		}
	}
	
	private void initLocalComb(){
		if(dao != null){
			MFrameTask<List<CombOptionalBean>> task = new MFrameTask<List<CombOptionalBean>>();
 			task.setTaskListener(new TaskListener<List<CombOptionalBean>>() {
 				
				@Override
				public List<CombOptionalBean> doInBackground() {
					return dao.getLocalMyCombList(User.getUserId());
				}

				@Override
				public void onPostExecute(List<CombOptionalBean> result) {
					// Only a non-empty cached list hides the loader and fills the list. An empty
					// cache leaves the loader showing until the network request ends.
					if(!UtilTool.isExtNull(result)) {
						//隐藏掉加载框
						loadEnd();
						//初始化列表
						initCombList(result);
					}
				}
			});
		}
	}
	
	/**获取个人组合信息*/
	private void initComb(){
		if(dao != null){
			dao.getMyCombListByUserID(User.getUserId(), new ResultListener<List<CombOptionalBean>>() {
				
				// The loader is hidden when the request ends, separately from whether a result was
				// delivered.
				@Override
				public void onRequestEnd() {
					//隐藏掉加载框
					loadEnd();
				}
				
				@Override
				public void onSucc(List<CombOptionalBean> result) {
					//初始化列表
					initCombList(result);
				}
			});
		}
	}
	
	/**
	 * 初始化列表
	 * @param info
	 */
	private void initCombList(List<CombOptionalBean> info){
		// A null result keeps the current list. A result that `UtilTool.isExtNull` flags is
		// swapped for a new empty list, so the adapter never gets null.
		if(info == null){
			return;
		}
		infoList = info;
		if(UtilTool.isExtNull(infoList)){
			infoList = new ArrayList<CombOptionalBean>();
		}
		// A new adapter is built on every load instead of notifying the old one, so cached and
		// network results simply replace each other.
		adapter = new CombMyAdapter(mContext, infoList);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void loadEnd() {
		if(llLoad != null){
			llLoad.setVisibility(View.GONE);	
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks while the list is empty or unset.
		if (UtilTool.isExtNull(infoList) || position < 0) {
			return;
		}
		CombOptionalBean accountBean = infoList.get(position);
		Intent intent = new Intent();
		intent.setClass(mContext, TradeAccountActivity.class);
		intent.putExtra("isSelf", true);
		// `isSelf` true and `accountType` 2 mark the user's own combination. The user's own id,
		// nickname and image are sent as `userInfo`. `mContext` must be an `Activity` for
		// `startActivityForResult` with request code 20.
		intent.putExtra("accountType", 2);
		intent.putExtra("accountId", accountBean.getAccountId());
		intent.putExtra("accountName", "我的组合");
		intent.putExtra("matchId", accountBean.getMatchId());
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(User.getUserId());
		userInfo.setNickName(User.getNicname());
		userInfo.setImageUrl(User.getImage());
		intent.putExtra("userInfo", userInfo);
		((Activity) mContext).startActivityForResult(intent, 20);
	}

	public void clear(){
		if(llNoLogin != null){
			llNoLogin.setVisibility(View.VISIBLE);	
		}
		// Empties the existing list in place, or creates one, and then attaches a new adapter so
		// the list view shows no rows.
		if(!UtilTool.isExtNull(infoList)){
			infoList.clear();
		}else{
			infoList = new ArrayList<CombOptionalBean>();
		}
		adapter = new CombMyAdapter(mContext, infoList);
		if(listView != null){	
			listView.setAdapter(adapter);
		}
		if(llNoLogin != null){
			llNoLogin.setVisibility(View.VISIBLE);	
		}
		if(matchView != null){
			matchView.clear();
		}
	}

	/**
	 * Copies the updated account's name, yields, space, lock status and assets onto the first item
	 * with the same account id. It then redraws, and with no match it only redraws.
	 */
	public void refreshAccount(TradeAccountBean account){
		if(UtilTool.isExtNull(infoList) || account == null){
			return;
		}
		for(int i=0; i<infoList.size(); i++){
			CombOptionalBean info = infoList.get(i);
			if(account.getAccountId() == info.getAccountId()){
				info.setAccountName(account.getAccountName());
				info.setYield(account.getYield());
				info.setYieldDay(account.getYieldDay());
				info.setYieldWeek(account.getYieldWeek());
				info.setYieldMonth(account.getYieldMonth());
				info.setShipmentSpace(account.getShipmentSpace());
				info.setAccountLockStatus(account.getAccountLockStatus());
				info.setAccountAssets(account.getAccountAssets());
				break;
			}
		}
		if(adapter != null){	
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * hasLoad 为 true 时显示加载框
	 */
	public void refreshData(boolean hasLoad){
		if(!User.isLogin()){
			if(llNoLogin != null){
				llNoLogin.setVisibility(View.VISIBLE);	
			}
		}else{
			if(llNoLogin != null){
				llNoLogin.setVisibility(View.GONE);
			}
			if(hasLoad) {
				//显示加载框
				loadStart();
			}
			if(matchView != null){
				matchView.refreshData();
			}
			initComb();
		}
	}
	
	/**
	 * Refreshes only the match header and leaves the list as it is.
	 */
	public void refreshData(){
		if(matchView != null){
			matchView.refreshData();
		}
	}
	
}
