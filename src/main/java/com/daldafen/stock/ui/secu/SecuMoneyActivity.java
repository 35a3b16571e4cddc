/*
 * Transfer screen with two tabs over a ViewPager: page 0 is SecuMoneyIn and page 1 is
 * SecuMoneyOut. initView registers the tab title ids with the parent's initTab and hooks page
 * changes. initData then builds the fragment list in the same order as resIds. Selecting page 1
 * calls showData on SecuMoneyOut.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.MngFmActivity;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 转账界面
 */
public class SecuMoneyActivity extends MngFmActivity implements PageChangeListener {
	
	private int[] resIds = {R.id.txt_money_in, R.id.txt_money_out};		//标题ids
	private int flResId = R.id.secu_money_page;					//布局ID
	private List<MFragment> viewList;
	
	private SecuMoneyIn moneyIn;
	private SecuMoneyOut moneyOut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_money_activity);
		initView();
		initData();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		super.initTab(resIds);
		// viewPager is inherited from MngFmActivity and has to be set here before initData
		// configures it.
		viewPager = (ViewPager) findViewById(flResId);
		viewPager.setOnPageChangeListener(new PageChange(this));
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		viewList = new ArrayList<MFragment>();
		
		moneyIn = new SecuMoneyIn();
		viewList.add(moneyIn);
		moneyOut = new SecuMoneyOut();
		viewList.add(moneyOut);
		
		// An offscreen limit of resIds.length, which is 2, keeps both fragments alive while
		// switching tabs.
		viewPager.setOffscreenPageLimit(resIds.length);
		// The list order matches resIds, so tab i and page i refer to the same fragment.
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), viewList));
	}

	@Override
	public void onPageSelected(int index) {
		// Page 0 needs no action; page 1 asks the outgoing-transfer fragment to show its data.
		switch (index) {
		case 0:
			
			break;
		case 1:
			if (moneyOut != null) {
				moneyOut.showData();
			}
			break;
		}
	}
	
}
