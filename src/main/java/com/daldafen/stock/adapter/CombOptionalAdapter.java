/*
 * Binds CombHotBean entries to rows of the comb_market_item layout. Each entry pairs an account
 * record from getM1 with a deal record from getM2. getView reuses rows through a ViewHolder and
 * fills the lock state, market label, monthly yield, assets and position from the account record.
 * When the flag set through setType is true, it also shows the deal direction and stock name. The
 * constructor reads the up, down and flat colours once, and they are used only to colour the deal
 * direction text.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * Comb optional adapter
 */
public class CombOptionalAdapter extends ArrayAdapter<CombHotBean>{
	/**
	 * Holds only the entry most recently bound by getView; each call overwrites it.
	 */
	private CombHotBean combBean;
	private static final int mResource = R.layout.comb_market_item;
	private List<CombHotBean> accountList;
	private LayoutInflater mInflater;
	private static final int ahShares = R.xml.round_option_ah_shares;
	private static final int hkShares = R.xml.round_option_hk_shares;
	private static final int AH = 1;
	private static final int HK = 2;
	/**
	 * getView reads this flag on every bind, so a change made through setType affects only the
	 * rows bound after it.
	 */
	private boolean flag;
	private int count;
	private final int up ;
	private final int down;
	private final int flat;
	
	

	public CombOptionalAdapter(Context c,List<CombHotBean> accountList){
		super(c, mResource, accountList);
		this.accountList = accountList;
		Resources res = c.getResources();
		up = res.getColor(R.color.up);
		down = res.getColor(R.color.down);
		flat = res.getColor(R.color.flat);
		this.mInflater = LayoutInflater.from(c);
	}
	
	
	/**
	 * When the list is null or empty, no rows are reported, so getView is only asked
	 * for positions the list holds.
	 */
	public int getCount(){
		return !UtilTool.isExtNull(accountList)? accountList.size():0;
	}
	public void setCount(int count){
		 this.count = count;
	}
	
	//Whether to show the latest trade
	public void setType(boolean flag){
		this.flag = flag;
	}
	
	public CombHotBean getItem(int position){
		return accountList.get(position);
	}
	public long getItemId(int position){
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.comb_market_item, null);
			holder = new ViewHolder();
			holder.imgState = (ImageView)convertView.findViewById(R.id.img_state);
			holder.llProfitBg = (LinearLayout)convertView.findViewById(R.id.ll_profit_bg);
			holder.accountName = (TextView)convertView.findViewById(R.id.item_account_name);
			holder.txtShares = (TextView)convertView.findViewById(R.id.txt_shares);
			holder.txtProfit = (TextView)convertView.findViewById(R.id.txt_profit);
			holder.txtProfitDesc = (TextView)convertView.findViewById(R.id.txt_profit_desc);
			holder.txtAssets = (TextView)convertView.findViewById(R.id.txt_assets);
			holder.txtShipmentSpace = (TextView)convertView.findViewById(R.id.txt_shipment_space);
			holder.txtUpdateTime = (TextView)convertView.findViewById(R.id.txt_update_time);
			holder.txtShow = (TextView)convertView.findViewById(R.id.txt_show);
			holder.txtBuy = (TextView)convertView.findViewById(R.id.txt_buy);
			holder.txtStockName = (TextView)convertView.findViewById(R.id.txt_stock_name);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		combBean = accountList.get(position);
		// Every account field in the row comes from this record; the deal record is consulted only
		// for the trade label.
		CombOptionalBean account = combBean.getM1();
		int accountLockStatus = account.getAccountLockStatus();
		setState(holder.imgState,accountLockStatus,holder.txtShow);
		holder.accountName.setText(account.getAccountName());
		//0、1:A股；2：港股
		int sharesType = account.getMatchId();
		shares(sharesType,holder.txtShares);
		
		//monthly income
		double yield = account.getYieldMonth();
		setProfit(holder.txtProfit, holder.llProfitBg, yield);
		
