/*
 * Shows a single page, the user's own circle, in a ViewPager under one title tab, with a send
 * button that opens the post editor. initView wires the button, the tab and the pager; initData
 * creates the page, asks the guide listener to show this section, then attaches the adapter. The
 * public methods forward user, send and refresh events to that page once it exists, and each does
 * nothing before initData has run.
 */
package com.daldafen.stock.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvebex.app.MFragment;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.listener.GuideListener;
import com.daldafen.stock.listener.PageChangeListener;
import com.daldafen.stock.ui.page.PageMineLayout;
import com.daldafen.stock.ui.page.PageSendWeibo;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuWealth extends MenuFragment implements PageChangeListener {
	private View view;
	private int[] resIds = { R.id.txt_title_left };
	private int flResId = R.id.fl_wealth_container;
	private List<MFragment> viewList;
	private GuideListener listener;
	private PageMineLayout mineLayout;

	public void setGuideListener(GuideListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.menu_wealth, container, false);
		return super.onCreateView(view);
	}

	protected void initView() {
		initLayout();
	}

	protected void initData() {
		viewList = new ArrayList<MFragment>();

		// 我的牛圈
		mineLayout = new PageMineLayout();
		viewList.add(mineLayout);

		showWealth();

		// With a single page, a limit of 1 covers it, and onPageSelected has nothing to switch.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),
				viewList));

		// Records that this section was opened.
		onEvent(0);
	}

	private void initLayout() {
		LinearLayout llSend = (LinearLayout) view.findViewById(R.id.ll_send);
		llSend.setOnClickListener(sendListener);

		super.initTab(resIds, view);
		setBg(false);

		viewPager = (ViewPager) view.findViewById(flResId);
		viewPager.setOnPageChangeListener(new PageChange(this));
	}

	public void clearUser() {
		if (mineLayout != null) {
			mineLayout.clear();
		}
	}

	public void userChange() {
		if (mineLayout != null) {
			mineLayout.refresh();
		}
	}

	public void sendRefresh() {
		if (mineLayout != null) {
			mineLayout.sendRefresh();
		}
	}

	public void refreshData(int requestCode, WeiboInfoBean info, int position) {
		// The post at the given position is updated only for request code 11 while page 0 is
		// current.
		if (requestCode == 11 && mineLayout != null
				&& curIndex == 0) {
			mineLayout.refreshData(info, position);
		}
	}

	public void onRestartRefresh() {
		if (mineLayout != null) {
			mineLayout.onRestartRefresh();
		}
	}

	@Override
	public void onPageSelected(int index) {

	}

	View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A logged-out user gets the login dialog and no editor.
			if (!User.isLogin()) {
				toLoginDialog();
				return;
			}

			// Opens the post editor with a prompt text as its initial content. mContext must be an
			// Activity for the cast below, and the result comes back with request code 12.
			Intent i = new Intent();
			i.setClass(mContext, PageSendWeibo.class);
			String init = "发动态交流炒股经验，和大家一起切磋\n\n-插入$股票代码，累积你的个股成就\n-友好讨论，请勿灌水！";
			i.putExtra("Init", init);
			i.putExtra("SetResultOK", true);
			((Activity) mContext).startActivityForResult(i, 12);

			onEvent();
		}
	};

	private void showWealth() {
		if (listener != null) {
			listener.showWealth();
		}
	}

	@Override
	protected String getPageName() {
		return "MenuWealth";
	}

	private void onEvent() {
		QnStatAgent.onEvent(mContext, "click_send_weibo_circle");
	}

	private void onEvent(int index) {
		MobclickAgent.onEvent(mContext, "dakai-wodequanzi");
	}
}
