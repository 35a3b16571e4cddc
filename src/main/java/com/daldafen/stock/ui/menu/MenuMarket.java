/*
 * Market screen with three ViewPager pages: index 0, 1 and 2 are the HS, HK and HGT fragments, in
 * the same order as the three title ids. Only the visible page keeps a running data timer. Every
 * page change closes all timers, records an analytics event, and starts the timer of the newly
 * selected page, showing data first for pages 1 and 2. onInitTimer, onRestartRefresh and
 * refreshData act on curIndex, which PageChange updates, so outside callers reach only the current
 * page.
 */
package com.daldafen.stock.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.ui.stockinfo.StockMarketHGT;
import com.daldafen.stock.ui.stockinfo.StockMarketHK;
import com.daldafen.stock.ui.stockinfo.StockMarketHS;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuMarket extends MenuFragment implements PageChangeListener {

	private View view;
	/**
	 * The order must match viewList in initData, because a tab's position is both its click index
	 * and its page index.
	 */
	private int[] resIds = { R.id.txt_title_left, R.id.txt_title_center, R.id.txt_title_right };// 选项卡标题ID
	private int flResId = R.id.fl_market_container;// fl容器ID

	private List<MFragment> viewList;
	private StockMarketHS marketHS;
	private StockMarketHK marketHK;
	private StockMarketHGT marketHGT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_market, container, false);
		return super.onCreateView(view, false);
	}

	@Override
	protected void initView() {
		initLayout();
	}

	private void initLayout() {
		// Animation on and background off must be set before initTab, which reads both flags; with
		// backgrounds off, setView never changes the tab backgrounds on this screen.
		super.setAnimation(true);
		super.setBg(false);
		super.initTab(resIds, view);

		// viewPager
		viewPager = (ViewPager) view.findViewById(flResId);
		// PageChange is built after initTab so its tab width uses the offset and cursor width that
		// initTab computed.
		viewPager.setOnPageChangeListener(new PageChange(this));
	}

	@Override
	protected void initData() {
		if (viewPager != null) {
			// 构造adapter，使得viewPager可以滑动切换页卡
			viewList = new ArrayList<MFragment>();
			marketHS = new StockMarketHS();
			viewList.add(marketHS);
			marketHK = new StockMarketHK();
			viewList.add(marketHK);
			marketHGT = new StockMarketHGT();
			viewList.add(marketHGT);

			// 默认缓存所有缓存view
			viewPager.setOffscreenPageLimit(3);
			// The offscreen limit of 3 set just above covers all three pages, so switching tabs
			// keeps every page fragment alive instead of rebuilding it.
			viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),
					viewList));
			// The first page appears without a selection change, so its visit is recorded here,
			// apart from onEvent.
			onEventDef();
		}
	}

	@Override
	protected String getPageName() {
		return "MenuMarket";
	}

	@Override
	public void onPageSelected(int index) {
		// 关闭旧的定时
		onCloseTimer();
		// 记录"大盘>"各版面曝光率与用户访问量
		onEvent(index);
		// All three timers were closed just above, so after a switch only the selected page's
		// timer is started again.
		if (index == 0) {

			// 启动A股数据定时器
			if (marketHS != null) {
				marketHS.onInitTimer();
			}
		} else if (index == 1) {
			// 港股
			if (marketHK != null) {
				marketHK.showData();
			}
			// 启动港股数据定时器
			marketHK.onInitTimer();
		} else if (index == 2) {
			// 沪港通
			if (marketHGT != null) {
				marketHGT.showData();
			}
			// 启动沪港通数据定时器
			marketHGT.onInitTimer();
		}
	}

	public void onRestartRefresh() {
		if (curIndex == 0 && marketHS != null) {
			marketHS.onRestartRefresh();
		} else if (curIndex == 1 && marketHK != null) {
			marketHK.onRestartRefresh();
		} else if (curIndex == 2 && marketHGT != null) {
			marketHGT.onRestartRefresh();
		}
	}

	/**
	 * Follows the same path as page selection but records no analytics event; it uses curIndex, so
	 * it restarts whichever page was last selected, or page 0 before any selection.
	 */
	public void onInitTimer() {
		onCloseTimer();

		if (curIndex == 0) {

			// 启动A股数据定时器
			if (marketHS != null) {
				marketHS.onInitTimer();
			}
		} else if (curIndex == 1) {
			// 港股
			if (marketHK != null) {
				marketHK.showData();
			}
			// 启动港股数据定时器
			marketHK.onInitTimer();
		} else if (curIndex == 2) {
			// 沪港通
			if (marketHGT != null) {
				marketHGT.showData();
			}
			// 启动沪港通数据定时器
			marketHGT.onInitTimer();
		}
	}

	public void onCloseTimer() {
		if (marketHS != null) {
			marketHS.onCloseTimer();
		}
		if (marketHK != null) {
			marketHK.onCloseTimer();
		}
		if (marketHGT != null) {
			marketHGT.onCloseTimer();
		}
	}

	public void refreshData(final ImgRefreshListener listener) {
		if (listener != null) {
			listener.loadStart();
		}

		if (curIndex == 0 && marketHS != null) {
			marketHS.refreshData();
		} else if (curIndex == 1 && marketHK != null) {
			marketHK.refreshData();
		} else if (curIndex == 2 && marketHGT != null) {
			marketHGT.refreshData();
		}

		// loadEnd follows after a fixed 2000 ms, independent of when the current page's refresh
		// completes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.loadEnd();
				}
			}
		}, 2000);
	}

	/**
	 * 统计默认显示的沪深版面
	 */
	private void onEventDef() {
		QnStatAgent.onEventDef(mContext, "StockMarketHS");
	}

	/**
	 * 对"大盘>"各版面进行曝光率与用户访问量统计
	 * 
	 * @param index
	 */
	private void onEvent(int index) {
		if (index == 0) {
			MobclickAgent.onEvent(mContext, "dakai-hushen");
			QnStatAgent.onEvent(mContext, "StockMarketHS");
		} else if (index == 1) {
			MobclickAgent.onEvent(mContext, "dakai-ganggu");
			QnStatAgent.onEvent(mContext, "StockMarketHK");
		} else if (index == 2) {
			MobclickAgent.onEvent(mContext, "dakai-hugangtong");
			QnStatAgent.onEvent(mContext, "StockMarketHGT");
		}
	}

}
