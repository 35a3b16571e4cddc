/*
 * Shows forecast records as rows with the start date, a bullish, bearish or wait label, the price
 * at forecast time, and the percentage move. Labels and moves are coloured with the up, flat and
 * down colours resolved once in the constructor.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class ForecastAdapter extends BaseAdapter {
	protected LayoutInflater mInflater;
	private static final int mResource = R.layout.forecast_item;

	private List<ForecastBean.ForecastInfo> forecastInfo;

	private int up;

	private int flat;

	private int down;

	public ForecastAdapter(Context context, List<ForecastBean.ForecastInfo> forecastInfo) {
		this.forecastInfo = forecastInfo;

		mInflater = LayoutInflater.from(context);
		Resources res = context.getResources();
		// Resolved once here, so getView does not look up resources for every row.
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size is used directly.
		return forecastInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return forecastInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null) {
			view = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.txtDate = (TextView)view.findViewById(R.id.txt_date);
			holder.txtLookRoseFall = (TextView)view.findViewById(R.id.txt_look_rose_fall);
			holder.txtPrice = (TextView)view.findViewById(R.id.txt_price);
			holder.txtRoseFall = (TextView)view.findViewById(R.id.txt_rose_fall);

			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}

		ForecastBean.ForecastInfo info = forecastInfo.get(position);

		// The row date is formatted from the record's begin time through
		// formatShortHttpDateString.
		holder.txtDate.setText(UtilTool.formatShortHttpDateString(info.getBeginTime()));

		int forecast = info.getForecast();
		// 1 means up, 2 means down and any other value (0) 观望, in the flat colour.
		if(1 == forecast) {
			holder.txtLookRoseFall.setText("看涨");
			holder.txtLookRoseFall.setTextColor(up);
		}else if(2 == forecast) {
			holder.txtLookRoseFall.setText("看跌");
			holder.txtLookRoseFall.setTextColor(down);
		}else {
			holder.txtLookRoseFall.setText("观望");
			holder.txtLookRoseFall.setTextColor(flat);
		}

		// The displayed price is getBeginPrice. The move below uses getBeginPricePreRight, a
		// different field.
		holder.txtPrice.setText(info.getBeginPrice() + "");

		double bPrice = info.getBeginPricePreRight();
		double ePrice = info.getEndPrice();

		int color = flat;
		String str = "";

		// Only the sign of the difference sets colour and prefix. For example, begin 10.00 and end
		// 10.50 gives 0.5, which is up-coloured with a "+" prefix. A difference of zero stays flat
		// with no prefix, and a negative one gets the down colour and no added sign.
		double pctPrice = ePrice - bPrice;
		if(pctPrice > 0.00) {
			color = up;
			str = "+";
		}else if(pctPrice < 0.00) {
			color = down;
		}

		holder.txtRoseFall.setText(str + UtilTool.getPCTStr(ePrice, bPrice) + "%");
		holder.txtRoseFall.setTextColor(color);

		return view;
	}

	static class ViewHolder {

		// 评论日期
		TextView txtDate;
		// 看涨跌
		TextView txtLookRoseFall;
		// 预测时的价格
		TextView txtPrice;
		// 涨跌幅
		TextView txtRoseFall;
	}
}
