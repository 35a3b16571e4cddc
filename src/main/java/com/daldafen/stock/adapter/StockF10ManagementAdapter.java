/*
 * Shows F10 management rows, where each row is a String[] whose first six entries fill six text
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

public class StockF10ManagementAdapter extends BaseAdapter {
	private LayoutInflater	mInflater;
	private List<String[]> 	list;
	private String[] 		info;

	public StockF10ManagementAdapter(Context context, List<String[]> list) {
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
		// info is a shared field overwritten on each bind; each array needs at least six entries,
		// or the indexing below throws ArrayIndexOutOfBoundsException.
		info = list.get(position);
		if (convertView == null) {
			// Inflated only when no recycled view is given; otherwise the six TextViews come from
			// the ViewHolder in the tag.
			convertView = mInflater.inflate(R.layout.stock_f10_management_item,
					null);
			holder = new ViewHolder();
			holder.management1 = (TextView) convertView
					.findViewById(R.id.stock_f10_management1);
			holder.management2 = (TextView) convertView
					.findViewById(R.id.stock_f10_management2);
			holder.management3 = (TextView) convertView
					.findViewById(R.id.stock_f10_management3);
			holder.management4 = (TextView) convertView
					.findViewById(R.id.stock_f10_management4);
			holder.management5 = (TextView) convertView
					.findViewById(R.id.stock_f10_management5);
			holder.management6 = (TextView) convertView
					.findViewById(R.id.stock_f10_management6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Entry 0 to entry 5 map one-to-one onto the six columns, so the array's order must match
		// the layout's column order; extra entries are ignored.
		holder.management1.setText(info[0]);
		holder.management2.setText(info[1]);
		holder.management3.setText(info[2]);
		holder.management4.setText(info[3]);
		holder.management5.setText(info[4]);
		holder.management6.setText(info[5]);

		return convertView;
	}

	/**
	 * Holds the six column views found once per inflated row, so rebinding a recycled row needs no
	 * view lookups.
	 */
	static class ViewHolder {
		TextView management1;
		TextView management2;
		TextView management3;
		TextView management4;
		TextView management5;
		TextView management6;
	}
}
