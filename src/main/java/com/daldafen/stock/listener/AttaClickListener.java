/*
 * Turns a click on an attachment view into navigation. The constructor keeps the attachment text
 * and its type code, and copies the author id and stock name from the WeiboInfoBean. onClick picks
 * a handler by type. Each handler splits the attachment into fields, returns unless there are
 * enough of them, and starts an activity with those fields as extras.
 */
package com.daldafen.stock.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.bean.weibo.UserStockInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.page.WeiboReportActivity;
import com.daldafen.stock.ui.stockinfo.StockNewsInfo;

/**
 * 附件点击事件
 */
public class AttaClickListener implements View.OnClickListener {
	
	private Context mContext;
	private String attachment;
	private String type;
	/**
	 * Author id taken from weiboInfo; it stays 0 when weiboInfo is null. Type 12 sends it, while
	 * types 10 and 11 send a user id read from the attachment itself.
	 */
	private long userId;
	/**
	 * Stays empty when weiboInfo or its stock info is absent; types 13, 15 and 16 forward it.
	 */
	private String stockName="";
	
	/**
	 * 
	 * @param context
	 * @param attachment  内容
	 * @param type  类别
	 */
	public AttaClickListener(Context context,String attachment, String type,WeiboInfoBean weiboInfo){
		this.mContext=context;
		this.attachment=attachment;
		this.type=type;
		if(weiboInfo!=null){
			userId=weiboInfo.getUserInfo().getUserId();
			UserStockInfo stockInfo = weiboInfo.getUserStockInfo();
			if(stockInfo!=null){
				stockName = stockInfo.getStockName();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// A blank attachment, or a type not listed below, makes the click do nothing.
		if(UtilTool.isNull(attachment)){
			return;
		}
		if("6".equals(type)){// 咨情报告
			initStockNewsInfo(attachment);
		}else if("10".equals(type)||"11".equals(type)){// 买入、卖出比赛
			initCombProfit(attachment, type);
		}else if("12".equals(type)){// 模拟组合调仓
			initCombOpeInfo(attachment,userId);
		}else if("13".equals(type)){// 研究报告
			initReport(attachment,userId);
		}else if("15".equals(type)){// 研报栏目
			initResearchReport(attachment);
		}else if("16".equals(type)){// WAP
			initWap(attachment);
		}
	}

	/**
	 * 资讯情报告
	 * @param attachment
	 */
	private void initStockNewsInfo(String attachment){
		// Needs at least five fields, in this order: title, code, name, news type and news id.
		String[] param=UtilTool.fromJson(attachment);
		if(UtilTool.isExtNull(param)||param.length<5){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,StockNewsInfo.class);
		intent.putExtra("stockCode", param[1]);
		intent.putExtra("stockName",param[2]);
		StockNews news = new StockNews();
		news.setNewsTitle(param[0]);
		news.setType(UtilTool.toInteger(param[3]));
		news.setNewsID(UtilTool.toLong(param[4]));
		intent.putExtra("News",news);
		// NEW_TASK lets the activity start from a context that may not be an Activity; every
		// handler here sets it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 买入、卖出比赛
	 * @param attachment
	 */
	private void initCombProfit(String attachment,String type){
		int  si=0 ;
		String[] param;
        // Type 10 attachments are pipe-separated, and split takes a regex, hence the escaped pipe.
        // Their field 0 then goes through UtilTool.substring with 3. Type 11 attachments go
        // through fromJson, and field 0 is used as is.
        if("10".equals(type)){
	           String [] params = attachment.split("\\|");
	                    param = params;
	                    si = 3;
        }else{
        	 param=UtilTool.fromJson(attachment);
        }
        if (UtilTool.isExtNull(param)||param.length<5) {
			return;
		}
        String accountId = "0";
        if (si==0) {
        	accountId = param[0];
		}else{
			accountId = UtilTool.substring(param[0],si);
		}
        // The account id must be numeric and nonzero, otherwise no screen opens.
        if (!UtilTool.isNumeric(accountId)||UtilTool.toLong(accountId)==0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,CombRecordActivity.class);
		intent.putExtra("accountId", accountId);
		intent.putExtra("accountName", param[1]);
		intent.putExtra("stockCode", param[2]);
		intent.putExtra("stockName", param[3]);
		// Here the user id comes from the fifth attachment field, not from the author.
		intent.putExtra("userId", param[4]);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	/**
	 * 模拟组合调仓
	 * @param attachment
	 */
	private void initCombOpeInfo(String attachment,long userId){
		String[] param=UtilTool.fromJson(attachment);
		// Needs six fields: 0 and 1 give the account, 4 and 5 give the stock, and the user id is
		// the author's.
		if(UtilTool.isExtNull(param)||param.length<6){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,CombRecordActivity.class);
		intent.putExtra("accountId", param[0]);
		intent.putExtra("accountName", param[1]);
		intent.putExtra("stockCode", param[4]);
		intent.putExtra("stockName", param[5]);
		intent.putExtra("userId", ""+userId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 研究报告
	 * @param attachment
	 */
	private void initReport(String attachment,long userId){
		String[] param=UtilTool.fromJson(attachment);
		if(UtilTool.isExtNull(param)||param.length<3){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,WeiboReportActivity.class);
		// Opens the report screen with wapType 1 from the code, time and title fields.
		intent.putExtra("code", param[0]);
		intent.putExtra("time", param[1]);
		intent.putExtra("title", param[2]);
		intent.putExtra("wapType","1");
		intent.putExtra("stockName", stockName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * 研报栏目
	 * @param attachment
	 */
	private void initResearchReport(String attachment){
		String[] param=UtilTool.fromJson(attachment);
		if(UtilTool.isExtNull(param)||param.length<2){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,WeiboReportActivity.class);
		// Type 1 with wapType 0 selects this mode; initWap uses type 2 with a wapType taken from
		// the attachment.
		intent.putExtra("type", 1);
		intent.putExtra("id", param[0]);
		intent.putExtra("title", param[1]);
		intent.putExtra("wapType","0");
		intent.putExtra("stockName", stockName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * wap
	 * @param attachment
	 */
	private void initWap(String attachment){
		String[] param=UtilTool.fromJson(attachment);
		// Three fields are needed: url, title and wapType.
		if(UtilTool.isExtNull(param)||param.length<3){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(mContext,WeiboReportActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("url", param[0]);
		intent.putExtra("title", param[1]);
		intent.putExtra("wapType",param[2]);
		intent.putExtra("stockName", stockName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
}
