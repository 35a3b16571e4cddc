/*
 * Binds rows for editing the user's optional stocks: code via UtilTool.toStockCode, name, an alert
 * icon, and pin-to-top and delete buttons. Top and delete are reported as Messages to the Handler
 * given by setHandler, which must be set before those buttons are tapped: what 100 with obj set to
 * the code for top, and 101 for delete, both with arg1 set to the row position. The alert icon
 * opens StockAlertDialog, which gets the same Handler, after checks on login, network and
 * delisting.
 */
package com.daldafen.stock.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.OptionalBean;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.stockinfo.StockAlertDialog;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.StockConfirmDialog;
import com.daldafen.stock.view.ToastDialog;
import com.dalvivex.stock.R;

import java.util.List;

/**
 * getView inflates edit_item itself, so the layout id 0 passed to ArrayAdapter is not used for the
 * rows built here.
 */
public class StockEditAdapter extends ArrayAdapter<OptionalBean> {
	private Context context;
	private List<OptionalBean> stockInfos;
	/**
	 * Null until setHandler is called; the top click calls sendMessage on it directly.
	 */
	private Handler mHandler;
	/**
	 * This confirm dialog and the toast dialog below are built once in the constructor and reused
	 * for every row.
	 */
	private StockConfirmDialog cDialog;
	private ToastDialog tDialog;
	private OptionalBean stock;
	/**
	 * Reported by getCount only while the list is null.
	 */
	private int count;

	public StockEditAdapter(Context c, List<OptionalBean> stocks) {
		super(c, 0, stocks);
		context = c;
		this.stockInfos = stocks;
		cDialog = new StockConfirmDialog(context);
		tDialog = new ToastDialog(context);
	}

	@Override
	public int getCount() {
		return stockInfos != null ? stockInfos.size() : count;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public OptionalBean getItem(int position) {
		return stockInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.edit_item, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.item_stock_name);
			holder.stockCode = (TextView) convertView.findViewById(R.id.item_stock_code);
			holder.warn = (ImageView) convertView.findViewById(R.id.item_warning);
			holder.top = (ImageView) convertView.findViewById(R.id.item_top);
			holder.delete = (ImageView) convertView.findViewById(R.id.item_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		stock = stockInfos.get(position);
		holder.stockCode.setText(UtilTool.toStockCode(stock
				.getStockCode()));
		holder.stockName.setText(stock.getStockName());
		boolean isWarning = stock.isWarning();
		if (isWarning) {
			holder.warn.setImageResource(R.drawable.warn_on);
		} else {
			holder.warn.setImageResource(R.drawable.warn_off);
		}
		// New listeners on each bind carry the current bean, code, name and position, so a
		// recycled row reports the item it now shows.
		holder.warn.setOnClickListener(new onWarnClickListener(stock, position));
		holder.top.setOnClickListener(new onClickListener(stock
				.getStockCode(), stock.getStockName(), position, "top"));
		holder.delete
				.setOnClickListener(new onClickListener(stock
						.getStockCode(), stock.getStockName(), position,
						"delete"));
		return convertView;
	}

	private class onWarnClickListener implements OnClickListener {
		private OptionalBean stock;

		onWarnClickListener(OptionalBean stock, int position) {
			this.stock = stock;
		}

		@Override
		public void onClick(View v) {
			// The checks run in order (login, network, delisted); the first one that fails shows
			// its prompt, and the dialog is not opened.
			if (!User.isLogin()) {
				toLoginDialog();
			} else if (!UtilTool.checkNetworkState(context)) {
				Toast.makeText(context, "你当前与网络断开，无法设置预警",
						Toast.LENGTH_SHORT).show();
			} else if(OpeStock.isDelist(stock.getStockCode())) {
				Toast.makeText(context, "该股票已退市", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Copies the row's code, name and price fields into a UserStockBean, the type that
				// StockAlertDialog is built with.
				UserStockBean info = new UserStockBean();
				info.setStockCode(stock.getStockCode());
				info.setStockName(stock.getStockName());
				info.setPrice(stock.getPrice());
				info.setPctPrice(stock.getPctPrice());
				info.setChangePctStr(stock.getPctStr());
				StockAlertDialog alertDialog = new StockAlertDialog(
						context, info, mHandler);
				alertDialog.show();
			}
		}
	}

	private class onClickListener implements OnClickListener {
		private String code;
		private String name;
		private int position;
		private String type;

		onClickListener(String stk, String name, int pos, String type) {
			code = stk;
			this.name = name;
			position = pos;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// A fresh Message per click; arg1 carries the row position for both actions.
			Message msg = new Message();
			msg.arg1 = position;
			if ("top".equals(type)) {
				// Top is sent at once, and the toast dialog then shows the stock's name.
				msg.what = 100; // top
				msg.obj = code; // stock code
				mHandler.sendMessage(msg);
				tDialog.setName(name);
				tDialog.show();
			} else {
				// Delete is not sent here; the message and the Handler are handed to the confirm
				// dialog.
				msg.what = 101; // delete
				cDialog.setHandler(mHandler, msg);
				cDialog.show();
			}
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the login screen start even when the context is not an Activity.
	 */
	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(context, LoginDialog.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	static class ViewHolder {
		TextView stockName;
		TextView stockCode;
		ImageView warn;
		ImageView top;
		ImageView delete;
	}
}
