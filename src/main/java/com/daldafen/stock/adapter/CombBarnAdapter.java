/*
 * Binds a list of trade ranking entries to rows showing stock name, formatted code, yield, current
 * price over cost price, and position share. Each row is inflated once and its child views are
 * cached in a ViewHolder tag for reuse, and getView then fills and colors them from the entry at
 * that position. The three colors are resolved once in the constructor and chosen by the sign of
 * the gain amount, not of the yield.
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
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 说明：收益榜列表
 * */
public class CombBarnAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	/** 股票信息 */
	private TradeBarnBean stock;
	/** 股票信息 */
	private List<TradeBarnBean> stockInfos;
	private static final int mResource = R.layout.trade_barn_stock_item;
	
	private int up, down, flat;

	/***
	 * 说明：收益榜列表构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param stockInfos
	 *            股票信息
	 */
	public CombBarnAdapter(Context context, List<TradeBarnBean> stockInfos) {
		this.stockInfos = stockInfos;
		this.mInflater = LayoutInflater.from(context);
		// The three colors are read from resources once here, so getView does no resource lookups
		// per row.
		down = context.getResources().getColor(R.color.down);
		up = context.getResources().getColor(R.color.up);
		flat = context.getResources().getColor(R.color.flat);
	}

	@Override
	public int getCount() {
		// Whatever UtilTool.isExtNull reports as absent yields zero rows, so getView is not asked
		// for any position.
		return !UtilTool.isExtNull(stockInfos) ? stockInfos.size() : 0;
	}

	@Override
	public TradeBarnBean getItem(int position) {
		return stockInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView
					.findViewById(R.id.txt_barnstock_name);
			holder.stockCode = (TextView) convertView
					.findViewById(R.id.txt_barnstock_code);
			holder.profitRate = (TextView) convertView
					.findViewById(R.id.txt_profit_rate);
			holder.ban = (TextView) convertView
					.findViewById(R.id.txt_barnstock_ban);
			holder.space = (TextView) convertView.findViewById(R.id.txt_space);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entry is kept in a field but is overwritten on every call, so it carries nothing
		// from one row to the next.
		stock = stockInfos.get(position);
		holder.stockCode.setText(UtilTool.toStockCode(stock.getStockCode()));
		holder.stockName.setText(stock.getStockName());
		// The stored yield is divided by 100 before formatting, so a stored 1234 becomes 12.34 and
		// is shown followed by a percent sign.
		double yield = stock.getYield() / 100.0;
		// Only a positive yield gets an added plus sign; zero and negative values get no prefix.
		if (yield > 0) {
			holder.profitRate
					.setText("+" + formatNumber(yield) + "%");
		} else {
			holder.profitRate.setText(formatNumber(yield) + "%");
		}
		holder.ban.setText(formatNumber(stock.getNowStockPrice()) + "/"
				+ formatNumber(stock.getStockCostPrice()));
		// Position share is scaled the same way as yield, so a stored 5000 becomes 50 before the
		// percent sign is appended.
		holder.space.setText(formatNumber(stock.getShipmentSpace()/100.0)+"%");
		// Zero gain keeps the flat color, a negative gain picks down and a positive gain picks up;
		// all three fields are recolored on every bind, so a recycled row never keeps an earlier
		// row's color.
		int color = flat;
		if (stock.getGainAmount() < 0) {
			color = down;
		} else if (stock.getGainAmount() > 0) {
			color = up;
		}
		holder.profitRate.setTextColor(color);
		holder.ban.setTextColor(color);
		holder.space.setTextColor(color);
		
		return convertView;
	}

	/**
	 * Caches the row's text views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView stockName;
		TextView profitRate;
		TextView stockCode;
		TextView ban;
		TextView space;
	}
	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}
}
