/*
 * Binds holding-period records to recycled comb_record_item rows showing the start and end date,
 * holding days, gain amount and yield, all coloured by the sign of the gain. A record marked as
 * shown expands an embedded CombRecordLayout, which loads its deals through the CombInfoDao built
 * in the constructor. That load also uses the account id and stock code stored by setInfo, so
 * setInfo should be called before rows are expanded.
 */
package com.daldafen.stock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombRecordBean;
import com.daldafen.stock.dao.CombInfoDao;
import com.daldafen.stock.dao.impl.CombInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordLayout;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CombRecordAdapter extends BaseAdapter {

	private int up;// colour for gains
	private int flat;// colour for no change
	private int down;// colour for losses

	private List<CombRecordBean> recordBeans;
	private CombInfoDao dao;
	/**
	 * Overwritten with each row's record on bind, so it only holds the most recently bound row.
	 */
	private CombRecordBean record;
	private LayoutInflater mInflater;
	private int count;// item count used when the list is empty
	private long accountId;
	private String stockCode;

	public CombRecordAdapter(Context c, List<CombRecordBean> recordBeans) {
		this.recordBeans = recordBeans;
		mInflater = LayoutInflater.from(c);

		Resources res = c.getResources();
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);

		dao = new CombInfoImpl(c);
	}

	/**
	 * Stores the account and stock that are passed to CombRecordLayout.showData for every expanded
	 * row.
	 */
	public void setInfo(long accountId, String stockCode) {
		this.accountId = accountId;
		this.stockCode = stockCode;
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(recordBeans) ? recordBeans.size() : count;
	}

	@Override
	public CombRecordBean getItem(int position) {
		return recordBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.comb_record_item, null);
			holder = new ViewHolder();
			holder.txtDate = (TextView) convertView.findViewById(R.id.txt_date);
			holder.txtDay = (TextView) convertView.findViewById(R.id.txt_day);
			holder.txtPercentage = (TextView) convertView
					.findViewById(R.id.txt_percentage);
			holder.txtIncome = (TextView) convertView
					.findViewById(R.id.txt_income);
			holder.layout = (CombRecordLayout) convertView
					.findViewById(R.id.combRecordLayout);
			holder.listView = (NoScrollListView) convertView
					.findViewById(R.id.lv_deal_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		record = recordBeans.get(position);

		String start = Convert(record.getStartDate());
		String end = Convert(record.getEndDate());

		// The end date and today are both in yyyy.MM.dd form so that daysBetween can parse them. A
		// result of 0, which daysBetween also returns when parsing fails, selects the open-ended
		// label.
		long daysBetween = daysBetween(end, getDate());
		String day = "";
		if (record.getHoldingDays() > 0) {
			day = "("+record.getHoldingDays() + "\u5929)";
		}

		// a record ending today is shown as still open
		if (daysBetween == 0) {
			holder.txtDate.setText(start + "-" + "\u81f3\u4eca");
			holder.txtDay.setText("");
		} else {
			holder.txtDate.setText(start + "-" + end);
			holder.txtDay.setText(day);
		}

		double amount = record.getGainAmount();
		String str = "";
		int color = flat;
		if (amount < 0) {
			color = down;
		} else if (amount > 0) {
			color = up;
			str = "+";
		}

		double money = record.getGainAmount();
		// Amounts above 10000 are divided by 10000 and given a unit suffix, so 25000 reaches
		// formatNumber as 2.5. Exactly 10000 and every negative amount are shown unscaled.
		if (money > 10000) {
			money = money / 10000;
			holder.txtIncome.setText(formatNumber(money) + "\u4e07");
		} else {
			holder.txtIncome.setText(formatNumber(money));
		}
		holder.txtIncome.setTextColor(color);

		// The stored yield is scaled down by 100, so 350 shows as 3.5 with a leading plus.
		double yield = record.getYield() / 100.0;
		holder.txtPercentage.setText(str + formatNumber(yield) + "%");
		holder.txtPercentage.setTextColor(color);

		// Expanded rows hide income and percentage with INVISIBLE, which keeps their space, and
		// show the record layout instead.
		if (record.isShow()) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.txtDay.setVisibility(View.VISIBLE);
			holder.txtIncome.setVisibility(View.INVISIBLE);
			holder.txtPercentage.setVisibility(View.INVISIBLE);

			// showData runs only while the record has no deal list yet.
			if (UtilTool.isExtNull(record.getDealList())) {
				holder.layout.showData(dao, record, accountId, stockCode);
			}
		} else {
			holder.layout.setVisibility(View.GONE);
			holder.txtDay.setVisibility(View.GONE);
			holder.txtIncome.setVisibility(View.VISIBLE);
			holder.txtPercentage.setVisibility(View.VISIBLE);
		}

		// Handed over on every bind so that the layout refers to this row's views, including after
		// recycling.
		holder.layout.setTxtView(holder.txtDay, holder.txtIncome,
				holder.txtPercentage);

		return convertView;
	}

	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}

	/**
	 * Converts a server date to yyyy-MM-dd and swaps the dashes for dots to match the pattern used
	 * by getDate and daysBetween.
	 */
	private String Convert(String time) {
		time = UtilTool.formatHttpDateString(time, "yyyy-MM-dd");
		time = time.replace("-", ".");
		return time;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String date = sdf.format(new Date());
		return date;
	}

	@SuppressLint("SimpleDateFormat")
	public long daysBetween(String smdate, String bdate) {
		long data = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date strat = sdf.parse(smdate);
			Date end = sdf.parse(bdate);
			data = strat.getTime() - end.getTime();
			data = data / 1000 / 60 / 60 / 24;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	static class ViewHolder {
		TextView txtDate;
		TextView txtDay;
		TextView txtIncome;
		TextView txtPercentage;

		CombRecordLayout layout;
		NoScrollListView listView;
	}
}
