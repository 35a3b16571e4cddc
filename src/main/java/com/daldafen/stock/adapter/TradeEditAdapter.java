/*
 * Lists CombOptionalBean accounts as editable rows with an account name, a nickname, a warning
 * icon and a delete icon. The confirm and warning dialogs are built once in the constructor and
 * shared by all rows. Each bind attaches fresh click listeners that pass the row's bean and the
 * registered TradeOprateListener to one of those dialogs. When a warning is requested without a
 * logged-in user, the login screen opens instead.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.ui.trade.TradeWarnDialog;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.StockConfirmDialog;
import com.dalvivex.stock.R;

import java.util.List;

public class TradeEditAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CombOptionalBean> accountList;
	private Context mContext;
	private int count;
	private TradeOprateListener listener;
	private StockConfirmDialog cDialog;
	private TradeWarnDialog dialg;
	private CombOptionalBean trade;

	public TradeEditAdapter(Context c, List<CombOptionalBean> accountList) {
		this.accountList = accountList;
		mContext = c;
		mInflater = LayoutInflater.from(c);
		cDialog = new StockConfirmDialog(c);
		// Type 1 is set once here, so the shared confirm dialog keeps that mode for every row.
		cDialog.setType(1);
		dialg = new TradeWarnDialog(mContext);
	}

	@Override
	public int getCount() {
		// A null list falls back to the count field, which is 0 unless assigned.
		return accountList != null ? accountList.size() : count;
	}
	
	public void setTradeOprateListener(TradeOprateListener listener) {
		this.listener = listener;
	}

	@Override
	public CombOptionalBean getItem(int position) {
		return accountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trade_edit_item, null);
			holder = new ViewHolder();
			holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
			holder.accountName = (TextView) convertView.findViewById(R.id.item_account_name);
			holder.nicname = (TextView) convertView.findViewById(R.id.item_nicname);
			holder.warn = (ImageView) convertView.findViewById(R.id.item_warning);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// trade is shared and overwritten on each bind, so the listeners below capture the bean
		// themselves rather than read this field at click time.
		trade = accountList.get(position);
		holder.accountName.setText(trade.getAccountName());
		// The nickname is shown in parentheses, as in "(name)"; getUserInfo is dereferenced here
		// and must not return null.
		holder.nicname.setText("(" + trade.getUserInfo().getNickName() + ")");
		holder.delete.setOnClickListener(new onClickListener(trade,"delete"));
		holder.warn.setOnClickListener(new onClickListener(trade,"warn"));

		// The icon follows isFavorSpecial on every bind, replacing whatever a recycled row showed.
		if (trade.isFavorSpecial()) {
			holder.warn.setImageResource(R.drawable.warn_on);
		} else {
			holder.warn.setImageResource(R.drawable.warn_off);
		}

		return convertView;
	}

	private class onClickListener implements View.OnClickListener {
		private CombOptionalBean bean;
		private String type;

		onClickListener(CombOptionalBean bean, String type) {
			this.bean = bean;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// A "warn" click opens the login screen or the warning dialog only when a listener is
			// registered. Any other click, and a "warn" click with no listener, opens the confirm
			// dialog with the bean and the listener as it currently is.
			if ("warn".equals(type) && listener != null) {
				if(!User.isLogin()) {
					toLoginDialog();
				} else {
					dialg.setTradeOprateListener(bean, listener);
					dialg.show();
				}
			} else {
				cDialog.setTradeOprate(bean, listener);
				cDialog.show();
			}
		}

	}

	static class ViewHolder {
		ImageView delete;
		TextView accountName;
		TextView nicname;
		ImageView warn;
	}

	/**
	 * These callbacks reach the dialogs together with a bean. The listener field is read at click
	 * time, so setTradeOprateListener must be called before rows are clicked.
	 */
	public interface TradeOprateListener {
		void warnTrade(CombOptionalBean trades);
		void delTrade(CombOptionalBean trades);
	}
	
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, such as
		// an application context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
	
	
}
