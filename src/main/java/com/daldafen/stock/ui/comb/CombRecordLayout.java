/*
 * Shows one trade record for a stock in an account, with a gain amount and yield at the top and a
 * list of deals below. showData stores the DAO, account and record. Only for a non-null record
 * does it then bind views and fill the list, either from deals already on the record or from a
 * request. Once the deals are in place, three TextViews supplied through setTxtView are toggled so
 * that the date shows and the income and percentage hide. setTxtView must therefore be called
 * before the deals arrive.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.CombRecordDealAdapter;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 跟单内容布局
 */
public class CombRecordLayout extends LinearLayout{
	
	private NoScrollListView listView;
	private LinearLayout llLoad,llTitle;
	private TextView txtDate,txtPercentage,txtIncome;
	private CombInfoDao dao; 
	private long accountId;
	private String stockCode;
	private int up,down,flat;
	private CombRecordBean record;
	private Context mContext;
	public CombRecordLayout(Context context) {
		super(context);
		this.mContext = context;
	}
	
	

	public CombRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}
	
	/**
	 * These views belong to the host and are kept apart from this layout's own income and
	 * percentage views; any of them may be null.
	 */
	public void setTxtView(TextView txtDate, TextView txtIncome, TextView txtPercentage) {
		this.txtDate = txtDate;
		this.txtPercentage = txtPercentage;
		this.txtIncome = txtIncome;
	}

	public void showData(CombInfoDao dao ,CombRecordBean cb, long accountId, String stockCode){
		this.dao = dao;
		this.accountId = accountId;
		this.stockCode = stockCode;
		this.record = cb;
		if(cb != null){
			initView();
			initData(cb);
		}
	}

	private void color() {
		Resources res = mContext.getResources();
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
	}
	
	/**
	 * 初始化跟单内容界面
	 */
	private void initView() {
		color();
		listView = (NoScrollListView)findViewById(R.id.lv_deal_view);
		listView.setFooterLineEnable(false);
		listView.setLineEnable(false);
		
		llLoad = (LinearLayout)findViewById(R.id.ll_load);
		llTitle = (LinearLayout)findViewById(R.id.ll_title);
		
		// These locals come from this layout and shadow the host-supplied fields of the same
		// names.
		TextView txtPercentage = (TextView)findViewById(R.id.txt_percentage);
		TextView txtIncome = (TextView)findViewById(R.id.txt_income);
		
		double amount = record.getGainAmount();
		String sign = "";
		int color = flat;
		// The sign and colour come from the gain amount and also apply to the percentage. For
		// example, a gain of -300 gives the down colour and no "+".
		if(amount < 0.0){
			color = down;
		}else if(amount > 0.0){
			color = up;
			sign = "+";
		}else{
			color = flat;
		}
		double money = record.getGainAmount();
		// Only gains strictly above 10000 switch to 万, so 25000 shows 2.5万, while exactly 10000
		// and every loss show the plain formatted amount.
		if(money > 10000){ //单位为万
			money = money /10000;
			txtIncome.setText(String.valueOf(formatNumber(money))+"万");
		}else{
			txtIncome.setText(formatNumber(money));
		}
		txtIncome.setTextColor(color);
		// Yield is stored scaled by 100, so 850 displays as 8.5%.
		double yield = record.getYield()/100;	
		txtPercentage.setText(sign+formatNumber(yield)+"%");
		txtPercentage.setTextColor(color);
	}
	
	private String formatNumber(Number number){
		
		return UtilTool.formatNumber(number);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(CombRecordBean bean) {
		if(bean != null){
			List<CombDealBean> dealList = bean.getDealList();
			// Deals already on the record are reused without a request; otherwise they are
			// fetched.
			if(UtilTool.isExtNull(dealList)){
				initDealData(bean);
			}else{
				listView.setAdapter(new CombRecordDealAdapter(mContext, dealList));
				llLoad.setVisibility(GONE);
				llTitle.setVisibility(View.VISIBLE);
				isTxtView();
			}
		}
	}
	
	/**
	 * 初始化成交列表数据
	 */
	private void initDealData(final CombRecordBean crb) {
		if(crb != null){
			if(dao != null){
				// A positive trading id fetches that trade's deals; otherwise the deals are looked
				// up by account and stock code.
				long tid = crb.getTradingId();
				if(tid > 0){
					dao.getCombTradeDeals(tid, new ResultListener<List<CombDealBean>>(){
						@Override
						public void onRequestEnd() {
							// Runs whether or not the request succeeded, so loading hides and the
							// title shows even when there are no deals.
							llLoad.setVisibility(GONE);
							llTitle.setVisibility(View.VISIBLE);
							isTxtView();
						}
						
						@Override
						public void onSucc(List<CombDealBean> result) {
							if(!UtilTool.isExtNull(result)){
								CombRecordDealAdapter adapter = new CombRecordDealAdapter(mContext, result);
								listView.setAdapter(adapter);
								// Caches the deals on the record, so a later showData with the
								// same record skips the request.
								crb.setDealList(result);
							}
						}
					});
				}else{
					dao.getCombTradeDeals(accountId, stockCode, new ResultListener<List<CombDealBean>>(){

						@Override
						public void onRequestEnd() {
							llLoad.setVisibility(GONE);
							llTitle.setVisibility(View.VISIBLE);
							isTxtView();
						}

						@Override
						public void onSucc(List<CombDealBean> result) {
							if(!UtilTool.isExtNull(result)){
								CombRecordDealAdapter adapter = new CombRecordDealAdapter(mContext, result);
								listView.setAdapter(adapter);
								crb.setDealList(result);
							}
						}
						
					});
				}
			}
		}
	}
	
	private void isTxtView(){
		if(txtIncome != null){
			txtIncome.setVisibility(View.INVISIBLE);
		}
		if(txtPercentage != null){
			txtPercentage.setVisibility(View.INVISIBLE);
		}
		if(txtDate != null){
			txtDate.setVisibility(View.VISIBLE);
		}
	}
}
