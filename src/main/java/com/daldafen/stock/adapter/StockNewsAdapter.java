/*
 * Lists StockNews items as rows showing a title, prefixed by a tag chosen from the news type, and
 * a formatted post time. Rows are recycled through a ViewHolder, and the single-line option is
 * read only when a row is first inflated.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockNews;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class StockNewsAdapter extends ArrayAdapter<StockNews> {
	private static final int mResource = R.layout.stock_news_item;
	private StockNews stocknews;
	private boolean isSingleLine;
	private List<StockNews> newsList;
	private LayoutInflater mInflater;

	/**
	 * The flag only affects rows inflated after it is set, so it should be set before the list is
	 * first shown.
	 */
	public void setSingleLine(boolean isSingleLine) {
		this.isSingleLine = isSingleLine;
	}

	public StockNewsAdapter(Context context, List<StockNews> newsList) {
		super(context, mResource, newsList);
		mInflater = LayoutInflater.from(context);
		// The list is also kept here so that getCount and getItem read the same list the base
		// class was given.
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		// Returns 0 when isExtNull reports the list as empty.
		return !UtilTool.isExtNull(newsList) ? newsList.size() : 0;
	}

	@Override
	public StockNews getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row's item is stored in the shared field stocknews before binding.
		stocknews = newsList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.stock_newsitem_name);
			// Single-line mode is applied once per inflated view and never undone, so turning the
			// flag off later leaves existing rows truncated.
			if (isSingleLine) {
				holder.name.setSingleLine();
				holder.name.setEllipsize(TextUtils.TruncateAt.END);
			}
			holder.posttime = (TextView) convertView
					.findViewById(R.id.stock_newsitem_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = stocknews.getNewsTitle();
		holder.name.setText(getTypeStr(stocknews.getNewsType()) + title);
		holder.posttime.setText(UtilTool.getNewsTime(stocknews.getDateTimeStr()));
		return convertView;
	}

	/**
	 * Types 1 and -1 map to the two tags; any other type, such as 0, gives no prefix.
	 */
	private String getTypeStr(int type) {
		return type == 1 ? "【利好】" : (type == -1 ? "【利空】" : "");
	}

	static class ViewHolder {
		TextView name;
		TextView posttime;
	}

}
