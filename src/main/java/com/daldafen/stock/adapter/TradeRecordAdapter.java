/*
 * Shows completed trade records, one row per stock, with gain amount and yield colored by the sign
 * of the gain and the average buy and sell prices. The colors are read from resources once in the
 * constructor, and getView reuses row views through a ViewHolder.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.trade.TradeRecordBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 交易记录列表适配器
 * @ClassName: TradeRecordAdapter 
 */
public class TradeRecordAdapter extends BaseAdapter  {
	 private final int mResource = R.layout.trade_record_item;
   private TradeRecordBean record;
	   protected LayoutInflater mInflater;
	   private List<TradeRecordBean> recordList;
		private int down;
		private int up;
		private int flat;
	   public TradeRecordAdapter(Context c,List<TradeRecordBean> recordList) {
	          this.recordList = recordList;
	          mInflater = LayoutInflater.from(c);
		      // Resolving the three colors here avoids a resource lookup on every bind.
		      down = c.getResources().getColor(R.color.down);
			  up = c.getResources().getColor(R.color.up);
			  flat = c.getResources().getColor(R.color.flat);
	   }

	   public int getCount() {
	   // A null or empty list both give a count of 0.
	   return recordList!=null && !recordList.isEmpty()?recordList.size():0;
	   }

	   public TradeRecordBean getItem(int position) {
	       return recordList.get(position);
	   }

	   public long getItemId(int position) {
	       return position;
	   }
	

	   public View getView(int position, View convertView, ViewGroup parent) {

		   ViewHolder holder ;
	        if (convertView == null) {
	        	convertView = mInflater.inflate(mResource, null);
	        	holder = new ViewHolder();
	       	 holder.stockCode = (TextView) convertView.findViewById(R.id.txt_stock_code);
	       	 holder.stockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
	       	 holder.profitInfo = (TextView) convertView.findViewById(R.id.txt_profit_info);
	       	 holder.busiInfo = (TextView) convertView.findViewById(R.id.txt_busi_info);
	       	 convertView.setTag(holder);
	            } else {
	        	holder = (ViewHolder) convertView.getTag();
	            }
		   
		 
			   record=recordList.get(position);
			   
			   holder.stockCode.setText(UtilTool.toStockCode(record.getStockCode()));
			   holder.stockName.setText(record.getStockName());
			   double total = record.getGainAmount();
			   // 盈亏额/盈亏率，按盈亏着色
			   int color = flat;
			   // A gain above zero uses up, below zero uses down, and exactly zero keeps flat.
			   if(total>0){
				   color = up;
			     }else if(total<0){
			    	  color = down;
			     }
			   String s=formatNumber(total)+"/";
			   // Yield is divided by 100 before formatting, so a stored 1234 shows as 12.34
			   // followed by a percent sign.
			   s += formatNumber(record.getYield()/100.0)+"%";
			   holder.profitInfo.setText(s);
			   holder.profitInfo.setTextColor(color);
			   // The second line shows the average buy price, a slash, and the average sell price.
			   String busiInfo = formatNumber(record.getAvgStockBuyPrice())+"/";  // 买入均价
			   busiInfo += formatNumber(record.getAvgStockSellPrice());  // 卖出均价
			   holder.busiInfo.setText(busiInfo);
			   
	        return  convertView;
	}

		static class ViewHolder {
		   TextView stockCode;
		   TextView stockName;
		   TextView profitInfo;
		   TextView busiInfo;
	   }
		// 格式化数字
		private String formatNumber(Number num){
			return UtilTool.formatNumber(num);
		}
}
