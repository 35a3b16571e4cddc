/*
 * Shows a list of securities accounts. onCreate creates the data access object, calls initNetwork,
 * then runs initView and initData. initView fills the list from five entries built in place,
 * passes that list to loadEnd along with UtilTool.isExtNull's verdict on it, and then wraps it in
 * a SecuAccountAdapter set on the QnListView.
 */
package com.daldafen.stock.ui.secu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.SecuAccountAdapter;
import com.daldafen.stock.bean.secu.SecuAccount;
import com.daldafen.stock.dao.SecuDao;
import com.daldafen.stock.dao.impl.SecuImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券页面
 */
public class SecuAccountActivity extends ActivityQN implements View.OnClickListener {
	private QnListView listView;
	private SecuAccountAdapter adapter;
	private SecuDao dao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_account_activity);
		dao = new SecuImpl(mContext); 
		
		initNetwork();
		
		initView();
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		listView = (QnListView) findViewById(R.id.secu_account_list);
		
		Button btnAccountAdd = (Button) findViewById(R.id.btn_account_add);
		btnAccountAdd.setOnClickListener(this);
		//TODO 外接方法
		List<SecuAccount> secuList = new ArrayList<SecuAccount>();
		// Builds five sample accounts from the loop index: for i = 0 the name gets suffix 1 and
		// the number is 25400001, and for i = 4 the number is 25400005.
		for (int i = 0; i < 5; i++) {
			SecuAccount secuAccount = new SecuAccount();
			secuAccount.setSecuAccountName("国家证券" + (i+1));
			secuAccount.setSecuAccountNumber(25400000 + (i+1));
			secuList.add(secuAccount);
		}
		// loadEnd receives the list before the adapter is attached, together with whether
		// UtilTool.isExtNull treats that list as empty.
		loadEnd(secuList, UtilTool.isExtNull(secuList));
		adapter = new SecuAccountAdapter(mContext, secuList);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		// Returns early when there is no data access object to read from.
		if (dao == null) {
			return;
		}
		
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		
	}
	
}
