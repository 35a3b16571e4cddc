/*
 * Binds a list of string arrays, one per row, to a four-column item showing name, price, percent
 * and change. getView reuses rows through a tagged ViewHolder and fills each column through
 * formatStr. It colours the price, percent and change columns by the sign of the fourth field,
 * using three colours read once from resources in the constructor.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 全球股市
 *
 */
public class StockGlobalAdapter extends BaseAdapter {
	
	private Context ctx;
	private int count;
	private List<String[]> globalList;
	private String[] global;
	private int up, down, flat;
	
	public StockGlobalAdapter(Context ctx, List<String[]> globalList) {
		this.ctx = ctx;
		this.globalList = globalList;
		Resources res = ctx.getResources();
		this.up = res.getColor(R.color.up);
		this.down = res.getColor(R.color.down);
		this.flat = res.getColor(R.color.flat);
	}

	@Override
	public int getCount() {
		// count caps the row number only when it is nonzero and below the list size: with 10 rows,
		// a count of 5 gives 5, while a count of 0 or 12 gives 10.
		return count !=0 && count< globalList.size() ? count : globalList.size();
	}

	@Override
	public Object getItem(int position) {
		return globalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.stock_global_item, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.stockPrice = (TextView) convertView.findViewById(R.id.txt_stock_price);
			holder.stockPercent = (TextView) convertView.findViewById(R.id.txt_stock_percent);
			holder.stockChange = (TextView) convertView.findViewById(R.id.txt_stock_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The current row is kept in the shared field global and is overwritten on every call.
		global = globalList.get(position);
		holder.stockName.setText(formatStr(global, 0));
		holder.stockPrice.setText(formatStr(global, 1));
		holder.stockPercent.setText(formatStr(global, 2));
		holder.stockChange.setText(formatStr(global, 3));
		
		// The colour comes from field 3 with "%" removed, so "-1.25%" becomes -1.25 and picks
		// down, "0.50%" picks up, and exactly zero keeps flat.
		double dou = UtilTool.toDouble(UtilTool.toString(formatStr(global, 3)).replace("%", ""));
		int color = flat;
		if(dou<0) { color = down; } 
		else if(dou>0) { color = up; }
		// All three columns are coloured on every bind, which also replaces the colour left on a
		// recycled row.
		holder.stockPrice.setTextColor(color);
		holder.stockPercent.setTextColor(color);
		holder.stockChange.setTextColor(color);
	
		return convertView;
	}
	
	/**
	 * Returns the field at index, or "" when the array is null or too short; for a three-field
	 * array, index 3 gives "".
	 */
	private String formatStr(String[] global, int index) {
		String str = "";
		if(global!=null && global.length>index) { str = global[index]; }
		return str;
	}

	public class ViewHolder {
		TextView stockName;
		TextView stockPrice;
		TextView stockPercent;
		TextView stockChange;
	}
}
