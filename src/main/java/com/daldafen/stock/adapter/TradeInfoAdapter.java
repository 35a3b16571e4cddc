/*
 * Binds TradeAccountBean records to rows of the trade_info_item layout, showing each account's
 * lock state, name, update date, monthly yield, total assets and position share. The adapter keeps
 * its own list reference and serves getCount, getItem and getView from it rather than from the
 * ArrayAdapter storage. getView reuses rows through a ViewHolder tag and colors the row background
 * by the sign of the monthly yield.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class TradeInfoAdapter extends ArrayAdapter<TradeAccountBean> {


	protected LayoutInflater mInflater;

	private Context context;

	private List<TradeAccountBean> infos;

	private int up;
	/**
	 * Unlike up and down, flat is a fixed gray rather than a color resource.
	 */
	private int flat;
	private int down;

	private TradeAccountBean info;
	
	/**
	 * Row count reported only while the list is null; set through setCount.
	 */
	private int count ;

	public TradeInfoAdapter(Context context, List<TradeAccountBean> list) {
		super(context, mResource, list);
		this.context = context;
		this.infos = list;
		mInflater = LayoutInflater.from(this.context);
		Resources resource = context.getResources();
		up = resource.getColor(R.color.up);
		flat = Color.parseColor("#999999");
		down = resource.getColor(R.color.down);
	}

	public int getCount() {
		return infos != null ? infos.size() : count;
	}
	
	public void setCount(int count){
		this.count = count;
	}

	public TradeAccountBean getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.imgState = (ImageView) convertView
					.findViewById(R.id.img_state);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.ll_layout);
			holder.name = (TextView) convertView
					.findViewById(R.id.txt_account_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.profRate = (TextView) convertView.findViewById(R.id.txt_prof);
			holder.total = (TextView) convertView.findViewById(R.id.txt_total);
			holder.space = (TextView) convertView.findViewById(R.id.txt_space);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = infos.get(position);
		setState(holder.imgState,info.getAccountLockStatus());
		holder.name.setText(info.getAccountName());
		holder.time.setText(UtilTool.formatHttpDateString(info.getOperateDate(), "yyyy-MM-dd")+" 更新");
		 int color = flat;
		String rateStr = "";
		double yield = info.getYieldMonth();
		if (yield > 0.0) {
			rateStr = "+";
			color = up;
		} else if (yield < 0.0) {
			color = down;
		}
		// Monthly yield is divided by 100: 250 shows formatNumber(2.5) plus a percent sign,
		// prefixed with a plus, on the up background; zero keeps the gray.
		holder.profRate.setText( rateStr + formatNumber(yield/100) + "%");
		holder.layout.setBackgroundColor(color);
		double money = info.getAccountAssets();
		// Assets above 10000 are shown in units of ten thousand with the 万 suffix: 25000 becomes
		// formatNumber(2.5) plus 万, while exactly 10000 stays unscaled.
		if(money > 10000){
			money = money / 10000;
			holder.total.setText(formatNumber(money) + "万");
		}else{
			holder.total.setText(formatNumber(money));
		}	
		holder.space.setText(formatNumber(info.getShipmentSpace()/100.0)+"%");
		return convertView;
	}

	static class ViewHolder {
		ImageView imgState;
		LinearLayout layout;
		TextView name;
		TextView time;
		TextView profRate;
		TextView total;
		TextView space;
	}
	
	/**
	 * Lock status 2 and 1 each show their own badge drawable; any other value hides the badge.
	 */
	private void setState(ImageView img,int state){
		if(state == 2){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_pay);
		}else if(state == 1){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_hide);
		}else{
			img.setVisibility(View.GONE);
		}
	}
	
	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}
	
	/**
	 * Static, so it is set before the constructor passes it to the ArrayAdapter super call.
	 */
	private static final int mResource = R.layout.trade_info_item;
}
