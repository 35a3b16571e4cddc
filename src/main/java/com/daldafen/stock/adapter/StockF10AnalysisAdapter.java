/*
 * Shows F10 analysis rows, where each row is a String[] whose first three entries fill three text
 * columns in order. getItem returns null and getItemId returns 0, so callers cannot look rows up
 * through the adapter.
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

public class StockF10AnalysisAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String[]> list;
	private String[] info;

	public StockF10AnalysisAdapter(Context context, List<String[]> list) {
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
		// info is a shared field overwritten on each bind; each array needs at least three
		// entries, or the indexing below throws ArrayIndexOutOfBoundsException.
		info = list.get(position);
		if (convertView == null) {
			// Inflated only when no recycled view is given; otherwise the views come from the
			// ViewHolder in the tag.
			convertView = mInflater.inflate(R.layout.stock_f10_analysis_item, null);
			holder = new ViewHolder();
			holder.analysis1 = (TextView) convertView.findViewById(R.id.stock_f10_analysis1);
			holder.analysis2 = (TextView) convertView.findViewById(R.id.stock_f10_analysis2);
			holder.analysis3 = (TextView) convertView.findViewById(R.id.stock_f10_analysis3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.analysis1.setText(info[0]);
		holder.analysis2.setText(info[1]);
		holder.analysis3.setText(info[2]);

		return convertView;
	}

	static class ViewHolder {
		TextView analysis1;
		TextView analysis2;
		TextView analysis3;
	}

}
