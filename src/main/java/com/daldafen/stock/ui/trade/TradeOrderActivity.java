/*
 * Shows one order in a two-page ViewPager: page 0 holds TradeOrderInfo and page 1 holds
 * TradeOrderRecord, and both receive the activity's intent extras as fragment arguments. The left
 * and right title texts jump to those pages. Each page change restyles the two tabs, logs a stat
 * event and, on page 1, asks the record fragment to show its data. onCreate must run initLayout
 * before initViewPage, because initLayout assigns viewPager.
 */
package com.daldafen.stock.ui.trade;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.QnFragmentActivity;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 交易详情页
 * 
 */
public class TradeOrderActivity extends QnFragmentActivity {

	private TextView txtLeft;
	private TextView txtRight;

	private ViewPager viewPager;
	/**
	 * The id of the ViewPager, found in initLayout.
	 */
	private int flResId = R.id.fl_order_container;

	private Bundle bundle;

	private TradeOrderInfo info;
	private TradeOrderRecord record;
	private List<MFragment> viewList;
	private int curIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_order_activity);

		// Null when the intent has no extras; the fragments then get no arguments.
		bundle = getIntent().getExtras();

		initLayout();
		initViewPage();
	}

	/**
	 * 布局
	 */
	private void initLayout() {
		// 切换到第一页
		txtLeft = (TextView) findViewById(R.id.txt_title_left);
		txtLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (viewPager != null) {
					viewPager.setCurrentItem(0);
				}
			}
		});

		// 切换到第二页
		txtRight = (TextView) findViewById(R.id.txt_title_right);
		txtRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (viewPager != null) {
					viewPager.setCurrentItem(1);
				}
			}
		});

		// 绑定ViewPager适配器
		viewPager = (ViewPager) findViewById(flResId);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The event is logged for the new index before curIndex is updated.
				onEvent(arg0);
				curIndex = arg0;
				// The selected tab gets blue text and its rounded drawable; the other gets white
				// text on a transparent background.
				if (curIndex == 0) {
					txtLeft.setTextColor(Color.parseColor("#23a8ed"));
					txtLeft.setBackgroundResource(R.drawable.tab_head_left);
					txtRight.setTextColor(Color.parseColor("#ffffff"));
					txtRight.setBackgroundColor(Color.parseColor("#00000000"));
				} else if (curIndex == 1) {
					txtLeft.setTextColor(Color.parseColor("#ffffff"));
					txtLeft.setBackgroundColor(Color.parseColor("#00000000"));
					txtRight.setTextColor(Color.parseColor("#23a8ed"));
					txtRight.setBackgroundResource(R.drawable.tab_head_right);

					if (record != null) {
						// The record fragment is told to show its data each time its tab is
						// selected, not only the first time.
						record.showData();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 初始化ViewPager
	private void initViewPage() {
		viewList = new ArrayList<MFragment>();

		info = new TradeOrderInfo();
		if (bundle != null) {
			// Both fragments are built from the same extras, so they read the same accountId and
			// related keys.
			info.setArguments(bundle);
		}
		viewList.add(info);

		record = new TradeOrderRecord();
		if (bundle != null) {
			record.setArguments(bundle);
		}
		viewList.add(record);

		// With only two pages, a limit of 2 means neither fragment is torn down when it is off
		// screen.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(),
				viewList, null));
		// Logs the first page, because selecting item 0 through setAdapter does not call
		// onPageSelected.
		onEventDef();
	}

	/**
	 * 统计界面事件ID
	 */
	private void onEventDef() {
		QnStatAgent.onEventDef(mContext, "TradeOrderInfo");
	}

	/**
	 * 触发界面事件
	 * 
	 * @param index
	 */
	private void onEvent(int index) {
		if (index == 0) {
			QnStatAgent.onEvent(mContext, "TradeOrderInfo");
		} else if (index == 1) {
			QnStatAgent.onEvent(mContext, "TradeOrderRecord");
		}
	}

	/**
	 * ViewPage适配器
	 * 
	 */
	class PagerAdapter extends FragmentPagerAdapter {

		private List<MFragment> fragmentList;

		/**
		 * Only the fragment list is kept; the title list argument is not stored.
		 */
		public PagerAdapter(FragmentManager fm,
				List<MFragment> fragmentList, List<String> titleList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public MFragment getItem(int arg0) {
			// Returns null for an empty list; getCount bounds arg0 whenever the list has entries.
			return (fragmentList == null || fragmentList.size() == 0) ? null
					: fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList == null ? 0 : fragmentList.size();
		}
	}
}
