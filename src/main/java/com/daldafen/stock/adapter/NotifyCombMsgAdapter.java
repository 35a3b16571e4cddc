/*
 * Lists trade notifications for followed portfolios. Each CombMsgBean becomes one sentence built
 * from the account name, the user's nickname and the deal (buy or sell, share count, stock, price
 * and turnover). That sentence goes through WeiboContentParser.parseCombMsg so its links can be
 * tapped. Each row has two actions. Follow opens TradeBusinessActivity with the deal's stock, and
 * it first sends users who are not logged in to LoginDialog. Track opens CombRecordActivity for
 * the account, stock and user of the message.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombMsgBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.ui.trade.TradeBusinessActivity;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.wbtool.LinkTouchMethod;
import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * 
 * 
 * 牛人组合调仓动态列表
 */
public class NotifyCombMsgAdapter extends BaseAdapter {

	private Context mContext;
	private List<CombMsgBean> combMsgList;
	/**
	 * Holds the message bound by the latest getView call and is replaced on every call; each
	 * listener is given its own message reference.
	 */
	private CombMsgBean combMsg;
	private WeiboContentParser parser;

	public NotifyCombMsgAdapter(Context mContext, List<CombMsgBean> combMsgList) {
		this.mContext = mContext;
		this.combMsgList = combMsgList;

		parser = WeiboContentParser.getInstance(mContext, false);
	}

	@Override
	public int getCount() {
		// When UtilTool.isExtNull reports the list as absent, the adapter shows zero rows instead
		// of calling size().
		return UtilTool.isExtNull(combMsgList) ? 0 : combMsgList.size();
	}

	@Override
	public CombMsgBean getItem(int position) {
		return combMsgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Child views are looked up only when a new row is inflated; recycled rows reuse the
			// holder from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.notify_comb_follow_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.content = (TextView) convertView.findViewById(R.id.ctv_content);
			holder.follow = (TextView) convertView.findViewById(R.id.txt_operate_follow);
			holder.track = (TextView) convertView.findViewById(R.id.txt_operate_track);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		combMsg = combMsgList.get(position);
		TradeAccountBean account = combMsg.getAInfo();
		CombDealBean dInfo = combMsg.getDInfo();

		// The sentence is built piece by piece and skips parts that are missing. With account "A",
		// nickname "N", deal type 0, 100 shares of "X", price p and turnover t, it reads "【A】N 买入
		// 100股$X，成交价格p元，成交金额t元。", where p and t are the values returned by formatNumber.
		String str = "";
		if (account != null) {
			str += "【" + account.getAccountName() + "】";
		}

		UserInfo uInfo = combMsg.getUInfo();
		if (uInfo != null) {
			str += uInfo.getNickName();
		}

		if (dInfo != null) {
			// The time is set only when deal info exists; otherwise the row keeps whatever time
			// text it already had.
			holder.time.setText(UtilTool.formatHttpDateString(dInfo.getDealDate()));

			int type = dInfo.getDealType();
			// Deal type 0 means buy; any other value is shown as sell.
			if (type == 0) {
				str += " 买入 ";
			} else {
				str += " 卖出 ";
			}

			str += dInfo.getStockCount() + "股";
			str += "$" + dInfo.getStockName();
			str += "，成交价格" + formatNumber(dInfo.getStockPrice()) + "元";
			str += "，成交金额" + formatNumber(dInfo.getTurnover()) + "元。";
		}

		holder.content.setText(parser.parseCombMsg(str, combMsg));
		// A movement method is needed for clickable spans produced by the parser to receive
		// touches.
		holder.content.setMovementMethod(LinkTouchMethod.getInstance_2());

		// Codes 1 and 2 select the follow action and the track action in ClickListener.onClick.
		holder.follow.setOnClickListener(new ClickListener(1, combMsg));
		holder.track.setOnClickListener(new ClickListener(2, combMsg));
		return convertView;
	}

	/**
	 * Wraps UtilTool.formatNumber for the price and turnover text.
	 */
	private String formatNumber(Number number) {
		return UtilTool.formatNumber(number);
	}

	/**
	 * 跳转到登录页面
	 */
	private void toLoginDialog() {
		// NEW_TASK lets this start work even when mContext is not an Activity.
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	class ViewHolder {
		TextView follow;
		TextView track;
		TextView time;
		TextView content;
	}

	private class ClickListener implements View.OnClickListener {
		/**
		 * 1 opens stock trading, 2 opens the portfolio record; any other value makes a click do
		 * nothing.
		 */
		private int type = 0; // 1：股票交易；2：调仓记录
		private CombMsgBean combMsg;

		public ClickListener(int type, CombMsgBean combMsg) {
			this.type = type;
			this.combMsg = combMsg;
		}

		@Override
		public void onClick(View v) {
			if (type == 1) {
				// Only the trading action requires login. When the user is not logged in, the
				// click opens the login dialog and does not start trading.
				if (!User.isLogin()) {
					toLoginDialog();
				} else {
					Intent i = new Intent();
					i.setClass(mContext, TradeBusinessActivity.class);
					// Stock extras are added only when deal info exists, so trading can also open
					// with no stock preset.
					if (combMsg != null && combMsg.getDInfo() != null) {
						i.putExtra("stockCode", combMsg.getDInfo().getStockCode());
						i.putExtra("stockName", combMsg.getDInfo().getStockName());
					}
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			} else if (type == 2) {
				// Tracking needs no login. isSelf false marks the record as someone else's
				// portfolio, and account extras are added only when account info exists.
				Intent i = new Intent();
				i.setClass(mContext, CombRecordActivity.class);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", false);

				TradeAccountBean tab = combMsg.getAInfo();
				if (tab != null) {
					bundle.putLong("accountId", tab.getAccountId());
					bundle.putString("accountName", tab.getAccountName());
				}

				CombDealBean dInfo = combMsg.getDInfo();
				if (dInfo != null) {
					// These extras go straight onto the intent, while the bundle below is merged
					// in by putExtras; both end up in the same extras.
					i.putExtra("stockCode", dInfo.getStockCode());
					i.putExtra("stockName", dInfo.getStockName());
				}

				// The message's user info is passed as a Serializable and may be null when the
				// message has none.
				bundle.putSerializable("userInfo", combMsg.getUInfo());
				i.putExtras(bundle);

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		}
	}
}
