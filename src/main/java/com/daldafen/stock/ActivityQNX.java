/*
 * Abstract base activity that runs one load defined by the subclass each time startTask is called.
 * StockTask, an AsyncTask, calls the subclass's doInBackground on a worker thread and passes the
 * return value to onPostExecute on the UI thread. It also has the same loading-indicator helpers
 * and stock-cache setup as ActivityQN, without the network layout.
 */
package com.daldafen.stock;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

/**
 * 异步加载信息和页面
 */
public abstract class ActivityQNX extends ActivityParent {
	public abstract String GetInterfaceInfo();

	/**
	 * This runs on the worker thread, so it must not touch views.
	 */
	protected abstract Object doInBackground();

	/**
	 * This runs on the UI thread with the value doInBackground returned.
	 */
	protected abstract void onPostExecute(Object obj);

	protected void startTask() {
		// A new task is needed on each call because an AsyncTask instance can execute only once.
		StockTask task = new StockTask();
		task.execute();
	}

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

	/**
	 * StockTask calls these relays to reach the outer abstract methods.
	 */
	private Object doInBackground_() {
		return doInBackground();
	}

	private void onPostExecute_(Object result) {
		onPostExecute(result);
	}

	/**
	 * 加载股票信息
	 */
	protected void initStockLocal() {
		// The conditions and the work match ActivityQN.initStockLocal: only an empty optional list
		// or an empty delist cache triggers a task.
		if ((UtilTool.isExtNull(OpeStock.getOptional())
				|| UtilTool.isNull(OpeStock.getDelist())) && mContext != null) {
			final StockInfoDao dao = new StockInfoImpl(mContext);

			if (UtilTool.isExtNull(OpeStock.getOptional())) {
				MFrameTask<String> task = new MFrameTask<String>();
				task.setTaskListener(new TaskListener<String>() {

					@Override
					public String doInBackground() {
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

	/**
	 * As a non-static inner class, the task holds a reference to the activity until it finishes.
	 */
	class StockTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return ActivityQNX.this.doInBackground_();
		}

		@Override
		protected void onPostExecute(Object result) {
			ActivityQNX.this.onPostExecute_(result);
		}

	};
}
