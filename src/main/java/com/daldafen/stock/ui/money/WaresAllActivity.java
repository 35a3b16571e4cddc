/*
 * Hosts two fragment pages, sell and buy, in a ViewPager driven by two title tabs, and reports
 * page views to QnStatAgent. onCreate sets the layout, wires the tabs and the page listener, then
 * builds the fragment list and adapter. initData must run after initView because it uses the
 * viewPager assigned there. Selecting the buy page also asks its fragment to show its data.
 */
package com.daldafen.stock.ui.money;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.MngFmActivity;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品界面
 */
public class WaresAllActivity extends MngFmActivity implements PageChangeListener {
	
	// fragment 列表
	private List<MFragment> viewList;
	// 出售
	private WaresSellFragment sellFragment;
	// 求购
	private WaresBuyFragment buyFragment;
	// 标签id
	private int[] resIds = {
			R.id.txt_title_left,
			R.id.txt_title_right,
	};
	// 内容id
	private int flResId = R.id.fl_wares_container;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wares_all_activity);
		initView();
		initData();
	}
	
	private void initView() {
		super.initTab(resIds);
		viewPager = (ViewPager) findViewById(flResId);
		viewPager.setOnPageChangeListener(new PageChange(this));
		onEventDef();
	}
	
	private void initData() {
		viewList = new ArrayList<MFragment>();
		sellFragment = new WaresSellFragment();
		viewList.add(sellFragment);
		buyFragment = new WaresBuyFragment();
		viewList.add(buyFragment);
		// With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
		// either fragment.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), viewList));
	}
	
	/**
	 * 注册事件
	 */
	private void onEventDef() {
		// Records the sell event, because page 0 is the page shown first.
		QnStatAgent.onEventDef(mContext, "WaresSellFragment");
	}
	
	// 事件统计
	private void onEvent(int page) {
		if (page == 0) {
			QnStatAgent.onEvent(mContext, "WaresSellFragment");
		} else if (page == 1) {
			QnStatAgent.onEvent(mContext, "WaresBuyFragment");
		}
	}
	
	// 换页监听器
	@Override
	public void onPageSelected(int page) {
		onEvent(page);
		switch (page) {
		case 0:
			break;
		case 1:
			if (buyFragment != null) {
				buyFragment.showData();
			}
			break;
		default:
			break;
		}
	}
}
