/*
 * Hub screen for a logged-in account, where five text views act as buttons and onClick routes each
 * to another screen. Buy, sell and order all open SecuOpeActivity and differ only by the integer
 * extra "index" (0, 1, 2), so that screen reads the extra to pick its mode. More opens
 * SecuMoreActivity, and change opens SecuAccountActivity.
 */
package com.daldafen.stock.ui.secu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;

/**
 * 个人中心
 */
public class SecuInfoActivity extends ActivityQN implements View.OnClickListener {
	private TextView txtBuy;
	private TextView txtSell;
	private TextView txtOrder;
	private TextView txtMore;
	private TextView txtChange;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_info_activity);
		
		initView();
		initData();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		txtBuy = (TextView) findViewById(R.id.txt_buy);
		txtSell = (TextView) findViewById(R.id.txt_sell);
		txtOrder = (TextView) findViewById(R.id.txt_order);
		txtMore = (TextView) findViewById(R.id.txt_more);
		txtChange = (TextView) findViewById(R.id.txt_change);
		
		txtBuy.setOnClickListener(this);
		txtSell.setOnClickListener(this);
		txtOrder.setOnClickListener(this);
		txtMore.setOnClickListener(this);
		txtChange.setOnClickListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// A fresh Intent is built per click; every case starts through mContext with
		// FLAG_ACTIVITY_NEW_TASK, which lets the start work even from a non-Activity context.
		Intent i = new Intent();
		// Clicks from ids not listed here fall through without starting anything.
		switch (v.getId()) {
		case R.id.txt_more:
			i.setClass(mContext, SecuMoreActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.txt_buy:
			i.setClass(mContext, SecuOpeActivity.class);
			// The index extra is what distinguishes the three SecuOpeActivity entries: buy sends
			// 0, sell 1 and order 2.
			i.putExtra("index", 0);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.txt_change:
			i.setClass(mContext, SecuAccountActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.txt_sell:
			i.setClass(mContext, SecuOpeActivity.class);
			i.putExtra("index", 1);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.txt_order:
			i.setClass(mContext, SecuOpeActivity.class);
			i.putExtra("index", 2);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		}
	}
}
