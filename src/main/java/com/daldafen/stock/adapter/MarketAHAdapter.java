/*
 * Renders rows comparing two quotes for a stock, labelled H and A. Each row shows the name, each
 * side's price and change percentage coloured up, flat or down, and a ratio figure. The adapter
 * keeps its own list reference and overrides count and item lookup on it. setCount supplies a
 * fallback count for when that list is judged empty.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.MarketAHBean;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class MarketAHAdapter extends ArrayAdapter<MarketAHBean>{
	
	protected LayoutInflater mInflater;
	private Context context;
	private MarketAHBean info;
	private List<MarketAHBean> infos;
	private static final int mResource = R.layout.market_ah_item;
	
	/**
	 * Resolved once from resources in the constructor, so getView does no colour lookups per row.
	 */
	private int up;
	private int flat;
	private int down;
	
	/**
	 * Returned by getCount only when UtilTool.isExtNull judges infos empty; set through setCount.
	 */
	private int count;
	
	public MarketAHAdapter(Context c, List<MarketAHBean> infos) {
		super(c, mResource, infos);
		context = c;
		this.infos = infos;
		Resources res = c.getResources();
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
		mInflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return !UtilTool.isExtNull(infos) ? infos.size() : count;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public MarketAHBean getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.item_stock_name);
			holder.txtHPrice = (TextView) convertView.findViewById(R.id.txt_h_price);
			holder.txtHPct = (TextView) convertView.findViewById(R.id.txt_h_pct);
			holder.txtAPrice = (TextView) convertView.findViewById(R.id.txt_a_price);
			holder.txtAPct = (TextView) convertView.findViewById(R.id.txt_a_pct);
			holder.txtHA = (TextView) convertView.findViewById(R.id.txt_ha);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = infos.get(position);
		
		holder.stockName.setText(info.getStockName());
		holder.stockName.setTextSize(StockTool.getTxtSize(info.getStockName()));
		
		double hPrice = info.getHPrice();
		double hPct = info.getHPct();
		String hPctStr = info.getHPctStr();
		// A positive change gets the up colour and a leading plus; a negative one gets the down
		// colour and only a percent sign. Zero keeps the flat colour and the raw string with no
		// percent sign. For example, hPct 1.5 with string "1.50" shows "+1.50%". The price takes
		// the same colour as its change.
		int hColor = flat;
		if(hPct > 0) {
			hColor = up;
			hPctStr = "+" + hPctStr + "%";
		} else if(hPct < 0) {
			hColor = down;
			hPctStr += "%";
		}
		holder.txtHPrice.setText(hPrice +"");
		holder.txtHPct.setText(hPctStr);
		holder.txtHPrice.setTextColor(hColor);
		holder.txtHPct.setTextColor(hColor);
		
		double aPct = info.getAPct();
		String aPctStr = info.getAPctStr();
		int aColor = flat;
		if(aPct > 0) {
			aColor = up;
			aPctStr = "+" + aPctStr + "%";
		} else if(aPct < 0) {
			aColor = down;
			aPctStr += "%";
		}
		holder.txtAPrice.setText(info.getAPrice() + "");
		holder.txtAPct.setText(aPctStr);
		holder.txtAPrice.setTextColor(aColor);
		holder.txtAPct.setTextColor(aColor);
		
		// The ratio is scaled by 100 before UtilTool.formatNumber, so 1.25 shows as the formatted
		// value of 125 followed by "%".
		double d = info.getHA() * 100;
		holder.txtHA.setText(UtilTool.formatNumber(Double.valueOf(d)) + "%");
		
		return convertView;
	}

	static class ViewHolder {
		public TextView txtHA;
		public TextView txtAPct;
		public TextView txtHPct;
		public TextView txtAPrice;
		public TextView txtHPrice;
		public TextView stockName;		
	}
}
