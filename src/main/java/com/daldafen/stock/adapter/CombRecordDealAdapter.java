/*
 * Lists the deals of one holding period in recycled comb_record_deal_item rows. Each row shows the
 * trimmed deal time, an operation label whose background drawable depends on the deal type, the
 * share count and the deal price.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class CombRecordDealAdapter extends BaseAdapter {
	/**
	 * These are drawable resource ids for the operation label's background, not colours.
	 */
	private final int up = R.xml.round_comb_up;
	private final int down = R.xml.round_comb_down;
	private final int profit = R.xml.round_comb_profit;

	private Context context;
	private List<CombDealBean> cdb;

	public CombRecordDealAdapter(Context context, List<CombDealBean> cdb) {
		this.context = context;
		this.cdb = cdb;
	}

	@Override
	public int getCount() {
		// The list is not null-checked, so the constructor must receive a non-null list.
		return cdb.size();
	}

	@Override
	public CombDealBean getItem(int position) {
		return cdb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comb_record_deal_item, null);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txtOprate = (TextView) convertView
					.findViewById(R.id.txt_oprate);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.txt_stock_count);
			holder.txtMoney = (TextView) convertView
					.findViewById(R.id.txt_money);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CombDealBean c = cdb.get(position);
		holder.txtTime.setText(getTime(c.getDealDate()));
		String text = "";
		int dealType = c.getDealType();
		// deal types: 0 buy, 1 sell, 2-4 dividend-like entries
		if (dealType == 1) {
			text = "\u5356\u51fa";
			holder.txtOprate.setBackgroundResource(down);
		} else if (dealType == 0) {
			text = "\u4e70\u5165";
			holder.txtOprate.setBackgroundResource(up);
		} else if (dealType == 2) {
			text = "\u7ea2\u5229";
			holder.txtOprate.setBackgroundResource(profit);
		} else if (dealType == 3) {
			text = "\u7ea2\u80a1";
			holder.txtOprate.setBackgroundResource(profit);
		} else if (dealType == 4) {
			text = "\u914d\u80a1";
			holder.txtOprate.setBackgroundResource(profit);
		}

		String price = UtilTool.formatNumber(c.getStockPrice());
		holder.txtOprate.setText(text);

		int count = c.getStockCount();
		holder.txtCount.setText(formatStockNum(count));

		holder.txtMoney.setText("\u6210\u4ea4\u4ef7:" + price);

		return convertView;
	}

	private String getTime(String time) {
		time = UtilTool.formatHttpDateString(time);
		// Drops the first five characters of the formatted date and keeps the rest.
		return UtilTool.substring(time, 5, time.length());
	}

	/**
	 * Counts of 10000 or more are shown in units of 10000 with a suffix. 30000 gives the whole
	 * number 3 directly, while 25000 gives 2.5 through formatNumber. Smaller counts are shown
	 * unscaled with a different suffix.
	 */
	private String formatStockNum(int count) {
		String str = "";

		if (count >= 10000) {
			double num = (double) count / 10000d;
			int iNum = (int) num;

			if (iNum != num) {
				str = UtilTool.formatNumber(num) + "\u4e07\u80a1";
			} else {
				str = iNum + "\u4e07\u80a1";
			}
		} else {
			str = count + "\u80a1";
		}
		return str;
	}

	static class ViewHolder {
		TextView txtTime;
		TextView txtOprate;
		TextView txtCount;
		TextView txtMoney;
	}
}
