/*
 * Shows the disclaimer layout and offers an add-broker action that opens SecuListActivity.
 */
package com.daldafen.stock.ui.secu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daldafen.stock.ActivityQN;
import com.dalvivex.stock.R;

/**
 * 证券界面免责声明
 */
public class SecuDisclaimerActivity extends ActivityQN {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_disclaimer_activity);
	}
	
	/**
	 * 添加券商
	 */
	public void OnAddBroker (View view) {
		Intent intent = new Intent();
		intent.setClass(mContext, SecuListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
