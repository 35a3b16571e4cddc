package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.Date;
import java.util.List;

/**
 * 说明：个股预警信息适配器
 */
public class NotifyStockInfoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NotifyBean> warnList;
	private NotifyBean warn;
	private String nowDate;//当前时间

	public NotifyStockInfoAdapter(Context context, List<NotifyBean> warnList) {
		this.warnList = warnList;
		mInflater = LayoutInflater.from(context);
		// The date is taken once, as in NotifyStockAdapter, and the row times are shown against it.
		nowDate = UtilTool.formatShortDate(new Date());
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(warnList) ? warnList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return warnList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notify_stock_info_item, null);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		warn = warnList.get(position);
		holder.content.setText(warn.getContent());
		//显示时间
		if (UtilTool.isNull(warn.getTime())) {
			holder.time.setText("--:--");
		} else {
			holder.time.setText(UtilTool.getNotifyTime(warn.getTime(), nowDate));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView content;//预警内容
		TextView time;//预警时间
	}
}
