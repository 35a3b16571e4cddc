/*
 * Shows a list of strings as rows with a name column and a code column. When type is "stock", each
 * entry is split at commas into code and name.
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

public class HotHistorydapter extends BaseAdapter {

	/** 上下文 */
	private Context context;

	private List<String> infos;
	
	private String type;

	private int count;

	public HotHistorydapter(Context c, List<String> infos, String type) {
		this.context = c;
		this.infos = infos;
		this.type = type;
	}

	@Override
	public int getCount() {
		// With a list that isExtNull rejects, the row count comes from the value last passed to
		// setCount, which starts at 0.
		return !UtilTool.isExtNull(infos) ? infos.size() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_history_item, null);
			holder = new ViewHolder();
			holder.txtStockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.txtStockCode = (TextView) convertView.findViewById(R.id.txt_stock_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String key = UtilTool.toString(infos.get(position));
		
		// Reset for every row, so a recycled view never keeps a previous code.
		String code = "";
		
		if("stock".equals(type)) {
			// For example, "600000,Name" shows "Name" with code "600000". An entry with no comma,
			// or any type other than "stock", shows the whole string as the name and leaves the
			// code blank.
			String[] str = key.split(",");
			if(null != str && str.length > 1) {
				key = str[1];
				code = str[0];
			}
		}

		holder.txtStockName.setText(key);
		holder.txtStockCode.setText(code);

		return convertView;
	}

	class ViewHolder {

		// 股票名称
		TextView txtStockName;
		// 股票代码
		TextView txtStockCode;
	}

}
