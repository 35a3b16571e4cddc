/*
 * Binds industry ranking entries to rows showing the industry name, its percentage change and a
 * stock name. Although it extends ArrayAdapter, it keeps its own reference to the list and
 * overrides count, item and view lookup to read from that list directly. The change text gets a
 * plus sign and the up color when positive, the down color when negative, and the flat color at
 * zero.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/***
 * 说明：行业榜列表
 * */
public class MarketInfoAdapter extends ArrayAdapter<MarketTopBean> {
	protected LayoutInflater mInflater;
	/** 行业信息 */
	private MarketTopBean bean;
	/** 行业信息列表 */
	private List<MarketTopBean> infoList;
	private Context context;
	private static final int mResource = R.layout.market_info_item;
	
	/***
	 * 说明：行业排行榜列表构造函数
	 * 
	 * @param c
	 *            上下文
	 * @param infoList
	 *            行业列表
	 */
	public MarketInfoAdapter(Context c, List<MarketTopBean> infoList) {
		// The superclass receives the same list and layout, but the overrides below read from
		// infoList instead.
		super(c, mResource, infoList);
		this.context = c;
		this.infoList = infoList;
		// Getting the inflater through the system service gives the same inflater
		// LayoutInflater.from would return for this context.
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return !UtilTool.isExtNull(infoList) ? infoList.size() : 0;
	}

	@Override
	public MarketTopBean getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.tradeName = (TextView) convertView
					.findViewById(R.id.item_trade_name);
			holder.PCT = (TextView) convertView.findViewById(R.id.item_PCT);
			holder.stockName = (TextView) convertView
					.findViewById(R.id.item_stock_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = infoList.get(position);
		holder.tradeName.setText(bean.getTradeName());
		// The numeric change decides sign and color, while the preformatted string from
		// getTradePctStr is what gets displayed; for example a value of 1.5 with the string "1.50"
		// shows "+1.50%" in the up color.
		double per = bean.getTradePctPrice();
		int color;
		String str;
		if (per > 0) {
			str = "+" + bean.getTradePctStr() + "%";
			color = context.getResources().getColor(R.color.up);
		} else {
			str = bean.getTradePctStr() + "%";
			// Zero reaches this branch with no sign added and takes the flat color.
			if (per < 0)
				color = context.getResources().getColor(R.color.down);
			else
				color = context.getResources().getColor(R.color.flat);
		}
		holder.PCT.setText(str);
		holder.PCT.setTextColor(color);

		holder.stockName.setText(bean.getStockName());
		return convertView;
	}

	static class ViewHolder {
		TextView tradeName;
		TextView PCT;
		TextView stockName;
	}
}
