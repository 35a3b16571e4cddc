/*
 * Binds stock notification entries to list rows that show the name, the formatted code, the price
 * and the percent change. Price and change are coloured by the sign of the change, and a badge is
 * shown when the entry has any expert or notify count. Times are formatted against today's date,
 * which is captured once when the adapter is built and reused for every row.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.Date;
import java.util.List;

public class NotifyStockAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<NotifyStockBean> infoList;
	/**
	 * Written on each getView and holds the entry bound most recently.
	 */
	private NotifyStockBean info;
	private Context mContext;
	/**
	 * Captured once in the constructor and passed to getNotifyTime for every row.
	 */
	private String nowDate;//当前时间
	
	public NotifyStockAdapter(Context context,List<NotifyStockBean> infoList){
		this.mContext = context;
		this.infoList = infoList;
        mInflater=LayoutInflater.from(context);
        nowDate = UtilTool.formatShortDate(new Date());
	}
	
	@Override
	public int getCount() {
		return !UtilTool.isExtNull(infoList) ? infoList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
		// reuse it.
		if(convertView==null){
	        //准备要设置给适配器的view视图
			convertView = mInflater.inflate(R.layout.notify_stock_item, null);
	        holder = new ViewHolder();
	        holder.name = (TextView)convertView.findViewById(R.id.item_name);
	        holder.code = (TextView)convertView.findViewById(R.id.item_code);
	        holder.price = (TextView)convertView.findViewById(R.id.item_price);
	        holder.pct = (TextView)convertView.findViewById(R.id.item_PCT);
	        holder.num = (TextView)convertView.findViewById(R.id.item_num);
	        holder.time = (TextView)convertView.findViewById(R.id.item_time);
	        
	        convertView.setTag(holder);
	    }else{
	        holder = (ViewHolder)convertView.getTag();
	    }
		info = infoList.get(position);
		holder.name.setText(info.getStockName());
		holder.code.setText(UtilTool.toStockCode(info.getStockCode()));
		double pct = info.getPctPrice();
		//根据pct显示颜色
		String str = "";
		// The flat colour is the default. A positive change switches to the up colour and prefixes
		// "+", so 1.5 with pctStr "1.50" shows "+1.50%". A negative change uses the down colour
		// and adds no prefix.
		int color = mContext.getResources().getColor(R.color.flat);
		if(pct>0){
			color = mContext.getResources().getColor(R.color.up);
			str = "+";
		}else if(pct<0){
			color = mContext.getResources().getColor(R.color.down);
		}
		holder.price.setText(info.getPrice());
		holder.price.setTextColor(color);
		holder.pct.setText(str+info.getPctStr()+"%");
		holder.pct.setTextColor(color);
		// Only the badge's visibility depends on the sum; for example, 0 expert plus 2 notify
		// counts shows it. Its text is not set here.
		int count = info.getExpertCount()+info.getNotifyCount();
		if(count>0){
			holder.num.setVisibility(View.VISIBLE);
		}else{
			holder.num.setVisibility(View.GONE);
		}
		//显示时间
		if(UtilTool.isNull(info.getTime())){
			holder.time.setText("--:--");
		}else{
			holder.time.setText(UtilTool.getNotifyTime(info.getTime(),nowDate));
		}
		return convertView;
	}

    static class ViewHolder{
        TextView name;//股票名称
        TextView code;//股票代码
        TextView price;//股票价格
        TextView pct;//股票涨跌幅
        TextView num;//股票信息数
        TextView time;//信息时间
    }
}
