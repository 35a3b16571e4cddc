/*
 * Adapts a list of CombOptionalBean records to rows of the trade_info_item layout, and every row
 * carries the same fixed portfolio name. The constructor resolves the up, down and flat text
 * colours once. getView then inflates a row or reuses it through a ViewHolder, and fills in the
 * lock icon, market label, update date, monthly yield, assets and position.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class CombMyAdapter extends BaseAdapter{
	private Context context;
	private List<CombOptionalBean> infos;
	private CombOptionalBean info;
	
	protected LayoutInflater mInflater;
	private int count;
	
	private static final int ahShares = R.xml.round_option_ah_shares;
	private static final int hkShares = R.xml.round_option_hk_shares;
	
	private static final int AH = 1;
	private static final int HK = 2;
	
	private int down;
	private int up;
	private int flat;
	
	public CombMyAdapter(Context c,List<CombOptionalBean> infos){
		this.context = c;
		this.infos= infos;
		this.mInflater = LayoutInflater.from(context);
		Resources res = context.getResources();
		up = res.getColor(R.color.up);
		// Unlike up and down, the flat colour is a fixed grey parsed from a hex string and not
		// read from a resource.
		flat = Color.parseColor("#999999");
		down = res.getColor(R.color.down);
	}
	
	@Override
	public int getCount() {
		// With a null list the adapter reports the number given to setCount and not a list size.
		return infos != null ? infos.size() : count;
	}
	
	public void setCount(int count){
		 this.count = count;
	}
	
	@Override
	public CombOptionalBean getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		int color;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.trade_info_item, null);
			holder =new ViewHolder();
			holder.imgState = (ImageView)convertView.findViewById(R.id.img_state);
			holder.txtShares = (TextView)convertView.findViewById(R.id.txt_shares);
			holder.name = (TextView)convertView.findViewById(R.id.txt_account_name);
			holder.time = (TextView)convertView.findViewById(R.id.txt_time);
			holder.profRate = (TextView)convertView.findViewById(R.id.txt_prof);
			holder.total = (TextView)convertView.findViewById(R.id.txt_total);
			holder.space = (TextView)convertView.findViewById(R.id.txt_space);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		info = infos.get(position);
		int accountLockStatus = info.getAccountLockStatus();
		setState(holder.imgState,accountLockStatus);
		
		//0、1:A股；2：港股
		int sharesType = info.getMatchId();
		shares(sharesType,holder.txtShares);
	
		// The row shows a fixed label in place of the account name.
		holder.name.setText("我的组合");
		String updateDate = info.getOperateDate();
		// The operate date is reformatted to year-month-day before the update suffix is appended.
		holder.time.setText(UtilTool.formatHttpDateString(updateDate,"yyyy-MM-dd")+" 更新");
		
		double yield = info.getYieldMonth();
		color = flat;
		String symbol = "";
		// Only a positive yield gets an explicit plus sign and the up colour, a negative one gets
		// the down colour, and zero stays grey. A monthly yield of 250 becomes "+" plus
		// formatNumber(2.5) plus "%".
		if(yield > 0){
			symbol = "+";
			color = up;
		}else if(yield < 0){
			color = down;
		}
		holder.profRate.setText(symbol+formatNumber(yield/100.0)+"%");
		holder.profRate.setTextColor(color);
		
		double money = info.getAccountAssets();
		// Assets are shown unscaled here, with no ten-thousand unit.
		holder.total.setText(formatNumber(money));
		holder.space.setText(formatNumber(info.getShipmentSpace()/100.0)+"%");
		return convertView;
	}

	/**
	 * 展示股市的背景图 
	 * @param sharesType
	 * @param txtView
	 */
	private void shares(int sharesType,TextView txtView){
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
	 * Status 2 shows the pay icon, 1 shows the hide icon, and any other value hides the image;
	 * only the icon is changed by this adapter.
	 */
	private void setState(ImageView img,int lockStatus){
		if(lockStatus == 2){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_pay);		
		}else if(lockStatus == 1){
			img.setVisibility(View.VISIBLE);
			img.setImageResource(R.drawable.comb_hide);		
		} else{
			img.setVisibility(View.GONE);		
		}
	}
	static class ViewHolder{
		ImageView imgState;
		TextView txtShares;//股市分类
		TextView time;//更新时间
		TextView name;//组合名称
		TextView profRate;//月收益率
		TextView total;//总资产
		TextView space;//仓位空间
	}
	private String formatNumber(Number number){
		return UtilTool.formatNumber(number);
	}
}
