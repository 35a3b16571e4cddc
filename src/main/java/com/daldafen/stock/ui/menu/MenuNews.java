/*
 * Builds the news screen as a row of text tabs over a ViewPager, one page per tab. initView finds
 * the tab row and its scroller; initData then reads the stored tabs from NewsDao and inserts two
 * fixed pages at positions 1 and 2. It passes the list to initGroup, which builds the tab views,
 * and to initTabView, which builds the pages. Tab views get ids of 1000 plus their position, and
 * onPageSelected relies on that and on the fixed positions to scroll the tab row and to cast each
 * page back to its type.
 */
package com.daldafen.stock.ui.menu;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.bean.news.NewsBean;
import com.daldafen.stock.dao.NewsDao;
import com.daldafen.stock.dao.impl.NewsImpl;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.news.NewsCombInfo;
import com.daldafen.stock.ui.news.NewsHot;
import com.daldafen.stock.ui.news.NewsTabInfo;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuNews extends MenuFragment implements PageChangeListener {
	private View view;
	private NewsDao dao;
	private LinearLayout layout;
	private ArrayList<MFragment> viewList;
	private HorizontalScrollView mHorizontalScrollView;
	private int flResId = R.id.fl_news_container;
	/**
	 * Id of the first tab view; tab i gets _id + i, so toRbScroll can find a tab by its page
	 * index.
	 */
	private int _id = 1000;
	private float mCurrentCheckedRadioLeft;
	/**
	 * Position of the NewsCombInfo page, which initData inserts at 1, with the NewsHot page right
	 * after it at 2.
	 */
	private int tabIndex = 1;
	/**
	 * Category id per page, used for statistics; the slots of the two fixed pages stay 0.
	 */
	private int[] ecId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_news, container, false);
		return super.onCreateView(view);
	}

	protected void initView() {
		dao = new NewsImpl(mContext);
		layout = (LinearLayout) view.findViewById(R.id.ll_title);
		mHorizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
	}

	protected void initData() {
		if (dao != null) {
			List<NewsBean> result = dao.getLocalTab();
			// When isExtNull flags the stored list, a single tab with id 2 is used, so the list
			// has at least one entry before the inserts below.
			if (UtilTool.isExtNull(result)) {
				result = new ArrayList<NewsBean>();
				NewsBean ne = new NewsBean();
				ne.setEcId(2);
				ne.setEcName("推荐");
				result.add(ne);
			}

			// 牛股精选
			NewsBean comb = new NewsBean();
			comb.setEcId(100);
			comb.setEcName("买牛股");
			// add(1) and then add(2) work only because the list holds at least one entry here;
			// with one stored tab the order becomes stored, 100, 101.
			result.add(1, comb);

			NewsBean hot = new NewsBean();
			hot.setEcId(101);
			hot.setEcName("滚动");

			result.add(2, hot);

			initGroup(result);

			viewPager = (ViewPager) view.findViewById(flResId);
			viewPager.setOnPageChangeListener(new PageChange(this));
			initTabView(result);
		}
	}

	private void initGroup(List<NewsBean> result) {
		int[] resIds = new int[result.size()];
		LayoutInflater inflater = LayoutInflater.from(mContext);
		int width = UtilTool.dip2px(mContext, 80);
		for (int i = 0; i < result.size(); i++) {
			NewsBean recomm = result.get(i);
			TextView radio = (TextView) inflater.inflate(
					R.layout.news_text_view, null);
			// onPageSelected and toRbScroll look this view up again by the same _id + i.
			radio.setId(_id + i);
			radio.setText(recomm.getEcName());
			// Only the first tab gets the selected background at start.
			if (i == 0) {
				radio.setBackgroundResource(R.xml.tab_bg);
			}

			resIds[i] = radio.getId();

			layout.addView(radio, width, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		super.initTab(resIds, view);
	}

	private void initTabView(List<NewsBean> result) {
		viewList = new ArrayList<MFragment>();
		ecId = new int[result.size()];
		for (int i = 0; i < result.size(); i++) {
			NewsBean bean = result.get(i);
			// Ids 100 and 101 are the fixed pages added in initData; every other id becomes a
			// NewsTabInfo page configured through its arguments.
			if (bean.getEcId() == 100) {
				NewsCombInfo recommInfo = new NewsCombInfo();
				viewList.add(recommInfo);
			} else if (bean.getEcId() == 101) {
				NewsHot hot = new NewsHot();
				viewList.add(hot);
			} else {
				NewsTabInfo newsInformation = new NewsTabInfo();
				Bundle bundle = new Bundle();
				// Only the page at position 0 is flagged to load at once; the others load through
				// showData when they are selected.
				if (i == 0) {
					bundle.putBoolean("InitData", true);
				}
				ecId[i] = bean.getEcId();
				bundle.putInt("id", bean.getEcId());
				bundle.putString("bannerParam", bean.getBannerParam());
				bundle.putString("name", bean.getEcName());
				newsInformation.setArguments(bundle);
				viewList.add(newsInformation);
			}
		}

		// A limit equal to the page count keeps every page's view loaded while the pager lives.
		viewPager.setOffscreenPageLimit(result.size());
		viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),
				viewList));

		// Records category id 2 for the first page shown.
		onEventDef();
	}

	@Override
	protected String getPageName() {
		return "MenuNews";
	}

	@Override
	public void onPageSelected(int index) {
		if (UtilTool.isExtNull(viewList)) {
			return;
		}

		if (view == null) {
			return;
		}

		toRbScroll(index);

		// Position decides the page type: 1 is NewsCombInfo, 2 is NewsHot and any other position
		// is NewsTabInfo, so reordering the inserts in initData would break these casts.
		if (index == tabIndex) {
			onEvent("NewsCombInfo");
			NewsCombInfo info = (NewsCombInfo) viewList.get(index);
			if (info != null) {
				info.showData();
			}
		} else if (index == tabIndex + 1) {
			onEvent("NewsHot");
			NewsHot info = (NewsHot) viewList.get(index);
			if (info != null) {
				info.showData();
			}
		} else {
			// Guards against an index past the id array before logging.
			if (ecId != null && ecId.length > index) {
				int id = ecId[index];
				onEvent(id);
			}

			NewsTabInfo info = (NewsTabInfo) viewList.get(index);
			info.showData();
		}
	}

	private void toRbScroll(int index) {
		if (view == null) {
			return;
		}

		TextView rb = (TextView) view.findViewById(_id + index);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
		translateAnimation.setFillBefore(true);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(100);
		// Stores the selected tab's left edge in pixels for the next selection.
		mCurrentCheckedRadioLeft = rb.getLeft();

		// Scrolls so the tab sits the expanded_height dimension in from the left edge; a tab at
		// left 240 px with a dimension of 80 px scrolls the row to 160. Both values are truncated
		// to int before subtracting.
		mHorizontalScrollView.smoothScrollTo(
				(int) mCurrentCheckedRadioLeft
						- (int) getResources().getDimension(R.dimen.expanded_height), 0);
	}

	private void onEventDef() {
		onEvent(2);
	}

	private void onEvent(String activity) {
		QnStatAgent.onEvent(mContext, activity);
	}

	private void onEvent(int id) {
		QnStatAgent.onEvent(mContext, "NewsTabInfo", id);
	}
}
