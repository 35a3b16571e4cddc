/*
 * Binds each recommended portfolio entry to a recycled comb_recom_item row. Each row shows the
 * owner's nickname, avatar, verification badges and level, the monthly and total yield, and the
 * latest deal's stock and buy price. Child views are cached in a ViewHolder kept in the row's tag.
 * Each bind attaches a new ClickListener that holds that row's m1 and m2 beans. A tap either opens
 * the login dialog or, once logged in, starts the trade screen for the deal's stock and then
 * reports a statistics event.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.DrawableManager;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.level.LevelText;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.VerifyImgGetter;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CombRecomAdapter extends ArrayAdapter<CombHotBean> {
	private int up;// colour for gains
	private int flat;// colour for no change
	private int down;// colour for losses
	private List<CombHotBean> combHotList;
	private Context mContext;
	/**
	 * Overwritten with the current row's bean on every getView call, so it only holds the most
	 * recently bound row. Row data needed for clicks is captured in ClickListener instead.
	 */
	private CombHotBean combHotBean;
	private int count;// item count used when the list is empty

	private static final int mResource = R.layout.comb_recom_item;
	private LayoutInflater mInflater;

	public CombRecomAdapter(Context c, List<CombHotBean> combHotList) {
		super(c, mResource, combHotList);
		this.mContext = c;
		this.combHotList = combHotList;

		mInflater = LayoutInflater.from(c);

		Resources res = c.getResources();
		// Colours are resolved once here so that setProfit can colour every row without a resource
		// lookup on each bind.
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
	}

	@Override
	public int getCount() {
		// Uses the list size whenever isExtNull does not flag the list. Otherwise it falls back to
		// the value given to setCount, which stays 0 until that is called.
		return !UtilTool.isExtNull(combHotList) ? combHotList.size() : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public CombHotBean getItem(int position) {
		return combHotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		ViewHolder holder;

		// Only a freshly inflated view looks up its children. A recycled view reuses the holder
		// stored in its tag, so the tag must be set below.
		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			holder = new ViewHolder();
			holder.imgUserAvatar = (ImageView) convertView.findViewById(R.id.img_user_avatar);
			holder.accountName = (TextView) convertView.findViewById(R.id.txt_account_name);
			holder.llUserVerify = (LinearLayout) convertView.findViewById(R.id.ll_user_verify);
			holder.txtLevel = (LevelText) convertView.findViewById(R.id.txt_level);
			holder.txtShares = (TextView) convertView.findViewById(R.id.txt_shares);
			holder.txtMonthProfit = (TextView) convertView.findViewById(R.id.txt_month_profit);
			holder.txtStockName = (TextView) convertView.findViewById(R.id.txt_stock_name);
			holder.txtBuyPrice = (TextView) convertView.findViewById(R.id.txt_buy_price);
			holder.txtTotalProfit = (TextView) convertView.findViewById(R.id.txt_total_profit);
			holder.txtOpeBuy = (TextView) convertView.findViewById(R.id.txt_ope_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// m1 supplies the user info and yields, and m2 supplies the latest deal. Neither is
		// null-checked, so every bean in the list must carry both.
		combHotBean = combHotList.get(position);

		CombOptionalBean combM1 = combHotBean.getM1();

		UserInfo userInfo = combM1.getUserInfo();
		holder.accountName.setText(userInfo.getNickName());
		// avatar
		DrawableManager.INSTANCE.fetchDrawable(userInfo.getImageUrl(), holder.imgUserAvatar);
		// verification badges
		VerifyImgGetter.getVerifyLayout(userInfo.getUserVerify(), mContext, holder.llUserVerify);
		// level
		String[] m3 = combHotBean.getM3();
		// m3 is read at [0] and [1], so a non-empty array needs at least two entries; when it is
		// empty the level view is hidden.
		if (!UtilTool.isExtNull(m3)) {
			holder.txtLevel.setVisibility(View.VISIBLE);
			holder.txtLevel.showLeve(UtilTool.toInteger(m3[0]), UtilTool.toInteger(m3[1]));
		} else {
			holder.txtLevel.setVisibility(View.GONE);
		}

		// monthly yield
		double yieldMonth = combM1.getYieldMonth();
		setProfit(holder.txtMonthProfit, yieldMonth);

		// total yield
		double yield = combM1.getYield();
		setProfit(holder.txtTotalProfit, yield);

		CombDealBean combM2 = combHotBean.getM2();
		String stockCode = combM2.getStockCode();
		String stockName = combM2.getStockName();
		double stockPrice = combM2.getStockPrice();
		String date = combM2.getDealDate();

		holder.txtStockName.setText(stockName + "(" + stockCode + ")");
		// The price is formatted by UtilTool and followed by the trimmed deal time from getTime.
		holder.txtBuyPrice.setText("\u4e70\u5165\u4ef7 " + formatNumber(stockPrice) + "   (" + getTime(date) + ")");
		// A new listener is attached on every bind so that a recycled row never keeps the previous
		// row's beans.
		holder.txtOpeBuy.setOnClickListener(new ClickListener(combM1, combM2));

		return convertView;
	}

	/**
	 * Reformats the deal date and keeps the characters from index 5 up to 16. If either step
	 * throws, whatever value time held at that moment is returned.
	 */
	private String getTime(String time) {
		try {
			time = UtilTool.formatHttpDateString(time);
			time = UtilTool.substring(time, 5, 16);
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Scales the yield down by 100 before formatting and picks the colour and sign from it. For
	 * example, 1234 becomes 12.34 with a leading plus and the up colour, -50 becomes -0.5 with no
	 * prefix added here and the down colour, and exactly 0 stays flat.
	 */
	private void setProfit(TextView txtView, double yield) {
		String str = "";
		int color = flat;

		if (yield > 0) {
			color = up;
			str = "+";
		} else if (yield < 0) {
			color = down;
		}
		txtView.setText(str + formatNumber(yield / 100) + "%");
		txtView.setTextColor(color);
	}

	private String formatNumber(Number num) {
		return UtilTool.formatNumber(num);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because mContext need not be an Activity when starting
	 * one.
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	/**
	 * Reports the "follow_buy" statistics event.
	 */
	private void onEvent(CombOptionalBean m1) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		// With a null m1 the event is still sent, just with an empty map.
		if (m1 != null) {
			map.put("AccountId", m1.getAccountId());
			map.put("UserId", m1.getUserInfo().getUserId());
		}
		
		QnStatAgent.onEvent(mContext, "follow_buy", map);
	}

	/**
	 * Opens the trade screen for the deal's stock, or the login dialog when not logged in.
	 */
	private class ClickListener implements View.OnClickListener {
		private CombOptionalBean m1;
		private CombDealBean deal;

		ClickListener(CombOptionalBean m1, CombDealBean deal) {
			this.m1 = m1;
			this.deal = deal;
		}

		@Override
		public void onClick(View view) {
			// Login is checked at tap time, not bind time, so a user who logs in later reaches the
			// trade screen without the row being rebound.
			if (!User.isLogin()) {
				toLoginDialog();
			} else {
				Intent i = new Intent();
				i.setClass(mContext, TradeBusinessActivity.class);
				// Without a deal, the trade screen starts with no stock extras.
				if (deal != null) {
					i.putExtra("stockCode", deal.getStockCode());
					i.putExtra("stockName", deal.getStockName());
				}
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				
				// The event is reported only on the logged-in path, after the trade screen has
				// been started.
				onEvent(m1);
			}

		}
	}

	static class ViewHolder {
		ImageView imgUserAvatar;
		TextView accountName;
		LinearLayout llUserVerify;
		LevelText txtLevel;
		TextView txtShares;
		TextView txtMonthProfit;
		TextView txtStockName;
		TextView txtBuyPrice;
		TextView txtTotalProfit;
		TextView txtOpeBuy;
	}
}
