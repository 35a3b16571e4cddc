/*
 * Shows MoneyDealBean account changes in money_deal_item rows: a short date, the balance, the
 * change type and the signed amount coloured by direction.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.money.MoneyDealBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class MoneyDealAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<MoneyDealBean> dealList;
	public MoneyDealAdapter(Context mContext,List<MoneyDealBean> dealList){
		this.dealList = dealList;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, since size() is called on it directly.
		return dealList.size();
	}

	@Override
	public Object getItem(int position) {
		return dealList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parsed once per adapter instance rather than on every getView call.
	 */
	private int colorGreen = Color.parseColor("#32CD32");
	private int colorPink = Color.parseColor("#FF4040");
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.money_deal_item, null);
			holder = new ViewHolder();
			holder.txtMoneyDate = (TextView) view.findViewById(R.id.txt_money_date);
			holder.txtAmountOf = (TextView) view.findViewById(R.id.txt_amount_of);
			holder.txtRewards = (TextView) view.findViewById(R.id.txt_rewards);
			holder.txtMoney = (TextView) view.findViewById(R.id.txt_money);
			view.setTag(holder);
		} else
			holder = (ViewHolder) view.getTag();
		
		MoneyDealBean deal = dealList.get(position);
		holder.txtMoneyDate.setText(UtilTool.formatShortHttpDateString(deal.getCreatetime()));
		holder.txtAmountOf.setText("余额: "+deal.getBalance());
		holder.txtRewards.setText(deal.getChangeFormatType());
		
		// Zero or positive deltas use the pink colour and negative deltas use green, so a delta of
		// 0 shows pink and -5 shows green.
		int color = colorGreen;
		if(deal.getDelta() >= 0)
			color = colorPink;
		else
			color = colorGreen;
		
		// Concatenating with an empty string turns the delta into text as Java prints its type,
		// with no "+" added for positive values.
		holder.txtMoney.setText(deal.getDelta()+"");
		holder.txtMoney.setTextColor(color);
		
		return view;
	}
	

	static class ViewHolder{
		private TextView txtMoneyDate;
		private TextView txtAmountOf;
		private TextView txtRewards;
		private TextView txtMoney;
	}
}
