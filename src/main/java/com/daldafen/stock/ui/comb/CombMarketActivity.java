/*
 * Hosts three CombMarket leaderboards in a ViewPager, in the same order as the tab ids: month at
 * index 0, total profit at 1 and day at 2. Only the month tab loads on creation; the other two are
 * created with InitData false and asked to show their data when their page is selected. Page
 * selections are logged as statistics events, and an account returned from the detail screen is
 * handed to whichever tab is current.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.PageFragmentActivity;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

public class CombMarketActivity extends PageFragmentActivity implements PageChangeListener{
	private List<MFragment> viewList;
	private CombMarket month;
	private CombMarket total;
	private CombMarket day;
	/**
	 * The order must match the fragments added to viewList, since both are addressed by the same
	 * index.
	 */
	private int[] resIds = {R.id.tab_comb_month,R.id.tab_comb_total,R.id.tab_comb_day};
	private int flResId = R.id.fl_money_container;
	
	private final String TYPE = "type";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_market_activity);
		initView();
		initData();
	}

	private void initView() {
		super.initTab(resIds, R.drawable.person_tab);
		viewPager = (ViewPager) findViewById(flResId);
        viewPager.setOnPageChangeListener(new PageChange(this));
	}
	
	private void initData() {
		viewList = new ArrayList<MFragment>();
		month = new CombMarket();
		Bundle bundle = new Bundle();
		bundle.putBoolean("InitData", true);	// 初始化数据
		bundle.putString(TYPE, "month");
		month.setArguments(bundle);
        viewList.add(month);
        
        total = new CombMarket();
        bundle = new Bundle();
        bundle.putBoolean("InitData", false);	// 初始化数据
        bundle.putString(TYPE, "total");
        total.setArguments(bundle);
        viewList.add(total);
        
        day = new CombMarket();
        bundle = new Bundle();
        bundle.putBoolean("InitData", false);	// 初始化数据
        bundle.putString(TYPE, "day");
        day.setArguments(bundle);
        viewList.add(day);
        
        // A limit of 3 keeps every tab's fragment alive, so their lists and paging survive
        // switching pages.
        viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),viewList));
		// Month opens first, so it is logged here as the default event.
		onEventDef();
	}

	@Override
	public void onPageSelected(int index) {
		onEvent(index);
		// showData runs on every selection of these two tabs; the month tab already loaded at
		// creation.
		if(index == 1 && total != null){
			total.showData();
		} else if(index == 2 && day != null){
			day.showData();
		}
	}
	
	private void onEventDef(){
		QnStatAgent.onEventDef(mContext, "CombMarketMonth");
	}
	
	private void onEvent(int index){
		if(index == 0){
			QnStatAgent.onEvent(mContext, "CombMarketMonth");
		} else if(index == 1){
			QnStatAgent.onEvent(mContext, "CombMarketTotal");
		} else if(index == 2){
			QnStatAgent.onEvent(mContext, "CombMarketDay");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, and 20 is the request code CombMarket uses when opening an
		// account.
		if (data != null && resultCode==-1 && requestCode==20) {
			TradeAccountBean account = (TradeAccountBean) data.getSerializableExtra("accountInfo");
			refreshAccount(account);
		}
	}
	
	private void refreshAccount(TradeAccountBean account){
		// curIndex comes from the base class; only the visible tab is updated, so the same account
		// in another tab keeps its old values until that tab refreshes.
		if(curIndex == 0 && month != null){
			month.refreshAccount(account);
		} else if(curIndex == 1 && total != null){
			total.refreshAccount(account);
		} else if(curIndex == 2 && day != null){
			day.refreshAccount(account);
		}
	}
	
}
