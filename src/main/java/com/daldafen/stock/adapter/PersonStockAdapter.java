/*
 * Builds calendar list rows from StockSignBean, each showing the name, code, a post count ending
 * in "条讨论", a level and a yield cell. getCount can cap the rows with count: a nonzero count below
 * the list size wins, otherwise the whole list is shown. For bought stocks initGainAmount writes
 * the yield and the gain amount on two lines in a colour taken from the gain. For stocks not
 * bought it shows "尚未买入" in the nobuy colour.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.level.LevelText;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 描述:个股日历列表适配器
 */
public class PersonStockAdapter extends BaseAdapter {

	private List<StockSignBean> stockSignList;
	/**
	 * Overwritten for each row in getView, so it holds only the last bound entry.
	 */
	private StockSignBean stockSign;
	private int count;
	private Context ctx;
	/** 涨 */
	private int up;
	/** 跌 */
	private int down;
	/** 平 */
	private int flat;

	public PersonStockAdapter(Context ctx,List<StockSignBean> stockSignList) {
		this.ctx = ctx;
		this.stockSignList = stockSignList;
		// When ctx is null the three colours stay 0.
		if(null!=ctx){
			Resources res = ctx.getResources();
			up = res.getColor(R.color.up);
			down = res.getColor(R.color.down);
			flat = res.getColor(R.color.flat);
		}
	}

	@Override
	public int getCount() {
		// Example: count 5 with 12 items shows 5 rows; count 20 or 0 shows all 12.
		return count != 0 && count < stockSignList.size() ? count: stockSignList.size();
	}

	@Override
	public Object getItem(int position) {
		return stockSignList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(ctx).inflate(R.layout.person_stock_item, null);
			holder = new Holder();
			holder.stockName = (TextView) view.findViewById(R.id.txt_stock_name);
			holder.stockCode = (TextView) view.findViewById(R.id.txt_stock_code);
			holder.yield = (TextView) view.findViewById(R.id.txt_yield);
			holder.twitterCount = (TextView) view.findViewById(R.id.txt_twitterCount);
			holder.txtLevel = (LevelText)view.findViewById(R.id.txt_level);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		stockSign = stockSignList.get(position);
		/** 股票名称 **/
		holder.stockName.setText(stockSign.getStockName());
		/** 股票代码 **/
		holder.stockCode.setText(UtilTool.toStockCode(stockSign.getStockCode()));
		/** 帖子数量 **/
		holder.twitterCount.setText(stockSign.getPostCount()+"条讨论");
		// Must run on every bind so a recycled row does not keep another stock's yield text or
		// colour.
		initGainAmount(holder, stockSign);
		/**股票等级**/
		holder.txtLevel.showLeve(stockSign.getLevel(), stockSign.getStockRank());
		return view;
	}
	
	/** 设置收益率 **/
	private void initGainAmount(Holder holder, StockSignBean stockSign) {
		/** 是否买入此股票1买入，0未买入 **/
		if (stockSign.getIsBuyStock() > 0) {
			/** 收益金额 **/
			double gain = stockSign.getGainAmount();
			int color=0;
			String gainStr="";
			// Gains of 10000 or more are scaled to 万: 25000 becomes "+" + formatNumber(2.5) + "万".
			if (gain > 0) {
				color = up;
				// 大于等于10000展示为**万，低于10000展示为**元，保留两位小数；
				if (gain >= 10000) {
					gainStr = "+" + formatNumber(gain/10000) + "万";
				} else {
					gainStr = "+" + formatNumber(gain);
				}
			} else if (gain < 0) {
				color = down;
				// 0--10000之间展示为-**元，10000以上展示为-**万，负号要显示
				if (gain <= -10000) {
					gainStr = formatNumber(gain/10000) + "万";
				} else {
					gainStr = "" + formatNumber(gain);
				}
			}else{
				color = flat;
				gainStr = "0.00";
			}
			/** 收益率 **/
			double yield = stockSign.getYield();
			String rateStr = "";
			if (yield > 0) {
				rateStr = "+";
			} 
			// Yield is divided by 100 before formatting, so 350 becomes formatNumber(3.5), and "+"
			// is added only for a positive yield.
			String profitStr=formatNumber(yield/100);//保留两位小数
			String str=rateStr+""+profitStr+"%";
			holder.yield.setText(str+"\n" +"(" + gainStr +")");
			// The cell is coloured by the gain amount, not by the yield.
			holder.yield.setTextColor(color);
		} else {
			holder.yield.setText("尚未买入");
			holder.yield.setTextColor(ctx.getResources().getColor(R.color.nobuy));
		}
	}

	/** 格式化显示数字*/
	private String formatNumber(Number num) {
		String value=UtilTool.formatNumber(num);
		return value;
	}

	static class Holder {
		TextView stockName;// 股票名称
		TextView stockCode;// 股票代码
		TextView yield;// 收益率
		TextView twitterCount;// 帖子数量
		LevelText txtLevel;//股票分数
	}
}
