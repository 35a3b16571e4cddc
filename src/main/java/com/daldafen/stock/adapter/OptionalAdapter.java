/*
 * Binds a list of UserStockBean to watch-list rows. Each row shows a level, a sign marker, an
 * XR/XD/DR/HK badge, the name and code, a price, one switchable column and a scrolling room title.
 * The rise, fall and flat colours and the screen width are read once in the constructor and reused
 * by every getView call. The field type, set through setType, picks the column: 1 shows the
 * percent change, 2 the change amount and 3 the turnover. Tapping that column passes the type
 * captured at bind time to ChangeListener.setType.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.constant.ChartType;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.view.ScrollTextView;
import com.dalvivex.stock.R;

import java.util.List;

public class OptionalAdapter extends BaseAdapter {

	/**
	 * Layout inflated once for each new row; recycled rows reuse it through the ViewHolder tag.
	 */
	private static final int mResource = R.layout.optional_item1;

	/** 涨 */
	private int up;
	/** 跌 */
	private int down;
	/** 平 */
	private int flat;

	protected LayoutInflater mInflater;
	/**
	 * Used by getCount only when infos is null.
	 */
	private int count;
	/**
	 * Column selector read by getPctStr; any value other than 1, 2 or 3 gives an empty column.
	 */
	private int type = 1;
	/**
	 * Screen width in pixels, handed to each row's ScrollTextView.init.
	 */
	private int width;

	/**
	 * Stored as given, so later changes to this list show up after the caller notifies the
	 * adapter.
	 */
	private List<UserStockBean> infos;

	/**
	 * May be null, in which case clicks on the column do nothing.
	 */
	private ChangeListener listener;

	public OptionalAdapter(Context c, List<UserStockBean> infos, ChangeListener listener) {
		this.infos = infos;
		this.listener = listener;
		mInflater = LayoutInflater.from(c);
		Resources res = c.getResources();
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
		
		display(c);
	}
	
	@SuppressWarnings("deprecation")
	private void display(Context c) {
		// "window" is the value of Context.WINDOW_SERVICE; getWidth is deprecated, hence the
		// SuppressWarnings annotation.
		Display display = ((WindowManager) c.getSystemService("window")).getDefaultDisplay();
		width = display.getWidth();
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return infos != null ? infos.size() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public UserStockBean getItem(int position) {
		return infos.get(position);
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
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.txtHk = (TextView) convertView.findViewById(R.id.item_hk);
			holder.txtSign = (TextView) convertView.findViewById(R.id.item_sign);
			holder.stockName = (TextView) convertView.findViewById(R.id.item_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.item_code);
			holder.price = (TextView) convertView.findViewById(R.id.item_price);
			holder.PCT = (TextView) convertView.findViewById(R.id.item_PCT);
			holder.txtTitle = (ScrollTextView) convertView.findViewById(R.id.txt_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserStockBean stock = infos.get(position);
		// 显示股票等级
		holder.txtLevel.showLeve(stock.getLevel(), stock.getStockRank());

		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// between signed and unsigned stocks.
		if (stock.isSignToday()) {
			holder.txtSign.setVisibility(View.VISIBLE);
		} else {
			holder.txtSign.setVisibility(View.INVISIBLE);
		}

		boolean isEffective = true; // 判断股票、指数的状态，在上市，暂停上市，退市类型
		boolean isDelist = false;
		boolean isSuspension = false;
		// 设置DR和港股
		String code = stock.getStockCode();
		// The badge is set on every bind because a recycled row may still show the previous
		// stock's badge.
		setView(holder, code, stock.getDrState());
		holder.stockCode.setText(UtilTool.toStockCode(code));

		String status = stock.getDealState();
		// Index codes skip the status checks, so an index row always takes the normal branch. For
		// stocks, isDelist wins first, then status "6" (not effective, and neither delisted nor
		// suspended, so the price shows "--"), then "8" (delisted) and "5" (suspended).
		if (!UtilTool.isIndex(code)) {
			if (stock.isDelist()) {// 退市股票
				isEffective = false;
				isDelist = true;
			} else if ("6".equals(status)) {// 即将退市
				isEffective = false;
			} else if ("8".equals(status)) {// 已退市
				isEffective = false;
				isDelist = true;
			} else if ("5".equals(status)) {// 停牌
				isEffective = false;
				isSuspension = true;
			}
		}

		String name = stock.getStockName();
		holder.stockName.setText(name);// 股票名称
		// Size is derived from the name by StockTool.getTxtSize with a base of 16.
		holder.stockName.setTextSize(StockTool.getTxtSize(16, name));

		/** 涨跌颜色 */
		int color;
		// Rows that are not effective never change this, so they are always drawn in the flat
		// colour.
		color = flat;

		if (isEffective) {// 正常股票

			// 最新价格
			double price = stock.getPrice();

			// 涨跌额
			double pctPrice = stock.getPctPrice();

			// Colour follows the sign of the change amount; exactly zero stays flat.
			if (pctPrice > 0) {
				color = up;
			} else if (pctPrice < 0) {
				color = down;
			}

			/** 最新价格 */
			if ("9".equals(status)) {
				// Status "9" still counts as effective, so the row gets the change colour and
				// column while the price shows the upcoming-listing text.
				holder.price.setText("即将上市");
			} else {
				holder.price.setText(UtilTool.formatNumber(code, price));
			}
			holder.price.setTextColor(color);

			/** 某类数据：涨幅、涨跌额或成交金额 */
			String str = getPctStr(type, stock);
			// A trailing space is appended to every value, matching the "-- " used for rows that
			// are not effective.
			holder.PCT.setText(str + " ");
			holder.PCT.setTextColor(color);
		} else {

			if (isDelist) {
				holder.price.setText("退市");
			} else if (isSuspension) {
				holder.price.setText("停牌");
			} else {
				holder.price.setText("--");
			}
			holder.price.setTextColor(color);
			holder.PCT.setText("-- ");
			holder.PCT.setTextColor(color);
		}
		// 设置 点击
		holder.PCT.setOnClickListener(new ClickListener(type));
		// 聊天室聊天内容
		String text = UtilTool.toStrString(stock.getRoomTitle());
		holder.txtTitle.setText(text);
		// init(width) runs before the scroll decision so the text is measured against the screen
		// width.
		holder.txtTitle.init(width);
		
		if(OpeStock.canScroll(stock.getStockCode())){
			holder.txtTitle.startScroll();
		}else{
			holder.txtTitle.stopScroll();
		}
		return convertView;
	}

	/**
	 * description:股转系统股票CQCX_XD:除权除息日 CQCX_XR:x权日 CQCX_DR：登记日 SH 和sz 市场股票 HK 沪港通，深港通
	 * 
	 * @param holder
	 * @param code
	 * @param drState
	 */
	private void setView(ViewHolder holder, String code, String drState) {
		if (!UtilTool.isIndex(code)) {
			if (ChartType.CQCX_XR.equals(drState)) {
				holder.txtHk.setText("XR");
				holder.txtHk.setBackgroundResource(R.xml.dr_round);
				holder.txtHk.setVisibility(View.VISIBLE);
			} else if (ChartType.CQCX_XD.equals(drState)) {
				holder.txtHk.setText("XD");
				holder.txtHk.setBackgroundResource(R.xml.dr_round);
				holder.txtHk.setVisibility(View.VISIBLE);
			} else if (ChartType.CQCX_DR.equals(drState)) {
				holder.txtHk.setText("DR");
				holder.txtHk.setBackgroundResource(R.xml.dr_round);
				holder.txtHk.setVisibility(View.VISIBLE);
			} else if (StockTool.isHKStock(code)) {
				holder.txtHk.setText("HK");
				holder.txtHk.setBackgroundResource(R.xml.hk_round);
				holder.txtHk.setVisibility(View.VISIBLE);
			} else {
				holder.txtHk.setText("");
				holder.txtHk.setVisibility(View.GONE);
			}
		} else {
			if (StockTool.isHKStock(code)) {
				holder.txtHk.setText("HK");
				holder.txtHk.setBackgroundResource(R.xml.hk_round);
				holder.txtHk.setVisibility(View.VISIBLE);
			} else {
				holder.txtHk.setText("");
				holder.txtHk.setVisibility(View.GONE);
			}
		}
	}

	static class ViewHolder {
		TextView stockName;// 股票名称
		TextView stockCode;// 股票代码
		LevelText txtLevel; //股票等级
		TextView price;
		TextView PCT;
		TextView txtHk;
		TextView txtSign;
		ScrollTextView txtTitle;
	}

	public interface ChangeListener {
		void setType(int type);
	}

	/**
	 * Carries the column type fixed when the row was bound and reports it on each tap.
	 */
	private class ClickListener implements View.OnClickListener {

		private int type;

		public ClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.setType(type);
			}

		}
	}

	/**
	 * Returns "" for a null stock or an unknown type. Type 1 prefixes "+" only when the change
	 * amount is positive: amount 0.5 with pct "1.23" gives "+1.23%", and amount 0 gives "1.23%".
	 * Type 2 gives the literal "0.00" for zero. Type 3 gives "--" for indexes.
	 */
	private String getPctStr(int type, UserStockBean stock) {
		String str = "";
		if (stock != null) {

			// 涨跌额
			double pctPrice = stock.getPctPrice();

			switch (type) {
			case 1:// 涨跌幅
			{
				String pct = stock.getChangePctStr();
				if (pctPrice > 0) {
					pct = "+" + pct + "%";
				} else {
					pct += "%";
				}
				str = pct;
				
			}
				break;
			case 2:// 涨跌
			{
				if (pctPrice > 0) {
					str = "+" + UtilTool.formatNumber(pctPrice);
				} else if (pctPrice < 0) {
					str = "" + UtilTool.formatNumber(pctPrice);
				} else {
					str = "0.00";
				}
			}
				break;
			case 3: {
				/** 成交金额 */
				double total = stock.getTotal();
				String code = stock.getStockCode();
				if(UtilTool.isIndex(code)){
					str = "--";
				}else{
					str = UtilTool.formatNumberStr(total);
				}
			}
				break;
			}
		}
		return str;
	}

}