		double money = account.getAccountAssets();
		// Amounts above 10000 are divided by 10000 and shown with 万, so 25000 becomes
		// formatNumber(2.5) plus 万; 10000 or less is shown as is.
		if(money > 10000){
			money = money/10000.0;
			holder.txtAssets.setText(formatNumber(money)+"万");
		}else{
			holder.txtAssets.setText(formatNumber(money));
		}
		// The position value is divided by 100, so 4500 is formatted as 45.0 with a percent sign.
		holder.txtShipmentSpace.setText(formatNumber(account.getShipmentSpace()/100.0)+"%");
		// Fetched before the flag check, but it is read only in the flag branch.
		CombDealBean  combM2 = combBean.getM2();
		String time = account.getOperateDate();
		time = getTime(time);
		// With the flag on, the time is shown without the update suffix, and the label beside it
		// describes the deal. An empty stock name gives the update label in the flat colour. Deal
		// type 0 gives buy in the up colour, 1 gives sell in the down colour, and any other type
		// gives an empty label in the flat colour.
		if(flag){
			int color=flat;
			String typeStr="";
			String stockName = combM2.getStockName();
			if(UtilTool.isStrNull(stockName)){
				stockName = "";
				typeStr = "更新";
			}else{
				int type = combM2.getDealType();
				if(type == 0){
					typeStr = "买入 ";
					color = up; 
				}else if(type==1){
					typeStr = "卖出";
					color = down;
				}
			}
			holder.txtBuy.setText(typeStr);
			holder.txtBuy.setTextColor(color);
			holder.txtBuy.setVisibility(View.VISIBLE);
			holder.txtUpdateTime.setText(time);
			holder.txtStockName.setText(stockName);
			holder.txtStockName.setVisibility(View.VISIBLE);
		}else{
			// With the flag off, the stock name is hidden and the time carries the update suffix
			// instead.
			holder.txtUpdateTime.setText(time+" 更新");
			holder.txtStockName.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Formats the date through UtilTool and keeps characters 5 to 16; on any exception it returns
	 * the last value assigned, which is the raw input if the first step failed.
	 */
	private String getTime(String time){
		try {
			time = UtilTool.formatHttpDateString(time);
			time = UtilTool.substring(time, 5, 16);
		} catch (Exception e) {
		}
		return time;
	}
	
	/**
	 * show stock background map
	 * @param sharesType
	 * @param txtView
	 */
	private void shares(int sharesType,TextView txtView){
		// Ids 0 and 1 both map to the A-share label and 2 to HK. Any other id leaves the text
		// empty and does not touch the background, though the view is still shown.
		String shares = "";
		switch (sharesType) {
		case 0:
		case AH:
			shares = "A股";
			txtView.setBackgroundResource(ahShares);
			break;
		case HK:
			shares = "HK";
			txtView.setBackgroundResource(hkShares);
			break;
		default:
			break;
		}
		txtView.setText(shares);
		txtView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Status 2 shows the pay icon, 1 shows the hide icon with the marker text, and any other value
	 * hides both; every branch sets both views, because a reused row would otherwise keep its old
	 * state.
	 */
	private void setState(ImageView img,int lockStatus,TextView txtShow){
		if(lockStatus == 2){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_pay);	
			txtShow.setVisibility(View.GONE);
		}else if(lockStatus == 1){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_hide);	
			txtShow.setVisibility(View.VISIBLE);
		}else{
			img.setVisibility(View.GONE);
			txtShow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set the profit text and its background
	 * @param view
	 * @param llProfitBg
	 * @param yield
	 */
	private void setProfit(TextView view,LinearLayout llProfitBg,double yield){
		// The background is chosen from the sign of the raw value, and exactly zero gets the flat
		// style. The text shows the value divided by 100, so a yield of -350 is formatted as -3.5
		// on the down background.
		int background=R.xml.round_market_flat;
		if(yield > 0){
			background = R.xml.round_market_up;
		}else if(yield < 0){
			background = R.xml.round_market_down;
		}
		view.setText(formatNumber(yield/100.0));
		llProfitBg.setBackgroundResource(background);
	}
	
	private String formatNumber(Number number){
		return UtilTool.formatNumber(number);
	}
	
	/**
	 * Caches the child views of one inflated row; it is stored as the row's tag so that rebinding
	 * skips the lookups.
	 */
	static class ViewHolder {
		ImageView imgState;
		TextView accountName;//组合名称
		LinearLayout llProfitBg;
		TextView txtProfit;//Benefits
		TextView txtProfitDesc;//Describe benefits
		TextView txtShares;//stock classification
		TextView txtAssets;//total assets
		TextView txtUpdateTime;//update time
		TextView txtShipmentSpace;//position space
		TextView txtShow;//mark the presentation
		TextView txtBuy;//trading
		TextView txtStockName;//trading stocks
	}
}
