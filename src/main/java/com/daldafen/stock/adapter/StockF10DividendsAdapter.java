/*
 * Shows F10 dividend rows, where each row is a String[] whose first four entries fill four text
 * columns in order. getItem returns null and getItemId returns 0, so the rows can only be read
 * from the list passed to the constructor.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class StockF10DividendsAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private List<String[]> 	list;
	private String[] 		info;

	public StockF10DividendsAdapter(Context context, List<String[]> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// The count is zero whenever UtilTool.isExtNull(list) is true; otherwise it is the list
		// size.
		return !UtilTool.isExtNull(list) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// info is a shared field overwritten on each bind; each array needs at least four entries,
		// or the indexing below throws ArrayIndexOutOfBoundsException.
		info = list.get(position);
		if (convertView == null) {
			// Inflated only when no recycled view is given; otherwise the four TextViews come from
			// the ViewHolder in the tag.
			convertView = mInflater.inflate(R.layout.stock_f10_dividends_item,
					null);
			holder = new ViewHolder();
			holder.dividends1 = (TextView) convertView
					.findViewById(R.id.stock_f10_dividends1);
			holder.dividends2 = (TextView) convertView
					.findViewById(R.id.stock_f10_dividends2);
			holder.dividends3 = (TextView) convertView
					.findViewById(R.id.stock_f10_dividends3);
			holder.dividends4 = (TextView) convertView
					.findViewById(R.id.stock_f10_dividends4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Entry 0 to entry 3 map one-to-one onto the four columns, so the array's order must match
		// the layout's column order.
		holder.dividends1.setText(info[0]);
		holder.dividends2.setText(info[1]);
		holder.dividends3.setText(info[2]);
		holder.dividends4.setText(info[3]);

		return convertView;
	}

	static class ViewHolder {
		TextView dividends1;
		TextView dividends2;
		TextView dividends3;
		TextView dividends4;
	}
}
