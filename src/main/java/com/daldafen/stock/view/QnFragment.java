/*
 * Abstract MFragment base that runs initView, connects an optional NetworkLayout's refresh and
 * no-data callbacks to overridable hooks, and then initializes data either at once or on the first
 * showData call. isInitData records whether initData has run, so showData runs it only the first
 * time and afterwards just calls the empty onPageStart hook. The loadEnd overloads pass results to
 * the NetworkLayout when one was found, and PagerAdapter serves a fixed list of fragments to a
 * pager.
 */
package com.daldafen.stock.view;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.listener.NetworkListener;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.ui.userope.RegistPhone;
import com.dalvivex.stock.R;

import java.util.List;

public abstract class QnFragment extends MFragment{

	private boolean isInitData = false;//默认未初始化
	private NetworkLayout layout;

	protected View onCreateView(View view) {
		initView();

		// The NetworkLayout is looked up before data starts loading, so loadEnd calls made from
		// initData can reach it.
		initNetwork(view);

		// This overload leaves isInitData false, so a later showData runs initData again.
		initData_();

		return view;
	}

	/**
	 * 可选择是否立即初始化数据
	 * 
	 * @param view
	 * @param initData
	 * @return
	 */
	protected View onCreateView(View view, boolean initData) {
		initView();

		initNetwork(view);

		if (initData) {
			initData_();
			isInitData = true;
		}
		return view;
	}

	public void showData() {
		if (!isInitData) {
			initData_();
			isInitData = true;
		} else {
			// On later calls only onPageStart runs, and its body is empty.
			onPageStart();
		}
	}

	public boolean isInitData() {
		return isInitData;
	}

	private void initData_() {
		initData();
		onPageStart();
	}

	private void initNetwork(View view) {
		if (view != null) {
			// If the view has no NetworkLayout id, layout stays null, and the loadEnd overloads
			// that forward to it do nothing.
			layout = (NetworkLayout) view.findViewById(R.id.NetworkLayout);
			if(null == layout){
				return;
			}
			layout.setListener(new NetworkListener() {

				@Override
				public void onRefresh() {
					onNetworkRefresh();
				}

				@Override
				public void onClick() {
					onNoDataClick();
				}
			});
		}
	}


	/**
	 * 初始化控件方法
	 */
	protected abstract void initView();

	/**
	 * 初始化数据方法
	 */
	protected abstract void initData();

	/**
	 * 网络刷新方法
	 */
	protected void onNetworkRefresh() {
	}

	/**
	 * 数据加载完成方法
	 */
	protected void loadEnd(View view) {
		if (view != null) {
			LinearLayout async_begin = (LinearLayout) view.findViewById(R.id.async_begin);
			if (async_begin != null) {
				async_begin.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 数据加载完成方法
	 * 
	 * @param error
	 * @param isNoData
	 */
	protected void loadEnd(Object error, boolean isNoData) {
		if (layout != null) {
			layout.loadEnd(error, isNoData);
		}
	}
	
	/**
	 * 数据加载完成方法
	 * 
	 * @param error
	 * @param isNoData
	 */
	protected void loadEnd(Object error, boolean isNoData, String msg) {
		if (layout != null) {
			layout.loadEnd(error, isNoData, msg);
		}
	}

	/**
	 * 页面显示时候调用方法
	 */
	private void onPageStart(){
	}
	
	/**
	 * 无数据或者无网络时候的点击事件
	 */
	protected void onNoDataClick() {
		
	}
	
	/**
	 * 页面名称
	 * 用于在子界面中重写此方法
	 * @return
	 */
	protected String getPageName(){
		return "";
	}
	
	protected void toLoginDialog(){
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	protected void toRegist(){
		Intent i = new Intent();
		i.setClass(mContext, RegistPhone.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	protected class PagerAdapter extends FragmentPagerAdapter {

		private List<MFragment> fragmentList;

		public PagerAdapter(FragmentManager fm, List<MFragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public MFragment getItem(int arg0) {
			// A null or empty list gives null, and an index past the end of a non-empty list
			// throws.
			return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
