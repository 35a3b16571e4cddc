/*
 * Shows the user's two account balances and a three-page ViewPager of transaction lists (all,
 * income, expenditure), each a MoneyDealFragment told its type through arguments. onCreate builds
 * the views and fills the pager, then requests both balances from MoneyDao: getMoneyInfo with 1
 * fills txtNiuBi and with 2 fills txtNiuQuan. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, reacts to two actions. On one it refreshes the second balance; on the
 * recharge action it reloads the first balance and the first two lists. Buttons open the daily
 * task and recharge screens.
 */
package com.daldafen.stock.ui.money;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.app.MFragment;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.MngFmActivity;
import com.daldafen.stock.bean.money.MoneyBean;
import com.daldafen.stock.dao.MoneyDao;
import com.daldafen.stock.dao.impl.MoneyImpl;
import com.daldafen.stock.listener.PageChangeListener;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 *    我的账户
 */
public class MoneyAccountActivity extends MngFmActivity implements PageChangeListener{
	private TextView txtNiuBi;  //牛币
	private TextView txtNiuQuan; //牛券
	private MoneyDao dao;
	private List<MFragment> viewList;
	private MoneyDealFragment fragment1; //全部
	private MoneyDealFragment fragment2;	//收入
	private MoneyDealFragment fragment3;	//支出
	/**
	 * Tab ids passed to initTab; their order should match the page order built in initData: all,
	 * income, expenditure.
	 */
	private int[] resIds = { R.id.txt_money_all, R.id.txt_money_income, R.id.txt_money_expenditure };
	private int flResId = R.id.fl_money_container;
	private final String TYPE = "type";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_account_activity);
		// dao must exist before initData and niuQuan run, since both balance requests are skipped
		// while it is null.
		dao = new MoneyImpl(mContext);
		// initView must come first, because initData sets the adapter on viewPager, which initView
		// looks up.
		initView();
		initData();
		niuQuan();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.money.account");
		filter.addAction("com.action.ACTION_RECHARGE");
		// Kept alive until the matching unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
	}
	
	private void initView() {
		txtNiuBi = (TextView) findViewById(R.id.txt_niubi);
		txtNiuQuan = (TextView) findViewById(R.id.txt_niuquan);
		super.setNoBackGroud(true);
		int curColor = Color.parseColor("#333333");
		int defColor = Color.parseColor("#999999");
		super.setColor(curColor, defColor);
		//标题切换初始化
		super.initTab(resIds);
		// 设置ViewPager控件
		viewPager = (ViewPager) findViewById(flResId);
		viewPager.setOnPageChangeListener(new PageChange(this));
	}
	
	private void moneyDeal(){
		if(dao != null){
			dao.getMoneyInfo(1, new ResultListener<MoneyBean>() {
				@Override
				public void onSucc(MoneyBean moneyBean) {
					if(moneyBean != null){
						txtNiuBi.setText(moneyBean.getBalance()+"");
					}
				}
				
				@Override
				public void onRequestEnd() {
					
				}
			});
		}
	}
	
	private void niuQuan(){
		if(dao != null){
			dao.getMoneyInfo(2, new ResultListener<MoneyBean>() {
				@Override
				public void onSucc(MoneyBean moneyBean) {
					if(moneyBean != null){
						txtNiuQuan.setText(moneyBean.getBalance()+" 牛券");
					}
				}
				
				@Override
				public void onRequestEnd() {
				
				}
			});
		}
	}
	
	private void initData() {
		moneyDeal();
		viewList = new ArrayList<MFragment>();
		//全部
		fragment1 = new MoneyDealFragment();
		Bundle bundle = new Bundle();
		// Only the first page loads on creation; pages 1 and 2 get InitData false and are loaded
		// by showData when onPageSelected picks them.
		bundle.putBoolean("InitData", true);
		bundle.putString(TYPE, "0");
		fragment1.setArguments(bundle);
		viewList.add(fragment1);
		//收入
		fragment2 = new MoneyDealFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putBoolean("InitData", false);
		bundle2.putString(TYPE, "in");
		fragment2.setArguments(bundle2);
		viewList.add(fragment2);
		//支出 
		fragment3 = new MoneyDealFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putBoolean("InitData", false);
		bundle3.putString(TYPE, "out");
		fragment3.setArguments(bundle3);
		viewList.add(fragment3);
		// With three pages, a limit of 3 keeps every page from being destroyed when swiped away,
		// so lists already loaded stay in place.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), viewList));
	}
	
	
	@Override
	public void onPageSelected(int index) {
		// Page 0 needs nothing here because it loaded at creation; for example, swiping to index 2
		// calls fragment3.showData.
		if (index == 1 && fragment2 != null) {
			fragment2.showData();
		} else if (index == 2 && fragment3 != null) {
			fragment3.showData();
		}	
	}
	
	/**
	 *   每日任务
	 * @param view
	 */
	public void toTask(View view){
		Intent i = new Intent();
		i.setClass(mContext, MoneyTaskActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	/**
	 *   立即充值
	 * @param view
	 */
	public void toRecharge(View view){
		Intent i = new Intent();
		i.setClass(mContext, MoneyRechargeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The account action only refreshes the second balance. The recharge action reloads
			// the first balance and restarts paging at 0 for the all and income lists.
			if ("com.action.money.account".equals(action)) {
				niuQuan();
			}else if ("com.action.ACTION_RECHARGE".equals(action)) {
				moneyDeal();		
				fragment1.onRefresh();
				fragment2.onRefresh();
			}
		}
	};
}
