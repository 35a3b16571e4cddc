/*
 * Shows the combinations the user has picked to follow, with an edit link and a link to the whole
 * market. The list is filled from two places. The local cache is loaded 200 ms after `initData`,
 * on `clear`, and on return when `OpeTrade` reports a change. The network is used via
 * `refreshData` or `onRefresh`. Both set `combList` and call `initTradeData`, which switches
 * between list and empty views, builds a new adapter and tells the `MenuComb.CombListener` whether
 * anything is shown. Item clicks and `refreshAccount` read the same `combList`, through each
 * item's `getM1()` account bean.
 */
package com.daldafen.stock.ui.comb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.CombOptionalAdapter;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.OpeTrade;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.menu.MenuComb;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.ui.trade.TradeEdit;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombOptional extends QnLinearLayout implements AdapterView.OnItemClickListener {
	
	/**
	 * `llRecom` changes background colour with the empty state. `noData` is shown only when the
	 * list is empty.
	 */
	private LinearLayout llCombOptional,llRecom,llLoad,noData;
	/**组合列表*/
	private QnListView combView;
	/**用户自选组合请求*/
	private UserCombDao dao;
	/**组合监听器*/
	private MenuComb.CombListener listener;
	/**组合列表参数*/
	private CombOptionalAdapter adapter;
	/**
	 * Each entry wraps a `CombOptionalBean` reached by `getM1()`, which holds the account fields
	 * used for clicks and updates.
	 */
	private List<CombHotBean> combList;
	private TextView txtLineComb;
	private Context mContext;
	
	
	public CombOptional(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public CombOptional(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public CombOptional(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	/** 设置监听 */
	public void setCombListener(MenuComb.CombListener listener) {
		this.listener = listener;
	}
	
	/**
	 * False before any load, because `combList` starts null, and false when the loaded list is
	 * empty.
	 */
	public boolean hasComb(){
		return !UtilTool.isExtNull(combList);
	}
	
	@Override
	protected void initView() {
		dao = new UserCombImpl(mContext);
		llRecom = (LinearLayout)findViewById(R.id.txt_recom_bg);
		llCombOptional = (LinearLayout)findViewById(R.id.ll_comb_optional);
		//编辑
		TextView txtSetUp = (TextView)findViewById(R.id.txt_set_up);
		txtLineComb = (TextView)findViewById(R.id.txt_line_comb);
		txtSetUp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent();
						i.setClass(mContext, TradeEdit.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				});
		//全部
		TextView txtAllComb = (TextView)findViewById(R.id.txt_all_comb);
		txtAllComb.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						toCombMarket();
					}
				});
		noData = (LinearLayout)findViewById(R.id.ll_no_data);
		llLoad = (LinearLayout)findViewById(R.id.ll_comb_optional_load);
		combView = (QnListView)findViewById(R.id.lv_trade_view);
		combView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// Only the delayed local load starts here; the network list waits for `refreshData` or
		// `onRefresh`.
		initLocalTradeDelay();
	}
	
	/**初始化本地组合信息*/
	private void initLocalTrade(){
		if(dao != null){
			MFrameTask<List<CombHotBean>> task = new MFrameTask<List<CombHotBean>>();
 			task.setTaskListener(new TaskListener<List<CombHotBean>>() {
				
				@Override
				public List<CombHotBean> doInBackground() {
					return dao.getLocalUserCombList(User.getUserId());
				}

				@Override
				public void onPostExecute(List<CombHotBean> result) {
					// Resets the change flag so that `onRestartRefresh` does not reload again
					// until something sets it. The result is stored even when null, because
					// `initTradeData` replaces null with an empty list.
					OpeTrade.setChange(false);
					//隐藏掉加载框
					loadEnd();
					combList = result;
					initTradeData();
				}
			});
		}
	}
	
	/**初始化组合数据*/
	private void initTradeData(){
		// Empty list: hide the list section and divider, use a white background and show the
		// no-data view. `combList` becomes a new empty list, so later readers never see null.
		if(UtilTool.isExtNull(combList)){
			llCombOptional.setVisibility(View.GONE);
			txtLineComb.setVisibility(View.GONE);
			llRecom.setBackgroundColor(Color.parseColor("#ffffff"));
			combList = new ArrayList<CombHotBean>();
			noData.setVisibility(View.VISIBLE);
		}else{
			txtLineComb.setVisibility(View.VISIBLE);
			llCombOptional.setVisibility(View.VISIBLE);
			llRecom.setBackgroundColor(Color.parseColor("#f2f2f2"));
			noData.setVisibility(View.GONE);
		}
		adapter = new CombOptionalAdapter(mContext, combList);
		adapter.setType(true);
		combView.setAdapter(adapter);
		// The listener receives false in the empty case above, because `combList` is then an empty
		// list.
		if(listener != null){
			listener.show(!UtilTool.isExtNull(combList));
		}
	}
	
	/***
	 * 加载结束，隐藏加载框
	 */
	@Override
	protected void loadEnd(){
		if(llLoad != null){
			llLoad.setVisibility(View.GONE);	
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks while the list is empty or unset.
		if(UtilTool.isExtNull(combList) || position < 0){
			return;
		}
		CombHotBean bean = combList.get(position);
		CombOptionalBean accountBean = bean.getM1();
		// Lock status 1 shows a short toast instead of opening the account, and any other value
		// opens it.
		if(1 == accountBean.getAccountLockStatus()){
			Toast.makeText(mContext, "该组合已隐藏", 0).show();
		}else{
			Intent i = new Intent();
			i.setClass(mContext, TradeAccountActivity.class);
			i.putExtra("isSelf", false);
			// `matchId` 1 gives `accountType` 2, and any other id, for example 5, gives type 3.
			int type = 2;
			if(1 != accountBean.getMatchId()){
				type = 3;
			}
			i.putExtra("accountType", type);
			i.putExtra("accountId", accountBean.getAccountId());
			i.putExtra("accountName",accountBean.getAccountName());
			i.putExtra("matchId", accountBean.getMatchId());
			i.putExtra("matchName", accountBean.getMatchName());
			// The owner's info comes from the bean, unlike the own-combination list, and `isSelf`
			// is false. Request code 20 requires `mContext` to be an `Activity`.
			i.putExtra("userInfo", accountBean.getUserInfo());
			((Activity)mContext).startActivityForResult(i,20);
		}
	}
	
	/**刷新数据*/
	public void refreshData(){
		if(dao != null){
			// A null network result keeps the current list. The loader is hidden when the request
			// ends, separately from the result.
			dao.getHttpUserCombList(User.getUserId(), new ResultListener<List<CombHotBean>>() {
				
				@Override
				public void onRequestEnd() {
					//隐藏掉加载框
					loadEnd();
				}
				
				@Override
				public void onSucc(List<CombHotBean> result) {
					if(result != null){	
						combList = result;
						initTradeData();
					}
				}
			});
		}
	}
	
	/**
	 * Clearing reloads from the local cache instead of emptying the list.
	 */
	public void clear(){
		initLocalTrade();
	}
	
	/***
	 * 返回刷新数据
	 */
	public void onRestartRefresh(){
		// Reloads only when `OpeTrade` reports a change, so returning to the screen with no edits
		// costs nothing.
		if(OpeTrade.hasChange()){
			initLocalTrade();
		}
	}
	
	private void initLocalTradeDelay(){
		// Posts to the looper of the thread that calls `initData`. The 200 ms delay defers the
		// cache load.
		Handler han = new Handler();
		han.postDelayed(new Runnable() {
			@Override
			public void run() {
				initLocalTrade();
			}
		}, 200);
	}
	
	/**
	 * Updates yield, lock status and operate date on the first item with the same account id, then
	 * redraws. The new lock status changes what the next click on that item does.
	 */
	public void refreshAccount(TradeAccountBean account){
		if(UtilTool.isExtNull(combList) || account == null){
			return;
		}
		for(int i=0; i<combList.size(); i++){
			CombHotBean bean = combList.get(i);
			CombOptionalBean info = bean.getM1();
			if(account.getAccountId() == info.getAccountId()){
				info.setYield(account.getYield());
				info.setAccountLockStatus(account.getAccountLockStatus());
				info.setOperateDate(account.getOperateDate());
				break;
			}
		}
		if(adapter != null){	
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 进入组合交易市场
	 */
	private void toCombMarket(){
		Intent i = new Intent();
		i.setClass(mContext, CombMarketActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void onRefresh(){
		refreshData();
	}
}
