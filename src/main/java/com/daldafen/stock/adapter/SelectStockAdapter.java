package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 说明：选择股票列表适配器（模拟交易选股、发帖插入股票），每行为股票名称与代码
 */
public class SelectStockAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<StockInfoBean> stockInfos;
	private StockInfoBean stock;

	public SelectStockAdapter(Context context, List<StockInfoBean> stockInfos) {
		this.stockInfos = stockInfos;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(stockInfos) ? stockInfos.size() : 0;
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
			convertView = mInflater.inflate(R.layout.select_stock_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_stock_name);
			holder.code = (TextView) convertView.findViewById(R.id.item_stock_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		stock = stockInfos.get(position);
		holder.name.setText(stock.getStockName());
		holder.code.setText(StockTool.toHKCode(stock.getStockCode()));
		return convertView;
	}

	static class ViewHolder {
		TextView name;//股票名称
		TextView code;//股票代码
	}
}
