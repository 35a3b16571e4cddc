/*
 * Binds a list of held stock positions (TradeBarnBean) to rows built from achieve_comb_item, one
 * row per list entry, reusing recycled rows through a ViewHolder kept in the view tag. For each
 * row getView fills name, position share, cost and current price, day and floating gain, share
 * count and yield, and colors the values with the up, down or flat colors read once in the
 * constructor. The sign of the total gain amount picks the color of price, floating gain and
 * yield, while the day gain is colored by its own sign. setType toggles the per-row color swatch
 * for every row bound after the call.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveColor;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 股票持仓列表
 * 
 */
public class AchieveCombAdapter extends BaseAdapter {

	/**
	 * Backing list supplied by the caller and read directly by getCount, getItem and getView.
	 */
	private List<TradeBarnBean> stockInfos;
	
	/**
	 * Holds the entry being bound and is overwritten on each getView call, so it only has meaning
	 * during that call.
	 */
	private TradeBarnBean stock;
	
	private static final int mResource = R.layout.achieve_comb_item;

	protected LayoutInflater mInflater;
	
	/**
	 * When true, getView hides each row's color swatch.
	 */
	private boolean flag;
	
	/**
	 * Color values resolved from resources in the constructor so getView does not look them up per
	 * row.
	 */
	private int up;
	private int down;
	private int flat;
	
	public AchieveCombAdapter(Context context, List<TradeBarnBean> stockInfos) {
		this.stockInfos = stockInfos;
		mInflater = LayoutInflater.from(context);
		down = context.getResources().getColor(R.color.down);
		up = context.getResources().getColor(R.color.up);
		flat = context.getResources().getColor(R.color.flat);
	}
	
	@Override
	public int getCount() {
		// Returns 0 whenever UtilTool.isExtNull flags the list, so size() is only called when that
		// check passes.
		return (!UtilTool.isExtNull(this.stockInfos) ?this.stockInfos.size():0);
	}
	
	public void setType(boolean flag){
		this.flag = flag;
	}

	@Override
	public TradeBarnBean getItem(int position) {
		// No bounds or null check here, so position must be below getCount().
		return this.stockInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its child views once, while a recycled row gets
		// them back from the tag without further findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.color = (TextView) convertView.findViewById(R.id.txt_color);
			holder.stockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.stockSpace = (TextView) convertView.findViewById(R.id.txt_stock_code);
			holder.costPrice = (TextView) convertView.findViewById(R.id.txt_cost_price);
			holder.nowPrice = (TextView) convertView.findViewById(R.id.txt_now_price);
			holder.amountDay = (TextView) convertView.findViewById(R.id.txt_amount_day);
			holder.stockCount = (TextView) convertView.findViewById(R.id.txt_stock_count);
			holder.amountTotal = (TextView) convertView.findViewById(R.id.txt_amount_total);
			holder.profit = (TextView) convertView.findViewById(R.id.txt_profit);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		this.stock = this.stockInfos.get(position);
		// The swatch color depends only on the row position, not on the stock in it.
		holder.color.setBackgroundColor(AchieveColor.getColor(position));
		if(this.flag){
			holder.color.setVisibility(View.GONE);
		}else{
			holder.color.setVisibility(View.VISIBLE);
		}

			// 股票名称
		holder.stockName.setText(stock.getStockName());
		
		// 仓位
		double space = this.stock.getShipmentSpace()/100.0;
					
		// The stored share is divided by 100.0 before formatting, so a stored 2500 becomes 25.0,
		// which is formatted and followed by %.
		holder.stockSpace.setText(new StringBuilder(String.valueOf(UtilTool.formatNumber(space))).append("%").toString());
		
		// 成本价
		holder.costPrice.setText(formatNumber(this.stock.getStockCostPrice()));
		
		// 现价
		holder.nowPrice.setText(formatNumber(this.stock.getNowStockPrice()));		
		
		// 当日盈亏  当日盈亏 有负数情况 
		double todayGainAmount = this.stock.getTodayGainAmount();
		
		
		// Only negative day amounts go through format, which scales large losses into units, and
		// zero or positive amounts use UtilTool.formatNumberStr instead.
		if(todayGainAmount < 0){   //盈亏小于0时按单位换算
			
			holder.amountDay.setText(format(todayGainAmount));
		}else{
			
			holder.amountDay.setText(UtilTool.formatNumberStr(todayGainAmount));
		}
		txtColor(todayGainAmount, holder.amountDay);
		
		// 持仓
		holder.stockCount.setText(new StringBuilder(String.valueOf(this.stock.getBarnCount())).append("股").toString());
		
		// 浮动盈亏
		holder.amountTotal.setText(UtilTool.formatNumberStr(this.stock.getGainAmount()));
		
		// 盈亏比例
		double yield = this.stock.getYield() / 100.0;

		// Only a positive yield gets a leading plus sign, and zero gets none.
		if (yield > 0) {
			holder.profit.setText("+" + formatNumber(yield) + "%");
		} else {
			holder.profit.setText(formatNumber(yield) + "%");
		}
		
		// Current price, floating gain and yield all take their color from the sign of the total
		// gain amount, so a zero gain leaves them flat.
		int color = flat;
		if (this.stock.getGainAmount() < 0) {
			color = down;
		}else if(this.stock.getGainAmount() > 0){
			color = up;
		}
		
		holder.nowPrice.setTextColor(color);
		holder.amountTotal.setTextColor(color);
		holder.profit.setTextColor(color);
		

		return convertView;
	}
	
	//计算当日盈亏值 
	public String format(double num){
		// This default is returned if anything in the try block throws.
		String str = "0.00";
		try { 
			String unit = ""; 
			
			// Thresholds are checked from largest to smallest, e.g. -25000 fails the first two
			// tests, passes num < -10000, becomes -2.5 and is formatted with the unit 万, and any
			// value of -10000 or above is formatted unscaled.
			if(num < -1000000000000d){   //小于-1万亿
				unit = "万亿";
				num /= 1000000000000d;
			}else if(num < -100000000d){   //小于-1亿
				unit = "亿";
				num /= 100000000d;
			}else if (num < -10000) {//小于-1万
				unit = "万";
				num /= 10000;
			} 
			str = formatNumber(num)+unit; 
		} catch (Exception e) {
		
		}
		return str;
	}
	
	private String formatNumber(Number number){
		return UtilTool.formatNumber(number);
	}
	/**
	 * Picks down for negative, up for positive and flat for exactly zero, then applies it to the
	 * given view.
	 */
	private void txtColor(double amount, TextView t) {

		int color = flat;

		if (amount < 0) {
			color = down;
		}else if(amount > 0){
			color = up;
		}

		t.setTextColor(color);
	}
	
	/**
	 * Holds the row's child views so a recycled row can be rebound without looking them up again.
	 */
	static class ViewHolder {
		private TextView color;		//股票所对应颜色
		private TextView stockName;		//股票名称
		private TextView stockSpace;
		private TextView costPrice;		//成本价
		private TextView nowPrice;		//现价
		private TextView amountDay;		//当日盈亏
		private TextView stockCount;		//持仓
		private TextView amountTotal;		//浮动盈亏
		private TextView profit;		//盈亏比例
	}

}
