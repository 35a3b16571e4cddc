/*
 * Lists stocks with their name, code (formatted by StockTool.toHKCode) and abbreviation, plus
 * either an add-to-optional button or an "added" label. Tapping the button checks the
 * optional-list size limit from OpeStock, stores the code through StockMarketDao, marks the bean
 * and redraws, so the row switches to the label.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.impl.StockMarketImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.dalvivex.stock.R;

import java.util.List;

public class StockAdapter extends BaseAdapter {
	private Context context;
	private List<StockInfoBean> stockInfos;
	/**
	 * The bean most recently bound; each click listener keeps its own bean instead of reading this
	 * field.
	 */
	private StockInfoBean stock;
	private StockMarketDao dao;
	/**
	 * Reported by getCount only while the list is null; set from outside through setCount.
	 */
	private int count;

	public StockAdapter(Context c, List<StockInfoBean> stocks) {
		context = c;
		this.stockInfos = stocks;
		dao = new StockMarketImpl(c);
	}

	@Override
	public int getCount() {
		return stockInfos != null ? stockInfos.size() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public Object getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.title_item, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.item_stock_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.item_stock_code);
			holder.stockAbbr = (TextView) convertView.findViewById(R.id.item_stock_abbreviation);
			holder.optional = (LinearLayout) convertView.findViewById(R.id.item_optional);
			holder.optionaled = (TextView) convertView.findViewById(R.id.item_optionaled);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		stock = stockInfos.get(position);
		String name = stock.getStockName();
		holder.stockName.setText(name);
		// The size comes from StockTool.getTxtSize with a base of 15 and the text itself; the
		// abbreviation below uses the same call.
		holder.stockName.setTextSize(StockTool.getTxtSize(15, name));
		String code = stock.getStockCode();
		holder.stockCode.setText(StockTool.toHKCode(code));
		String abbr = stock.getStockAbbr();
		holder.stockAbbr.setText(abbr);
		holder.stockAbbr.setTextSize(StockTool.getTxtSize(15, abbr));

		boolean isOptional = stock.isOptional();
		// A recycled row can keep an earlier listener on the button, but when the stock is already
		// optional the button is GONE and receives no clicks.
		if (!isOptional) {
			holder.optional.setVisibility(View.VISIBLE);
			holder.optionaled.setVisibility(View.GONE);
			holder.optional.setOnClickListener(new onClickListener(stock));
		} else {
			holder.optional.setVisibility(View.GONE);
			holder.optionaled.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class onClickListener implements OnClickListener {
		private StockInfoBean stock;

		onClickListener(StockInfoBean stk) {
			stock = stk;
		}

		@Override
		public void onClick(View v) {
			int size = 100;
			// The cap is 100 entries as counted by OpeStock.getOptionalSize; at 100 or more, only
			// a message is shown and nothing is stored.
			if (OpeStock.getOptionalSize() >= size) {
				Toast.makeText(context, context.getString(R.string.user_stock_count_msg), Toast.LENGTH_SHORT).show();

			} else {
				// The bean is flagged before notifyDataSetChanged so that the rebind hides the
				// button and shows the label.
				stock.setOptional(true);
				dao.addOptional(stock.getStockCode());
				notifyDataSetChanged();
			}
		}
	}

	static class ViewHolder {
		TextView stockName;
		TextView stockCode;
		TextView stockAbbr;
		LinearLayout optional;
		TextView optionaled;
	}
}
