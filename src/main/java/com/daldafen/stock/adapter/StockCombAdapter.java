/*
 * Binds a list of StockCombInfo records to rows of the stock_comb_item layout for a list view.
 * getView reuses a recycled row through its ViewHolder tag. It then fills the author header, the
 * level, the yield, the latest attached post (through initAttachment and initImage) and the
 * discussion counts. Each view that one branch shows is hidden or cleared in the other branch, so
 * a recycled row keeps nothing from its previous item. Clicks on the avatar or a thumbnail start
 * PersonInfoActivity or ImageInfoActivity through the adapter's context.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.bean.weibo.WeiboCombInfo;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.daldafen.stock.tool.WeiboContentParser;
import com.daldafen.stock.ui.image.ImageInfoActivity;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.person.PersonInfoActivity;
import com.dalvivex.stock.R;

import java.util.List;

public class StockCombAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	
	private List<StockCombInfo> infoList;
	
	/**
	 * Colors resolved once in the constructor and chosen per row by the sign of the yield; flat is
	 * also used when no yield is shown.
	 */
	private int up;
	private int flat;
	private int down;
	
	/**
	 * Holds the item of the most recent getView call and is overwritten on every call.
	 */
	private StockCombInfo info;
	
	private Context mContext;
	
	private WeiboContentParser parser;
	
	private static final int mResource = R.layout.stock_comb_item;

	public StockCombAdapter(Context c,List<StockCombInfo> list){
		infoList = list;
		mInflater = LayoutInflater.from(c);
		Resources resource = c.getResources();
		up = resource.getColor(R.color.up);
		flat = resource.getColor(R.color.flat);
		down = resource.getColor(R.color.down);
		mContext = c;
		parser = WeiboContentParser.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		// Reports 0 rows when UtilTool.isExtNull rejects the list.
		return !UtilTool.isExtNull(infoList) ? infoList.size() : 0;
	}

	@Override
	public StockCombInfo getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflation and the findViewById lookups run only when no recycled row is passed in; otherwise
	 * the holder stored as the row's tag supplies the views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.img_avatar);
			holder.nicname = (TextView)convertView.findViewById(R.id.txt_nicname);
			holder.verify = (LinearLayout)convertView.findViewById(R.id.ll_verify);
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.combProfit = (TextView)convertView.findViewById(R.id.txt_stock_profit);
			holder.txtNoBuy = (TextView)convertView.findViewById(R.id.txt_no_buy);
			holder.combTime = (TextView)convertView.findViewById(R.id.txt_comb_time);
			holder.llAttach = (LinearLayout)convertView.findViewById(R.id.ll_attach);
			holder.content = (TextView)convertView.findViewById(R.id.ctv_content);
			holder.noData = (TextView)convertView.findViewById(R.id.txt_no_data);
			holder.images = (LinearLayout)convertView.findViewById(R.id.ll_images);
			holder.image1 = (ImageView)convertView.findViewById(R.id.img_item_image1);
			holder.image2 = (ImageView)convertView.findViewById(R.id.img_item_image2);
			holder.image3 = (ImageView)convertView.findViewById(R.id.img_item_image3);
			holder.tieCount = (TextView)convertView.findViewById(R.id.txt_tie_count);
			holder.time = (TextView)convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		info = infoList.get(position);
		UserInfo uInfo = info.getUserInfo();
		// With no user info the avatar, nickname, verify views and avatar click are cleared so a
		// recycled row shows nothing of the previous row.
		if(uInfo != null){
			holder.avatar.setTag(uInfo.getImageUrl());
			DrawableManager.INSTANCE.fetchDrawable(uInfo.getImageUrl(), holder.avatar);
			holder.avatar.setOnClickListener(new ClickListener(uInfo));
			holder.nicname.setText(uInfo.getNickName());
			holder.verify.setVisibility(View.VISIBLE);
			VerifyImgGetter.getVerifyLayout(uInfo.getUserVerify(), mContext,holder.verify);
		}else{
			holder.avatar.setTag(null);
			holder.avatar.setImageDrawable(null);
			holder.avatar.setOnClickListener(null);
			holder.nicname.setText("");
			holder.verify.setVisibility(View.GONE);
		}
		holder.txtLevel.showLeve(info.getLevel(), info.getStockRank());
		holder.combTime.setText("最后更新时间 " + info.getPostUpdateTimeStr());
		int color = flat;
		// A positive account id selects the yield display; otherwise the no-buy label shows, the
		// profit text is cleared and the flat color stays.
		if(info.getAccountId() > 0){
			holder.txtNoBuy.setVisibility(View.GONE);
			holder.combProfit.setVisibility(View.VISIBLE);
			double yield = info.getYield();
			String rateStr = "";
			if (yield > 0.0) {
				rateStr = "+";
				color = up;
			} else if (yield < 0.0) {
				color = down;
			}
			// The stored yield is divided by 100 before formatting: 250 shows as formatNumber(2.5)
			// with a leading plus and a percent sign, in the up color; a negative yield gets no
			// sign prefix here and uses the down color.
			holder.combProfit.setText(rateStr  + UtilTool.formatNumber(yield/100.0)+"%");
		}else{
			holder.txtNoBuy.setVisibility(View.VISIBLE);
			holder.combProfit.setVisibility(View.GONE);
			holder.combProfit.setText("");
		}
		holder.combProfit.setTextColor(color);
		WeiboCombInfo combInfo = info.getLastMyTwitter();
		initAttachment(holder,combInfo);
		String str;
		str = "共有"+info.getPostCount()+"条讨论";
		// The second figure adds posts and comments: 3 posts and 5 comments give 8.
		int count = info.getPostCount() + info.getCommentCount();
		str += "，" + count+"人关注此帖";
		holder.tieCount.setText(str);
		return convertView;
	}
	
	/**
	 * Fills the thumbnail slot at index, or hides it when isExtNull rejects the array or the array
	 * has no entry at that index; with two URLs the third slot is hidden. The click listener keeps
	 * the whole array along with the index.
	 */
	private void initImage(String[] imageUrls,int index,ImageView img){
		if(UtilTool.isExtNull(imageUrls)){
			img.setVisibility(View.GONE);
		}else if(imageUrls.length > index){
			img.setVisibility(View.VISIBLE);
			img.setTag(imageUrls[index]);
			DrawableManager.INSTANCE.fetchDrawable(imageUrls[index], img,2);
			img.setOnClickListener(new ImageClickListener(imageUrls,index));
		}else{
			img.setVisibility(View.GONE);
		} 
	}
	
	/**
	 * With a latest post, shows its content parsed by the shared WeiboContentParser for its
	 * twitter type, its publish time and up to three thumbnails; with none, the attachment block,
	 * images and time are hidden and the no-data label is shown.
	 */
	private void initAttachment(ViewHolder holder,WeiboCombInfo weiboInfo){
		if(weiboInfo != null){
			String[] imageUrls = weiboInfo.getImgs();
			if(!UtilTool.isExtNull(imageUrls)){
				holder.images.setVisibility(View.VISIBLE);
				initImage(imageUrls,0,holder.image1);
				initImage(imageUrls,1,holder.image2);
				initImage(imageUrls,2,holder.image3);
			}else{
				holder.images.setVisibility(View.GONE);
			}
			holder.llAttach.setVisibility(View.VISIBLE);
			holder.noData.setVisibility(View.GONE);
			String type = weiboInfo.getTwitterType();
			String str = weiboInfo.getContent();
			holder.content.setText(parser.parseAll(str,type));
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText("发表时间："+weiboInfo.getPublishTimeStr());
		}else{
			holder.llAttach.setVisibility(View.GONE);
			holder.noData.setVisibility(View.VISIBLE);
			holder.content.setText("");
			holder.images.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Opens the profile of the captured user, passing its id and nickname as extras.
	 */
	private class ClickListener implements View.OnClickListener{
		private UserInfo user ;
		ClickListener(UserInfo info){
			user = info;
		}
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			intent.setClass(mContext, PersonInfoActivity.class);
			intent.putExtra("userId", user.getUserId());
			intent.putExtra("userName", user.getNickName());
			// Android requires NEW_TASK when startActivity is called from a context that is not an
			// Activity, and the adapter accepts any Context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById; stored as the row view's
	 * tag.
	 */
	static class ViewHolder{
		ImageView avatar;
		TextView nicname;
		LinearLayout verify;
		LevelText txtLevel;
		TextView combProfit;
		TextView txtNoBuy;//未建仓
		TextView combTime;
		LinearLayout llAttach;
		TextView content;
		TextView noData;
		LinearLayout images;
		ImageView image1;
		ImageView image2;
		ImageView image3;
		TextView tieCount;
		TextView time;
	}
	
	/**
	 * Opens the image viewer with the full URL array and the tapped index, so the viewer can start
	 * at that image.
	 */
	private class ImageClickListener implements View.OnClickListener{
		private String[] imageUrls;
		private int index = 0;
		ImageClickListener(String[] imgs,int index){
			this.index = index;
			imageUrls = imgs;
		}
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, ImageInfoActivity.class);
			intent.putExtra("image_index", index);
			intent.putExtra("imageUrl", imageUrls);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
