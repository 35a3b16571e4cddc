/*
 * Always reports three trade-record rows, and getItem returns the position itself. For a new row,
 * getView inflates layout_secu_item, looks up its seven text views into a ViewHolder and stores
 * the holder as the view's tag. No record data is written to the views, so every row shows the
 * layout's own contents.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 描述:我的证券 交易记录适配器
 */
public class SecuTradeItemAdapter extends BaseAdapter {

	private class ViewHolder{
		private TextView txt_name;
		private TextView txt_code;
		private TextView txt_type;
		private TextView txt_price;
		private TextView txt_amount;
		private TextView txt_date;
		private TextView txt_time;
	}
	
	private Context context;
	
	public SecuTradeItemAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at three, independent of any data.
		return 3;
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(convertView == null){
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_secu_item, null);
			holder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.txt_code = (TextView)convertView.findViewById(R.id.txt_code);
			holder.txt_type = (TextView)convertView.findViewById(R.id.txt_type);
			holder.txt_price = (TextView)convertView.findViewById(R.id.txt_price);
			holder.txt_amount = (TextView)convertView.findViewById(R.id.txt_amount);
			holder.txt_date = (TextView)convertView.findViewById(R.id.txt_date);
			holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
			
			// The holder is kept as the tag so recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			ViewHolder holder = (ViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
}
