/*
 * Lists the current user's combinations for editing and lets each row be deleted or have its
 * follow flag toggled. The list is fetched through MFrameTask off the main thread and bound to the
 * ListView in onPostExecute. The adapter calls back into delTrade and warnTrade, which call the
 * DAO, update the same accountList held by the adapter and refresh it.
 */
package com.daldafen.stock.ui.trade;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.TradeEditAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 组合 编辑
 */
public class TradeEdit extends ActivityQN implements TradeEditAdapter.TradeOprateListener{
	
	private Context mContext;
	private UserCombDao dao;
	
	private ListView tradeView;
	private List<CombOptionalBean> accountList;
	
	private TradeEditAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.trade_edit_activity);
		dao = new UserCombImpl(mContext);
		initLayout();
		// 导入数据
		initCombData();
	}
	
	private void initLayout(){	
		tradeView = (ListView)findViewById(R.id.lv_trade_list);
	}

	/**
	 * setTaskListener starts the task.
	 */
	private void initCombData(){
		
		// The DAO call runs in doInBackground; accountList and the adapter are only set in
		// onPostExecute.
		MFrameTask<List<CombOptionalBean>> task = new MFrameTask<List<CombOptionalBean>>();
		task.setTaskListener(new TaskListener<List<CombOptionalBean>>() {

			@Override
			public List<CombOptionalBean> doInBackground() {
				
				// 获取用户组合
				List<CombOptionalBean> list = dao.getEditCombList(User.getUserId());
				
				return list;
			}

			@Override
			public void onPostExecute(List<CombOptionalBean> result) {
				
				accountList = result;
				
				// 数据加载
				initCombList();
			}
			
		});
	}
	
	private void initCombList(){
		// A missing result is replaced by an empty list so the adapter and later remove calls
		// always have a list.
		if(UtilTool.isExtNull(accountList)){
			accountList = new ArrayList<CombOptionalBean>();
		}
		
		adapter = new TradeEditAdapter(mContext, accountList);
		adapter.setTradeOprateListener(this);
		
		tradeView.setAdapter(adapter);
	}
	
	@Override
	public void toBack(View v) {
		
		finish();
	}

	/**
	 * 删除组合
	 */
	@Override
	public void delTrade(CombOptionalBean account) {

		if (account != null) {

			// The DAO result is ignored; the row is removed locally whatever the server reply.
			dao.delTrade(User.getUserId(), account.getAccountId());

			accountList.remove(account);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 关注组合
	 */
	@Override
	public void warnTrade(CombOptionalBean account) {
		
		if (account != null) {

			// Toggles the flag: a followed combination is unfollowed and set to 0, otherwise
			// followed and set to 1, then the adapter redraws it.
			boolean isFavorSpecial = account.isFavorSpecial();
			if (isFavorSpecial) {
				
				dao.delCombWarn(User.getUserId(), account.getAccountId(), null);
				
				account.setFavorSpecial(0);
			} else {
				
				dao.addCombWarn(User.getUserId(), account.getAccountId(), null);
				
				account.setFavorSpecial(1);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
