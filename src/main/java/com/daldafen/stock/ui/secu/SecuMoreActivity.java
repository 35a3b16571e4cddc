/*
 * Menu of further functions, with rows for new-share subscription, transfer and trade query, plus
 * a back row. onClick opens SecuMoneyActivity for the transfer row and SecuTradeActivity for the
 * query row, each in a new task, and finishes on back. layout_buyNew is looked up, but no click
 * listener is registered on it, so its taps never reach onClick.
 */
package com.daldafen.stock.ui.secu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;

/**
 * 更多
 */
public class SecuMoreActivity extends ActivityQN implements View.OnClickListener {
	private LinearLayout back_btn;
	
	private LinearLayout layout_buyNew;//新股申购
	private LinearLayout layout_transform;//转账
	private LinearLayout layout_search;//交易查询
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_more_activity);
		
		initViews();
		initData();
	}
	
	private void initViews() {
		back_btn = (LinearLayout)findViewById(R.id.back_btn);
		layout_buyNew = (LinearLayout)findViewById(R.id.layout_buyNew);
		layout_transform = (LinearLayout)findViewById(R.id.layout_transform);
		layout_search = (LinearLayout)findViewById(R.id.layout_search);
		
		// Only these three views are routed to onClick, and the cases of its switch match them.
		back_btn.setOnClickListener(this);
		layout_search.setOnClickListener(this);
		layout_transform.setOnClickListener(this);
		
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
		Intent i = new Intent();
		// Each click builds on a fresh Intent, so no class or flag carries over from an earlier
		// click.
		switch (v.getId()) {
		case R.id.layout_transform:
			i.setClass(mContext, SecuMoneyActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.layout_search:
			i.setClass(mContext, SecuTradeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
