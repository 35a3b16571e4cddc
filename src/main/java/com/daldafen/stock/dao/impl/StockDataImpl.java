/*
 * Loads stock news, reports and money data from StockDataHttp and keeps a local copy in
 * StockDataBase. Each result goes to the caller's listener first and is then saved on a background
 * thread. News and reports are saved only for the first page, under types 0 and 1 respectively.
 * The getLocal methods read those saved copies back.
 */
package com.daldafen.stock.dao.impl;

import android.content.Context;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.stock.StockMoneyBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.dao.StockDataDao;
import com.daldafen.stock.dao.database.StockDataBase;
import com.daldafen.stock.http.StockDataHttp;
import com.daldafen.stock.tool.UtilTool;

import java.util.List;

/**
 * 股票数据层接口实现类
 */
public class StockDataImpl implements StockDataDao {
	
	private StockDataHttp http;
	private StockDataBase base;
	
	public StockDataImpl(Context context){
		http=new StockDataHttp(context);
		base=new StockDataBase(context);
	}
	
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.StockDataDao#getLocalData(java.lang.String, int)
	 */
	@Override
	public List<WeiboInfoBean> getLocalData(String code, int type) {
		return base.getLocalWeiboList(code, type);
	}
	
	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.StockDataDao#getStockNewsByCode(java.lang.String, int, int, int, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getStockNewsByCode(final String stockCode,final int page, int countopage,int type, 
			final ResultListener<List<WeiboInfoBean>> listener) {
		// The row offset is page times page size; for example, page 2 with 20 per page gives 40.
		// Only offset 0 is cached, so the store holds the first page only.
		final int start=page*countopage;
		http.getStockNewsByCode(stockCode, start, countopage, type, new ResultListener<List<WeiboInfoBean>>() {
			@Override
			public void onSucc(List<WeiboInfoBean> result) {
				// A null listener is allowed; caching still happens.
				if(listener != null){
					listener.onSucc(result);
				}
				// Type 0 marks news in the local store, while reports below use 1. The type passed
				// by the caller is only sent to the server.
				if(start==0){
					saveInfo(result, stockCode, 0);
				}
			}
		});
		
	}
	
	private void saveInfo(final List<WeiboInfoBean> result,final String code,final int type){
		// Null or empty results are not written. The insert runs off the calling thread, and its
		// errors are not caught here.
		if(!UtilTool.isExtNull(result)){
			new Thread(){
				@Override
				public void run() {
					base.insertAll(result, code,type);
				}
			}.start();
		}
	}

	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.StockDataDao#getStockReportByCode(java.lang.String, int, int, int, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getStockReportByCode(final String stockCode, final int page,int countopage,int type,
			final ResultListener<List<WeiboInfoBean>> listener) {
		final int start=page*countopage;
		http.getStockReportByCode(stockCode, start, countopage, type, new ResultListener<List<WeiboInfoBean>>() {
			@Override
			public void onSucc(List<WeiboInfoBean> result) {
				if(listener != null){
					listener.onSucc(result);
				}
				if(start==0){
					saveInfo(result, stockCode, 1);
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.StockDataDao#getStockMoney(java.lang.String, com.ixvebex.listener.ResultListener)
	 */
	@Override
	public void getStockMoney(final String stockCode, final ResultListener<StockMoneyBean> listener) {
		http.getStockMoney(stockCode, new ResultListener<StockMoneyBean>() {
			@Override
			public void onSucc(StockMoneyBean result) {
				if(listener != null){
					listener.onSucc(result);
				}
				// Money data is saved on every success, as long as the result is non-null and the
				// code is not empty.
				saveMoney(result, stockCode);
			}
		});
	}
	
	private void saveMoney(final StockMoneyBean result,final String stockCode){
		if(result != null && !UtilTool.isNull(stockCode)){
			new Thread(){
				@Override
				public void run() {
					base.insertMoney(result, stockCode);
				}
			}.start();
		}
	}

	/* (non-Javadoc)
	 * @see com.daldafen.stock.dao.StockDataDao#getLocalMoneyData(java.lang.String)
	 */
	@Override
	public StockMoneyBean getLocalMoneyData(String stockCode) {
		return base.getMoneyData(stockCode);
	}
}
