/*
 * Shows traded stocks in recycled trade_stock_item rows: the formatted code, the name, the gain
 * amount coloured by its sign, and a state label. For a closed position, the label is followed by
 * the date of the last update.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.trade.TradeStockBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class CombStatAdapter extends BaseAdapter {
	private List<TradeStockBean> stockInfos;
	protected LayoutInflater mInflater;

	private int down;
	private int up;
	private int flat;

	/**
	 * Overwritten with each row's bean during getView.
	 */
	private TradeStockBean stock;

	private static final int mResource = R.layout.trade_stock_item;

	public CombStatAdapter(Context context, List<TradeStockBean> stockInfos) {
		this.stockInfos = stockInfos;
		mInflater = LayoutInflater.from(context);

		// Colours are looked up once here and reused on every bind.
		down = context.getResources().getColor(R.color.down);
		up = context.getResources().getColor(R.color.up);
		flat = context.getResources().getColor(R.color.flat);
	}

	@Override
	public int getCount() {
		// A list flagged by isExtNull counts as zero rows, so no positions are requested from it.
		return !UtilTool.isExtNull(stockInfos) ? stockInfos.size() : 0;
	}

	@Override
	public TradeStockBean getItem(int position) {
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
					.findViewById(R.id.txt_stock_name);
			holder.stockCode = (TextView) convertView
					.findViewById(R.id.txt_stock_code);
			holder.profitInfo = (TextView) convertView
					.findViewById(R.id.txt_profit_info);
			holder.state = (TextView) convertView.findViewById(R.id.txt_state);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);

			convertView.setTag(holder);
		} else {
			// reuse the recycled view's holder
			holder = (ViewHolder) convertView.getTag();
		}

		stock = stockInfos.get(position);

		holder.stockCode.setText(UtilTool.toStockCode(stock.getStockCode()));
		holder.stockName.setText(stock.getStockName());

		String amount = formatNumber(stock.getGainAmount());
		if (stock.getYield() / 100.0 > 0) {
			holder.profitInfo.setText(amount);
		} else {
			holder.profitInfo.setText(amount);
		}

		// Colour follows the sign of the gain amount, not the yield: negative is down, positive is
		// up and zero is flat.
		int color = flat;
		if (stock.getGainAmount() < 0) {
			color = down;
		} else if (stock.getGainAmount() > 0) {
			color = up;
		}
		holder.profitInfo.setTextColor(color);

		if (stock.getState() == 1) {// state 1 = position held
			holder.state.setText("\u6301\u4ed3\u4e2d");
			// Text is cleared as well as hidden so that a recycled row cannot carry over the date
			// of a closed position.
			holder.time.setText("");
			holder.time.setVisibility(View.GONE);
		} else {// position closed
			holder.state.setText("\u5df2\u6e05\u4ed3");

			// Only the first 10 characters of the formatted update date are shown. With no update
			// date, the time view is cleared and hidden.
			if (!UtilTool.isNull(stock.getUpdateDate())) {
				String date = UtilTool.formatHttpDateString(stock
						.getUpdateDate());
				holder.time.setText(UtilTool.substring(date, 0, 10));// update date
				holder.time.setVisibility(View.VISIBLE);
			} else {
				holder.time.setText("");
				holder.time.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}

	static class ViewHolder {
		TextView stockCode;
		TextView stockName;
		TextView profitInfo;
		TextView state;
		TextView time;
	}
}
