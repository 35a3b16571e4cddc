/*
 * Binds a list of CombOptionalBean portfolio records to rows of the comb_market_item layout for an
 * Android list. getView inflates a row once, caches its child views in a ViewHolder kept as the
 * view tag, and then rebinds the item at that position through setState, shares and setProfit. The
 * type string, set through setType, picks which of three yields fills the profit cell. The helpers
 * set every view they touch on each call, because a recycled row still carries the values of the
 * item it showed before.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class CombMarketAdapter extends ArrayAdapter<CombOptionalBean>{
	/**
	 * Holds only the item most recently bound by getView; each call overwrites it, so it carries
	 * nothing from one row to the next.
	 */
	private CombOptionalBean account;
	private static final int mResource = R.layout.comb_market_item;
	private List<CombOptionalBean> accountList;
	private LayoutInflater mInflater;
	private static final int ahShares = R.xml.round_option_ah_shares;
	private static final int hkShares = R.xml.round_option_hk_shares;
	private static final int AH = 1;
	private static final int HK = 2;
	//总收益、月收益、日收益
	private String type = "";
	private int count;
	
	

	public CombMarketAdapter(Context c,List<CombOptionalBean> accountList){
		super(c, mResource, accountList);
		this.accountList = accountList;
		this.mInflater = LayoutInflater.from(c);
	}
	
	public void setType(String type){
		this.type = type;
	}
	public int getCount(){
		// When the list is null or empty, no rows are reported, so getView is never asked for
		// positions the list does not hold.
		return !UtilTool.isExtNull(accountList)? accountList.size():0;
	}
	public void setCount(int count){
		 this.count = count;
	}
	public CombOptionalBean getItem(int position){
		return accountList.get(position);
	}
	public long getItemId(int position){
		return position;
	}
	
	/**
	 * A new row is inflated and its views looked up only when convertView is null; otherwise the
	 * holder saved in the tag is reused, so findViewById runs once per row view.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.comb_market_item, null);
			holder = new ViewHolder();
			holder.imgState = (ImageView)convertView.findViewById(R.id.img_state);
			holder.accountName = (TextView)convertView.findViewById(R.id.item_account_name);
			holder.txtShares = (TextView)convertView.findViewById(R.id.txt_shares);
			holder.llProfitBg = (LinearLayout)convertView.findViewById(R.id.ll_profit_bg);
			holder.txtProfit = (TextView)convertView.findViewById(R.id.txt_profit);
			holder.txtProfitDesc = (TextView)convertView.findViewById(R.id.txt_profit_desc);
			holder.txtAssets = (TextView)convertView.findViewById(R.id.txt_assets);
			holder.txtShipmentSpace = (TextView)convertView.findViewById(R.id.txt_shipment_space);
			holder.txtUpdateTime = (TextView)convertView.findViewById(R.id.txt_update_time);
			holder.txtShow = (TextView)convertView.findViewById(R.id.txt_show);
			convertView.setTag(holder);
		}else{
			holder =(ViewHolder)convertView.getTag();
		}
		
		account = accountList.get(position);
		int accountLockStatus = account.getAccountLockStatus();
		setState(holder.imgState,accountLockStatus,holder.txtShow);
		
		holder.accountName.setText(account.getAccountName());
		
		//0、1:A股；2：港股
		int sharesType = account.getMatchId();
		shares(sharesType,holder.txtShares);
		//判断总收益、日收益、月收益 展示
		if("total".equals(type)){
			double yield = account.getYield();
			setProfit(holder.txtProfit, holder.llProfitBg, yield);
			holder.txtProfitDesc.setText("总收益(%)");
		}else if("month".equals(type)){
			double yield = account.getYieldMonth();
			setProfit(holder.txtProfit, holder.llProfitBg, yield);
			holder.txtProfitDesc.setText("月收益(%)");
		}
		if("day".equals(type)){
			double yield = account.getYieldDay();
			setProfit(holder.txtProfit, holder.llProfitBg, yield);
			holder.txtProfitDesc.setText("日收益(%)");
		}
		double money = account.getAccountAssets();
		// Amounts above 10000 are shown in units of ten thousand: 25000 becomes formatNumber(2.5)
		// followed by 万, while exactly 10000 is not above the limit and is shown unscaled.
		if(money > 10000){
			money = money/10000.0;
			holder.txtAssets.setText(formatNumber(money)+"万");
		}else{
			holder.txtAssets.setText(formatNumber(money));
		}
		// The stored position value is divided by 100 before formatting, so 4500 is passed on as
		// 45.0 and shown with a percent sign.
		holder.txtShipmentSpace.setText(formatNumber(account.getShipmentSpace()/100.0)+"%");
		String time = account.getOperateDate();
		time = getTime(time);
		holder.txtUpdateTime.setText(time+" 更新");
		return convertView;
	}
	
	/**
	 * Reformats the date through UtilTool and then keeps characters 5 to 16 of the result. Any
	 * exception is swallowed, and the method returns the last value assigned to time, which is the
	 * raw input if the first step fails.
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
	 * Lock status 2 shows the pay icon and hides the marker, 1 shows the hide icon with the
	 * marker, and any other value hides both; each branch sets both views.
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
	 * 展示股市的背景图 
	 * @param sharesType
	 * @param txtView
	 */
	private void shares(int sharesType,TextView txtView){
		String shares = "";
		// Match ids 0 and 1 both give the A-share label and background, and 2 gives HK. Any other
		// id leaves the text empty and the background as it was, yet the view is still made
		// visible.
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
	 * The background follows the sign of the raw yield, and exactly zero keeps the flat one. The
	 * text is the yield divided by 100, so 1234 is shown as formatNumber(12.34).
	 */
	private void setProfit(TextView view,LinearLayout llProfitBg,double yield){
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
	
	static class ViewHolder {
		ImageView imgState;
		TextView accountName;//组合名称
		LinearLayout llProfitBg;
		TextView txtProfit;//收益
		TextView txtProfitDesc;//收益描述
		TextView txtShares;//股市分类
		TextView txtAssets;//总资产
		TextView txtUpdateTime;//更新时间
		TextView txtShipmentSpace;//仓位空间
		TextView txtShow;//展示标记
	}
}
