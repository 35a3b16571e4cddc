/*
 * Lists hot stock topics with formatted name, stock code and the number of related posts. Each row
 * shows either an add-to-watchlist control or an already-added label, chosen by
 * OpeStock.isOptional for the topic. Tapping add checks OpeStock.getOptionalSize against a limit,
 * then calls dao.addOptional and notifyDataSetChanged, so rows are rebound and the state is
 * checked again.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.HotStockBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.impl.StockMarketImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class HotStockAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	private List<HotStockBean> stockList;

	/**
	 * Overwritten for each row bound; the click listener gets its own HotStockBean, so it does not
	 * depend on this field.
	 */
	private HotStockBean stock;

	/** DAO对象 */
	private StockMarketDao dao;

	private int count;

	public HotStockAdapter(Context c, List<HotStockBean> stockList) {
		this.context = c;
		this.stockList = stockList;
		this.dao = new StockMarketImpl(context);
	}

	@Override
	public int getCount() {
		// When isExtNull rejects the list, the count set through setCount is returned instead; it
		// starts at 0.
		return !UtilTool.isExtNull(stockList) ? stockList.size() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public HotStockBean getItem(int position) {
		return stockList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_stock_item, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.item_stock_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.item_stock_code);
			holder.num = (TextView) convertView.findViewById(R.id.item_num);

			holder.optional = (LinearLayout) convertView.findViewById(R.id.item_optional);
			holder.optionaled = (TextView) convertView.findViewById(R.id.item_optionaled);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		stock = stockList.get(position);

		holder.stockName.setText(stock.getTopicFormatterName());
		holder.stockCode.setText(UtilTool.toStockCode(stock.getTopic()));
		holder.num.setText("相关动态" + stock.getTopicCount() + "条");

		// Watchlist state is read at bind time on every getView, so notifyDataSetChanged after an
		// add is what flips the row to the added label.
		boolean isOptional = OpeStock.isOptional(stock.getTopic());

		if (!isOptional) {
			holder.optional.setVisibility(View.VISIBLE);
			holder.optionaled.setVisibility(View.GONE);

			holder.optional.setOnClickListener(new onClickListener(stock));
		} else {
			// The add control keeps whatever listener a recycled row left on it, but it is GONE
			// here, so it cannot be tapped.
			holder.optional.setVisibility(View.GONE);
			holder.optionaled.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	// 加自选
	private class onClickListener implements View.OnClickListener {

		private HotStockBean hot;

		onClickListener(HotStockBean hot) {
			this.hot = hot;
		}

		@Override
		public void onClick(View v) {

			// The limit is 100 whether or not a user is logged in.
			int size = 100;
			if (User.isLogin()) {
				size = 100;
			}

			// A count of 99 still allows the add; a count of 100 or more shows the limit message
			// and leaves the list unchanged.
			if (OpeStock.getOptionalSize() >= size) {
				// 自选数量已达上限
				Toast.makeText(context, context.getString(R.string.user_stock_count_msg), Toast.LENGTH_SHORT).show();
			} else {
				// The addOptional call runs directly inside onClick, before the rows are redrawn.
				dao.addOptional(hot.getTopic());
				notifyDataSetChanged();
			}
		}
	}

	static class ViewHolder {

		// 股票名称
		TextView stockName;
		// 股票代码
		TextView stockCode;
		// 数目
		TextView num;

		// 加自选
		LinearLayout optional;
		// 已自选
		TextView optionaled;
	}

}
