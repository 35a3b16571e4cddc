package com.daldafen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixvebex.app.MFragmentActivity;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.StockInfoDao;
import com.daldafen.stock.dao.impl.StockInfoImpl;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.qn.stat.QnStatAgent;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment screen with a row of tabs switching the fragments of one container.
 * <p>
 * initTab registers the tab views and initTabBg the marks under them, in the same order. A tap,
 * or changeTabs, marks the tab selected (changeViews) and then calls onTabClick with its id,
 * where the subclass switches its fragment.
 */
public class QnFragmentActivity extends MFragmentActivity {
	private int[] tabIds;
	private View[] tabViews;
	private View[] tabBgViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs onAppStart 230 ms later, after the subclass has finished its own onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onAppStart();
			}
		}, 230);
	}

	/**
	 * Subclasses may override this to replace or extend the start report.
	 */
	protected void onAppStart() {
		QnStatAgent.onAppStart(mContext);
	}

	/**
	 * 初始化页卡标题
	 */
	protected void initTab(int[] resIds) {
		tabIds = resIds;
		tabViews = new View[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			tabViews[i] = findViewById(resIds[i]);
			tabViews[i].setOnClickListener(new TabClickListener());
		}
		// The first tab starts selected.
		if (resIds.length > 0) {
			changeViews(resIds[0]);
		}
	}

	/**
	 * 初始化页卡标题下的选中标记，顺序与initTab一致
	 */
	protected void initTabBg(int[] resIds) {
		tabBgViews = new View[resIds.length];
		for (int i = 0; i < resIds.length; i++) {
			tabBgViews[i] = findViewById(resIds[i]);
		}
		// Shows the mark of whichever tab is selected now.
		if (tabViews != null) {
			for (int i = 0; i < tabViews.length; i++) {
				if (tabViews[i].isSelected()) {
					showTabBg(i);
				}
			}
		}
	}

	/**
	 * 设置页卡的选中状态，不触发onTabClick
	 */
	protected void changeViews(int tabId) {
		if (tabIds == null)
			return;
		for (int i = 0; i < tabIds.length; i++) {
			boolean selected = tabIds[i] == tabId;
			tabViews[i].setSelected(selected);
			if (selected) {
				showTabBg(i);
			}
		}
	}

	private void showTabBg(int index) {
		if (tabBgViews == null)
			return;
		for (int i = 0; i < tabBgViews.length; i++) {
			if (tabBgViews[i] != null) {
				tabBgViews[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * 切换页卡：选中并触发onTabClick
	 */
	protected void changeTabs(int tabId) {
		changeViews(tabId);
		onTabClick(tabId);
	}

	/**
	 * 页卡点击，子类切换内容
	 * @return 是否已处理
	 */
	protected boolean onTabClick(int tabId) {
		return false;
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			changeTabs(view.getId());
		}
	}

	public void toBack(View view) {
		this.finish();
	}

	protected void toLoginDialog() {
		Intent intent = new Intent();
		intent.setClass(this.mContext, LoginDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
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
	 * 加载股票信息
	 */
	protected void initStockLocal() {
		// Needs mContext from onCreate. Each list is queried only while its cached copy is empty.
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

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
