/*
 * Binds a list of OptionalBean stock quotes to market_item rows. Each row shows the code, the
 * name, the price and the change percent, coloured by sign, plus an add control for stocks not yet
 * optional. On non-optional rows, getView attaches a listener that works under a cap of 100 read
 * from OpeStock. A click marks the bean optional, stores its code through StockMarketDao and calls
 * notifyDataSetChanged, so the row redraws with the optionaled label.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.dao.StockMarketDao;
import com.daldafen.stock.dao.impl.StockMarketImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class MarketAdapter extends ArrayAdapter<OptionalBean>{
	private List<OptionalBean> infos;
	private Context context;
	private StockMarketDao dao;
	private OptionalBean info;
	protected LayoutInflater mInflater;
	/**
	 * Row count reported only when UtilTool.isExtNull flags infos; it is set through setCount.
	 */
	private int count;
	public MarketAdapter(Context mContext, List<OptionalBean> infolist, String sort) {
		super(mContext, mResource, infolist);
		this.context = mContext;
		this.infos = infolist;
		dao = new StockMarketImpl(context);
		mInflater = (LayoutInflater)mContext.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(infos)? infos.size():count;
	}
	
	public void setCount(int size){
		this.count = size;
	}
	
	@Override
	public OptionalBean getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Static so the constructor can pass it to super, where instance fields cannot yet be read.
	 */
	private static final int mResource = R.layout.market_item;
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if(contentView == null){
			contentView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) contentView.findViewById(R.id.item_stock_name);
			holder.stockCode = (TextView) contentView.findViewById(R.id.item_stock_code);
			holder.stockPrice = (TextView) contentView.findViewById(R.id.item_stock_price);
			holder.PCT = (TextView) contentView.findViewById(R.id.item_PCT);
			holder.optional = (LinearLayout) contentView.findViewById(R.id.item_optional);
			holder.optionaled = (TextView) contentView.findViewById(R.id.item_optionaled);
			contentView.setTag(holder);
		}else
			holder = (ViewHolder) contentView.getTag();

		// The info field is overwritten on every call, but the listener receives the bean as an
		// argument, so drawing later rows does not change which stock a click adds.
		info = infos.get(position);
		String code = info.getStockCode();
		holder.stockCode.setText(UtilTool.toStockCode(code));
		holder.stockName.setText(info.getStockName());
		holder.stockName.setTextSize(StockTool.getTxtSize(info.getStockName()));
		double price = info.getPrice();
		double pct = info.getPct();
		
		String pctStr = "";
		int color;
		// Positive gets a "+" sign and the up colour, negative the down colour, and zero the flat
		// colour; if getPctStr gives "1.50" for pct 1.5, the row shows "+1.50%".
		if(pct > 0){
			pctStr = "+"+info.getPctStr()+ "%";
			color = context.getResources().getColor(R.color.up);
		}else{
			pctStr = info.getPctStr()+"%";
			if(pct < 0)
				color = context.getResources().getColor(R.color.down);
			else
				color = context.getResources().getColor(R.color.flat);
		}
		holder.stockPrice.setText(UtilTool.formatNumber(code, price));
		holder.stockPrice.setTextColor(color);
		holder.PCT.setText(pctStr);
		holder.PCT.setTextColor(color);
		
		boolean isOptional = info.isOptional();
		// Only rows not yet optional get a listener; on optional rows the clickable layout is
		// hidden, so a listener left over from a recycled row cannot fire.
		if(!isOptional){
			holder.optional.setVisibility(View.VISIBLE);
			holder.optionaled.setVisibility(View.GONE);
			holder.optional.setOnClickListener(new onClickListener(info,"add"));
		}else{
			holder.optional.setVisibility(View.GONE);
			holder.optionaled.setVisibility(View.VISIBLE);
		}
		return contentView;
	}

	static class ViewHolder{
		TextView stockName;
		TextView stockCode;
		TextView stockPrice;
		TextView PCT;
		LinearLayout optional;
		TextView optionaled;
	}
	
		
	private class onClickListener implements View.OnClickListener {
		
		private OptionalBean info;
		private String type;
		
		onClickListener(OptionalBean info,String type){
			this.info = info;
			this.type = type;
		}
		
		@Override
		public void onClick(View v) {
			if("add".equals(type)){
				// Adding stops once OpeStock already counts 100 optional stocks, and a toast
				// explains why.
				if(OpeStock.getOptionalSize() >= 100){
					Toast.makeText(context, 
							context.getString(R.string.user_stock_count_msg), 
							Toast.LENGTH_SHORT).show();
				}else{
					// Flags the bean first so the redraw triggered by notifyDataSetChanged swaps
					// the add control for the optionaled label.
					info.setOptional(true);
					dao.addOptional(info.getStockCode());
					notifyDataSetChanged();
				}
			
			}else{
				info.setOptional(false);
				dao.delOptional(info.getStockCode());
				notifyDataSetChanged();
			}
		}
	
	}
}
