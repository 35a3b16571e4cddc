/*
 * Lists items for sale, showing for each one the name, date, price, buyer count and title. It also
 * shows a colored badge giving the share of users who rated the item as worth it. Each row's post
 * link opens a detail screen for that item's twitterId, and rows are reused through a ViewHolder.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.money.WaresBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.page.PageWeiboInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 商品适配器
 * @ClassName: WaresAdapter 
 */
public class WaresAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private WaresBean wares;
	private List<WaresBean> waresList;
	public WaresAdapter(Context context,List<WaresBean> waresList) {
		super();
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.waresList=waresList;
	}
	
	public int getCount() {
		// Returns 0 when UtilTool.isExtNull reports the list as absent.
		return !UtilTool.isExtNull(waresList)?waresList.size():0;
	}
	
	public Object getItem(int position) {

		return waresList.get(position);
	}
	public long getItemId(int position) {
		// Every row reports id 0 whatever its position.
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.wares_sell_item, null);
			holder=new ViewHolder();
			holder.llPercent=(LinearLayout)convertView.findViewById(R.id.ll_percent);
			holder.txtPercent=(TextView)convertView.findViewById(R.id.txt_percent);
			holder.txtName=(TextView)convertView.findViewById(R.id.txt_stock_name);
			holder.txtTime=(TextView)convertView.findViewById(R.id.txt_time);
			holder.txtSellPrice=(TextView)convertView.findViewById(R.id.txt_sell_price);
			holder.txtSellCount=(TextView)convertView.findViewById(R.id.txt_sell_count);
			holder.txtTitle=(TextView)convertView.findViewById(R.id.txt_wares_title);
			holder.txtWeibo=(TextView)convertView.findViewById(R.id.txt_weibo);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		wares=waresList.get(position);
		
		// 值得比例及其背景颜色
		initPercent(holder,wares);
		holder.txtName.setText(wares.getStockName());
		holder.txtTime.setText(UtilTool.formatShortHttpDateString(wares.getCreateDate()));
		// The price is shown with the coupon unit and the buyer count with the portion unit.
		holder.txtSellPrice.setText(wares.getGoodsPrice()+"牛券");
		holder.txtSellCount.setText(wares.getBuyUserCount()+"份");
		holder.txtTitle.setText(wares.getGoodsTitle());
		// A new listener is attached on each bind so a recycled row opens the post of the item it
		// now shows.
		holder.txtWeibo.setOnClickListener(new ClickListener(wares.getTwitterId()));
	
		return convertView;
	}
	static class ViewHolder {
		LinearLayout llPercent;
		TextView txtPercent; // 值得比例百分比
		TextView txtName;
		TextView txtTime;
		TextView txtSellPrice;
		TextView txtSellCount;
		TextView txtTitle;
		TextView txtWeibo;
	}
	//初始化 值得比例及其背景颜色
	private void initPercent(ViewHolder holder, WaresBean wares) {
		// The badge value is worth votes as a whole-number percentage of all votes.
		int worth=wares.getWorthUserCount();// 认为值得的用户数
		int notWorth=wares.getNotWorthUserCount();// 认为不值得的用户数
		int total=worth+notWorth;
		// With no votes the badge shows 0 on blue, which also avoids dividing by zero.
		if (total>0){
			// Integer division truncates: 2 worth and 1 not worth give 200/3 = 66, which is at
			// least 60 and gets the red background; below 30 is blue and 30 to 59 is orange.
			int percent=worth*100/total;
			holder.txtPercent.setText(""+percent);
			if (percent<30) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_blue);
			}else if (percent<60) {
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_orange);
			}else{
				holder.llPercent.setBackgroundResource(R.xml.wares_bg_red);
			}
		}else {
			holder.txtPercent.setText("0");
			holder.llPercent.setBackgroundResource(R.xml.wares_bg_blue);
		}
		
	}

	/**
	 * 查看微博点击监听
	 */
	private class ClickListener implements View.OnClickListener{
		private long weiboId;
		ClickListener(long weiboId){
			this.weiboId=weiboId;
		}
		public void onClick(View v) {
			// Opens the detail activity with the post id under the key WeiboId.
			Intent i = new Intent(mContext, PageWeiboInfoActivity.class);
			//传递微博Id过去
			i.putExtra("WeiboId", weiboId);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		}
	}

}
