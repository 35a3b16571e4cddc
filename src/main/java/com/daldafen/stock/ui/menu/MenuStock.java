/*
 * Hosts three fixed pages in a ViewPager under three title tabs: the watch list at 0, the
 * combination page at 1 and the market page at 2. Above them sit an edit icon and a refresh icon,
 * and the current position, read from curIndex, decides what each icon does and which page's timer
 * runs. onPageSelected stops the timers of hidden pages and starts the timer of the page shown.
 * initView must run before initData, because initData uses the pager and the edit icon that
 * initView sets, and setGuideListener must be called before initData for the listener to reach the
 * first two pages.
 */
package com.daldafen.stock.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.listener.GuideListener;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.ui.stockinfo.StockEdit;
import com.daldafen.stock.ui.stockinfo.StockOptional;
import com.daldafen.stock.ui.trade.TradeEdit;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuStock extends MenuFragment implements PageChangeListener {
	private View view;
	/**
	 * One title tab per page, in page order.
	 */
	private int[] resIds = { R.id.txt_title_left, R.id.txt_title_center,
			R.id.txt_title_right };
	private int flResId = R.id.fl_stock_container;
	private List<MFragment> viewList;
	private StockOptional stockOptional;
	private MenuComb menuComb;
	private MenuMarket menuMarket;
	private GuideListener listener;
	private ImageView imgEdit, imgRefresh;
	private ImageView imgLoad;

	public void setGuideListener(GuideListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_stock, container, false);
		return super.onCreateView(view);
	}

	protected void initView() {
		initLayout();

		super.initTab(resIds, view);

		viewPager = (ViewPager) view.findViewById(flResId);
		viewPager.setOnPageChangeListener(new PageChange(this));
	}

	protected void initData() {
		viewList = new ArrayList<MFragment>();
		// 自选股
		stockOptional = new StockOptional();
		stockOptional.setGuideListener(imgEdit, listener);
		viewList.add(stockOptional);
		// 组合
		menuComb = new MenuComb();
		// The edit icon shows on the combination tab only while the combination page reports
		// content through this callback.
		menuComb.setCombListener(new MenuComb.CombListener() {
			@Override
			public void show(boolean isShow) {
				// Any hide request, or a show request while another page is current, hides the
				// icon.
				if (isShow && curIndex == 1) {
					if (imgEdit != null) {
						imgEdit.setVisibility(View.VISIBLE);
					}
				} else {
					if (imgEdit != null) {
						imgEdit.setVisibility(View.GONE);
					}
				}
			}
		});
		viewList.add(menuComb);
		// Hands the combination page to the guide listener only if one was set beforehand.
		if (listener != null) {
			listener.setMenuComb(menuComb);
		}
		// 大盘
		menuMarket = new MenuMarket();
		viewList.add(menuMarket);

		// A limit of 3 covers all three pages, so none is dropped when the user moves between the
		// outer ones.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),
				viewList));

		onEventDef();
	}

	private void initLayout() {
		imgEdit = (ImageView) view.findViewById(R.id.stock_edit);
		imgEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 marks the click on the watch list and opens the stock editor through the
				// context with FLAG_ACTIVITY_NEW_TASK; page 1 opens the trade editor through the
				// fragment; page 2 has no edit action.
				if (curIndex == 0) {
					if (stockOptional != null) {
						stockOptional.setClick(true);
					}

					Intent i = new Intent();
					i.setClass(mContext, StockEdit.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				} else if (curIndex == 1) {
					Intent i = new Intent();
					i.setClass(mContext, TradeEdit.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}
			}
		});

		imgRefresh = (ImageView) view.findViewById(R.id.img_refresh);
		imgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click creates a new Refresh, which drives the shared refresh and load icons
				// for whichever page is refreshing.
				if (curIndex == 0) {
					if (stockOptional != null) {
						stockOptional.refreshData(new Refresh());
					}
				} else if (curIndex == 1) {
					if (menuComb != null) {
						menuComb.refreshData(new Refresh());
					}
				} else if (curIndex == 2) {
					if (menuMarket != null) {
						menuMarket.refreshData(new Refresh());
					}
				}
			}
		});

		imgLoad = (ImageView) view.findViewById(R.id.img_load);
	}

	/**
	 * Only pages 0 and 2 have timers here; on page 1 this call does nothing.
	 */
	public void onInitTimer() {
		if (curIndex == 0 && stockOptional != null) {
			stockOptional.onInitTimer(true);
		} else if (curIndex == 2 && menuMarket != null) {
			menuMarket.onInitTimer();
		}
	}

	/**
	 * Stops both timers whatever page is current.
	 */
	public void onCloseTimer() {
		if (stockOptional != null) {
			stockOptional.onCloseTimer();
		}
		if (menuMarket != null) {
			menuMarket.onCloseTimer();
		}
	}

	public void onRestartRefresh() {
		if (curIndex == 0 && stockOptional != null) {
			stockOptional.onRestartRefresh();
		} else if (curIndex == 2 && menuMarket != null) {
			menuMarket.onRestartRefresh();
		}
	}

	@Override
	public void onPageSelected(int index) {
		onEvent(index);
		// The edit icon is hidden first and shown again only where the new page allows it: on page
		// 0 when the watch list has stocks, and on page 1 through the CombListener.
		setViewGone();
		if (index == 0) {
			if (menuMarket != null) {
				menuMarket.onCloseTimer();
			}
			if (stockOptional != null) {
				if (stockOptional.hasStock()) {
					imgEdit.setVisibility(View.VISIBLE);
				}
				stockOptional.onInitTimer(true);
				stockOptional.onRestartRefresh();
			}
		} else if (index == 1) {
			if (stockOptional != null) {
				stockOptional.onCloseTimer();
			}
			if (menuMarket != null) {
				menuMarket.onCloseTimer();
			}
			if (menuComb != null) {
				menuComb.showData();
				menuComb.onRestartRefresh();
			}
		} else if (index == 2) {
			if (stockOptional != null) {
				stockOptional.onCloseTimer();
			}
			if (menuMarket != null) {
				menuMarket.showData();
				menuMarket.onInitTimer();
			}
		}
	}

	private void setViewGone() {
		imgEdit.setVisibility(View.GONE);
	}

	@Override
	protected String getPageName() {
		return "MenuStock";
	}

	/**
	 * Records the watch list as the default page, since position 0 is shown first.
	 */
	private void onEventDef() {
		QnStatAgent.onEventDef(mContext, "StockOptional");
	}

	private void onEvent(int index) {
		// Each of the three positions logs one event to Umeng and one to QnStatAgent; any other
		// index logs nothing.
		if (index == 0) {
			MobclickAgent.onEvent(mContext, "dakai-zixuangu");

			QnStatAgent.onEvent(mContext, "StockOptional");
		} else if (index == 1) {
			MobclickAgent.onEvent(mContext, "dakai-zuhe");

			QnStatAgent.onEvent(mContext, "MenuComb");
		} else if (index == 2) {
			MobclickAgent.onEvent(mContext, "dakai-dapan");

			QnStatAgent.onEvent(mContext, "MenuMarket");
		}
	}

	public void clear() {
		if (stockOptional != null) {
			stockOptional.clearData();
		}
	}

	public void refreshData() {
		if (stockOptional != null) {
			stockOptional.refreshData();
		}
	}

	/**
	 * Loading feedback shared by the refresh calls of all three pages: loadStart swaps the refresh
	 * icon for the load image carrying the tip animation, and loadEnd swaps them back.
	 */
	private class Refresh implements ImgRefreshListener {
		@Override
		public void loadStart() {
			if (imgRefresh != null) {
				imgRefresh.setVisibility(View.GONE);
			}

			if (imgLoad != null) {
				imgLoad.setVisibility(View.VISIBLE);
				Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
						R.anim.tip);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				imgLoad.setAnimation(operatingAnim);
			}
		}

		@Override
		public void loadEnd() {
			// new Handler() binds to the calling thread's Looper, so loadEnd must be called on a
			// thread that has one; the icons swap back 500 ms after the call.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (imgRefresh != null) {
						imgRefresh.setVisibility(View.VISIBLE);
					}

					if (imgLoad != null) {
						// Clears the animation before hiding, so the load image does not keep it.
						imgLoad.setAnimation(null);
						imgLoad.setVisibility(View.GONE);
					}
				}
			}, 500);
		}
	}
}
