/*
 * Abstract base activity that adds loading-indicator helpers, a network-state layout and setup for
 * cached user and stock data. initNetwork binds the NetworkLayout view and routes its refresh and
 * no-data callbacks to hooks that subclasses can override. The loadEnd overloads that take a
 * result hand it to that layout. initUser fills the static User from saved preferences.
 * initStockLocal prepares background tasks whose results are added to OpeStock.
 */
package com.daldafen.stock;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.listener.NetworkListener;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.NetworkLayout;
import com.dalvivex.stock.R;

public abstract class ActivityQN extends ActivityParent {
	/**
	 * This stays null until initNetwork finds the view, and the result-taking loadEnd overloads do
	 * nothing while it is null.
	 */
	private NetworkLayout layout;

	protected void initNetwork() {
		// Call this after setContentView; otherwise the lookup returns null and no listener is
		// attached.
		this.layout = (NetworkLayout) this.findViewById(R.id.NetworkLayout);
		if (this.layout != null) {
			this.layout.setListener(new NetworkListener() {
				@Override
				public void onRefresh() {
					ActivityQN.this.onNetworkRefresh();
				}

				@Override
				public void onClick() {
					ActivityQN.this.onNoDataClick();
				}
			});
		}
	}

	/**
	 * These are empty hooks, so a subclass that does not override them ignores refresh and no-data
	 * clicks.
	 */
	protected void onNetworkRefresh() {
	}

	protected void onNoDataClick() {
	}

	/**
	 * The loading helpers look up their view on each call and skip silently when the current
	 * layout lacks it.
	 */
	protected void load(String message) {
		TextView txtLoading = (TextView) this.findViewById(R.id.txt_info);
		if (txtLoading != null)
			txtLoading.setText(message);
	}

	protected void loadStart() {
		LinearLayout l = (LinearLayout) this.findViewById(R.id.async_begin);
		if (l != null) {
			l.setVisibility(View.VISIBLE);
		}
	}

	protected void loadEnd() {
		LinearLayout l = (LinearLayout) this.findViewById(R.id.async_begin);
		if (l != null) {
			l.setVisibility(View.GONE);
		}
	}

	protected void loadEnd(Object obj) {
		if (this.layout != null) {
			this.layout.loadEnd(obj);
		}
	}

	protected void loadEnd(Object obj, boolean isResult) {
		if (this.layout != null) {
			this.layout.loadEnd(obj, isResult);
		}
	}

	protected void loadEnd(Object obj, boolean isResult, String strNoData) {
		if (this.layout != null) {
			this.layout.loadEnd(obj, isResult, strNoData);
		}
	}

	protected void initUser() {
		// This is skipped when already logged in, so the values User holds stay. Missing keys give
		// an id of 0 and empty strings.
		if (!User.isLogin()) {
			SharedPreferences share = this.getSharedPreferences(
					Preference.Pref_UserInfo, MODE_PRIVATE);
			User.setUserId(share.getLong(Preference.User_UserId, 0));
			User.setToken(share.getString(Preference.User_Key, ""));
			User.setNicname(share.getString(Preference.User_Nicname, ""));
			User.setImage(share.getString(Preference.User_FaceImg, ""));
		}
	}

	/**
	 * 加载股票信息
	 */
	protected void initStockLocal() {
		// This acts only when either cache is empty and mContext is set, which
		// ActivityParent.onCreate does.
		if ((UtilTool.isExtNull(OpeStock.getOptional())
				|| UtilTool.isNull(OpeStock.getDelist())) && mContext != null) {
			// One DAO is shared by both tasks. It is final so the anonymous listeners can capture
			// it.
			final StockInfoDao dao = new StockInfoImpl(mContext);
			if (UtilTool.isExtNull(OpeStock.getOptional())) {
				MFrameTask<String> task = new MFrameTask<String>();
				task.setTaskListener(new TaskListener<String>() {

					@Override
					public String doInBackground() {
						// This reads whatever id User holds, so call initUser first to have the
						// stored id loaded.
						return dao.getStockOptional(User.getUserId());
					}

					@Override
					public void onPostExecute(String result) {
						OpeStock.addOptional(result);
					}
				});
			}

			if (UtilTool.isNull(OpeStock.getDelist())) {
				MFrameTask<String> task = new MFrameTask<String>();
				task.setTaskListener(new TaskListener<String>() {

					@Override
					public String doInBackground() {
						return dao.getStockDelist();
					}

					@Override
					public void onPostExecute(String result) {
						OpeStock.addStockDelist(result);
					}
				});
			}
		}
	}
}
