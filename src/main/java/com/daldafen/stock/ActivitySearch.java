/*
 * Abstract search screen with three tabs: stock, user and message. initSearch must run after the
 * content view is set. It binds the input and tab views, maps a preset searchType to a tab index,
 * and applies it through setView. setView restyles the tabs, sets the input hint and rewrites
 * searchType. A tab click switches tabs unless it hits the view clicked last time, then reports
 * the new type through onViewClick.
 */
package com.daldafen.stock;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 搜索基框架
 */
public abstract class ActivitySearch extends ActivityParent {
	// 默认列表的选中颜色
	private static int colorWhite = Color.parseColor("#ffffff");
	/**
	 * This is a fully transparent ARGB color, used as the background of unselected left and right
	 * tabs.
	 */
	private static int bgTransparent = Color.parseColor("#00000000");
	private static int colorRed = Color.parseColor("#ff424d");

	/**
	 * This field hides ActivityParent.mContext. Both point to this activity, the parent's set in
	 * its onCreate and this one below.
	 */
	protected Context mContext;
	// 搜索类型：stock、user、message
	protected String searchType = "";
	// 查询关键字
	protected String keyword = "";

	// 查询输入框
	protected EditText myContent;

	// 类型切换标签
	private TextView txtLeft;
	private TextView txtCenter;
	private TextView txtRight;
	/**
	 * This is null at first, and initSearch does not set it. So the first tap on the tab already
	 * shown still reapplies it and fires onViewClick.
	 */
	private View lastV;// 上一次的选中项
	/**
	 * This is -1 until initSearch sets a tab index. Clicks never update it.
	 */
	private int popIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// 设置为窗口模式，无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void initSearch() {
		// Unlike the load helpers, these lookups are not null-checked, so the layout must contain
		// all four views.
		myContent = (EditText) findViewById(R.id.contents);

		txtLeft = (TextView) findViewById(R.id.txt_left);
		txtLeft.setOnClickListener(new TabBtnClickListener(0));
		txtCenter = (TextView) findViewById(R.id.txt_center);
		txtCenter.setOnClickListener(new TabBtnClickListener(1));
		txtRight = (TextView) findViewById(R.id.txt_rigth);
		txtRight.setOnClickListener(new TabBtnClickListener(2));

		if ("stock".equals(searchType)) {
			popIndex = 0;
		} else if ("user".equals(searchType)) {
			popIndex = 1;
		} else if ("message".equals(searchType)) {
			popIndex = 2;
		}
		// An empty or unknown searchType leaves -1, which is clamped to 0. For example, "" gives
		// -1, then 0, so the stock tab is shown.
		if (popIndex <= 0) {
			popIndex = 0;
		}
		setView(popIndex);
	}

	protected class TabBtnClickListener implements View.OnClickListener {
		/**
		 * This shadows the outer popIndex and stays fixed to this listener's tab.
		 */
		private int popIndex;// 索引

		public TabBtnClickListener(int popIndex) {
			this.popIndex = popIndex;
		}

		@Override
		public void onClick(View v) {
			// Tapping the same view as last time does nothing.
			if (v == lastV)
				;// 如果是上次选中项，则不处理

			else {
				lastV = v;
				setView(popIndex);
				// setView has already rewritten searchType, so the callback receives the newly
				// selected type.
				onViewClick(searchType);
			}

		}
	}

	protected void onViewClick(String type) {
	}

	/**
	 * 切换选择
	 * 
	 * @param curIndex
	 */
	private void setView(int curIndex) {
		// An index outside 0 to 2 changes nothing. The selected tab gets red text and its
		// highlight drawable, and the others get white text. The center tab falls back to its
		// normal drawable, while the left and right tabs fall back to a transparent background.
		if (curIndex == 0) {
			searchType = "stock";
			myContent.setHint("股票代码/名称/简称");

			txtLeft.setTextColor(colorRed);
			txtLeft.setBackgroundResource(R.drawable.tab_sec_left);

			txtCenter.setTextColor(colorWhite);
			txtCenter.setBackgroundResource(R.drawable.tab_sec_center_normal);

			txtRight.setTextColor(colorWhite);
			txtRight.setBackgroundColor(bgTransparent);
		} else if (curIndex == 1) {
			myContent.setHint("用户昵称");
			searchType = "user";

			txtLeft.setTextColor(colorWhite);
			txtLeft.setBackgroundColor(bgTransparent);

			txtCenter.setTextColor(colorRed);
			txtCenter.setBackgroundResource(R.drawable.tab_sec_center);

			txtRight.setTextColor(colorWhite);
			txtRight.setBackgroundColor(bgTransparent);
		} else if (curIndex == 2) {
			searchType = "message";
			myContent.setHint("消息内容");

			txtLeft.setTextColor(colorWhite);
			txtLeft.setBackgroundColor(bgTransparent);

			txtCenter.setTextColor(colorWhite);
			txtCenter.setBackgroundResource(R.drawable.tab_sec_center_normal);

			txtRight.setTextColor(colorRed);
			txtRight.setBackgroundResource(R.drawable.tab_sec_right);
		}
	}

	/**
	 * These helpers look up their view on each call and skip silently if the layout lacks it.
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

	public void toBack(View view) {
		this.finish();
	}
}
