/*
 * Lists brokers as buttons and routes their clicks. onClick opens SecuInfoActivity for btn_guojin
 * and finishes the screen for back_btn. btn_guangfa and btn_zhaoshang are registered, but their
 * cases start nothing.
 */
package com.daldafen.stock.ui.secu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;

/**
 * 证劵列表
 */
public class SecuListActivity extends ActivityQN implements View.OnClickListener {
	private LinearLayout back_btn;
	
	private Button btn_guojin;
	private Button btn_guangfa; 
	private Button btn_zhaoshang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_list_activity);
		
		initViews();
		initData();
	}
	
	private void initViews() {
		back_btn = (LinearLayout)findViewById(R.id.back_btn);
		btn_guojin = (Button)findViewById(R.id.btn_guojin);
		btn_guangfa = (Button)findViewById(R.id.btn_guangfa);
		btn_zhaoshang = (Button)findViewById(R.id.btn_zhaoshang);
		
		back_btn.setOnClickListener(this);
		btn_guojin.setOnClickListener(this);
		btn_zhaoshang.setOnClickListener(this);
		btn_guangfa.setOnClickListener(this);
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
		// Dispatches on view id; the back row finishes this activity, returning to whatever screen
		// started it.
		switch (v.getId()) {
		case R.id.btn_guojin:
			// btn_guojin opens the account hub through mContext in a new task.
			i.setClass(mContext, SecuInfoActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_guangfa:
			break;
		case R.id.btn_zhaoshang:
			break;
		}
	}
}
