/*
 * Hosts three switchable child lists for one stock in a single container and remembers which list
 * was last open. initView reads the stock code from the arguments, opens the shared preferences
 * and sets up the tab bar. Each tab click stores its index and creates the matching child fragment
 * on first use, then keeps and reuses it. currentIndex, shared with the parent tab class, decides
 * which child receives the forwarded result, load-more and destroy calls.
 */
package com.daldafen.stock.ui.stockdata;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.listener.SignAutoListener;
import com.dalvivex.stock.R;
import com.qn.stat.QnStatAgent;

/**
 * 股信息-个股详情-论坛
 * 
 */
public class StockInfoWeibo extends TabFragment {

	/**
	 * Notified through signAuto only when a child is created from a call with isAuto true.
	 */
	private SignAutoListener listener;
	private View view;
	private StockInfoNews weiboRecom;
	private StockInfoComb niuRenOpe;
	private StockInfoNews news;
	private String stockCode;
	private String stockName;
	private SharedPreferences shareTab;
	/**
	 * Container view that every child fragment is switched into.
	 */
	private int flResId = R.id.fl_stock_weibo_container;
	/**
	 * Set when the stored tab is opened at start-up, so the first onTabClick for that tab passes
	 * isAuto false; it is then cleared and later clicks pass true.
	 */
	private boolean defProfit = false;
	private boolean defWeibo = false;

	public void setSignAutoListener(SignAutoListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stock_info_weibo, container, false);
		return super.onCreateView(view);
	}

	@Override
	protected void initView() {
		// Arguments are read before the tabs are set up, so the children built from here get the
		// stock code.
		this.initIntent();
		shareTab = mContext.getSharedPreferences(Preference.Pref_Stock_Info,
				Activity.MODE_PRIVATE);
		this.initCombTab();
	}

	private void initIntent() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			stockCode = bundle.getString("stockCode");
		}
	}

	@Override
	protected void initData() {
	}

	private void initCombTab() {
		int[] tabResIds = new int[] { R.id.tab_comb_tie, R.id.tab_comb_profit,R.id.tab_weibo };
		super.initTab(view, tabResIds);
		
		int[] bgRes=new int[]{R.id.txt_bg3_1,R.id.txt_bg3_2,R.id.txt_bg3_3};
		super.initTabBg(view, bgRes);
		if (shareTab != null) {
			// With no stored value the third tab, index 2, is the default; an index outside 0 to 2
			// selects no tab here.
			currentIndex = shareTab.getInt(Preference.Stock_Tab_Index, 2);
		}
		if (currentIndex == 0) {
			currentIndex = 0;
			// Tab 0 is opened directly with isAuto false rather than through changeTabs, so it
			// needs no def flag.
			this.initRecomData(false);
		} else if (currentIndex == 1) {
			defProfit = true;
			super.changeTabs(view, tabResIds[currentIndex]);
		} else if (currentIndex == 2) {
			defWeibo = true;
			super.changeTabs(view, tabResIds[currentIndex]);
		}
	}

	@Override
	protected boolean onTabClick(int tabId) {
		super.onTabClick(tabId);
		switch (tabId) {
		case R.id.tab_comb_tie:
			currentIndex = 0;
			if (shareTab != null) {
				// commit writes synchronously, so the choice is stored before the child is built.
				shareTab.edit().putInt(Preference.Stock_Tab_Index, currentIndex).commit();
			}
			this.initRecomData(true);
			break;
		case R.id.tab_comb_profit:
			currentIndex = 1;
			if (shareTab != null) {
				shareTab.edit().putInt(Preference.Stock_Tab_Index, currentIndex).commit();
			}
			if(defProfit){
				defProfit = false;
				this.initTopData(false);
			}else{
				this.initTopData(true);
			}
			break;
		case R.id.tab_weibo:
			currentIndex = 2;
			if (shareTab != null) {
				shareTab.edit().putInt(Preference.Stock_Tab_Index, currentIndex).commit();
			}
			
			if(defWeibo){
				defWeibo = false;
				this.initNewData(false);
			}else{
				this.initNewData(true);
			}
			
			break;
		}
		return true;
	}

	/**
	 * The child is created and given its arguments only on first use; later calls reuse it, so
	 * signAuto fires at most once per child. Its bundle type 3 distinguishes it from the type 5
	 * list built by initNewData.
	 */
	private void initRecomData(boolean isAuto) {
		this.onEvent(isAuto,"WeiBoRecom");
		if (weiboRecom == null) {
			weiboRecom = new StockInfoNews();
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putString("stockName", stockName);
			bundle.putInt("type", 3);
			weiboRecom.setArguments(bundle);
			if (isAuto) {
				this.signAuto();
			}
		}
		this.switchFragment(flResId, weiboRecom);
	}

	private void initTopData(boolean isAuto) {
		this.onEvent(isAuto,"WeiBoNiuRen");
		if (niuRenOpe == null) {
			niuRenOpe = new StockInfoComb();
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putString("stockName", stockName);
			niuRenOpe.setArguments(bundle);
			if (isAuto) {
				this.signAuto();
			}
		}
		this.switchFragment(flResId, niuRenOpe);
	}
	
	private void initNewData(boolean isAuto) {
		this.onEvent(isAuto,"WeiBoNew");
		if (news == null) {
			news = new StockInfoNews();
			Bundle bundle = new Bundle();
			bundle.putString("stockCode", stockCode);
			bundle.putString("stockName", stockName);
			bundle.putInt("type", 5);
			news.setArguments(bundle);
			if (isAuto) {
				this.signAuto();
			}
		}
		this.switchFragment(flResId, news);
	}
	
	/**
	 * isAuto false logs a default event without the stock code; true logs the event with the stock
	 * code attached.
	 */
	private void onEvent(boolean isAuto,String activity) {
		if (!isAuto) {
			QnStatAgent.onEventDef(mContext,activity);
		} else {
			QnStatAgent.onEvent(mContext, activity, stockCode);
		}
	}

	private void signAuto() {
		if (listener != null) {
			listener.signAuto();
		}
	}

	/**
	 * Forwards the result only to the child of the current tab, and only if that child exists;
	 * otherwise it is dropped.
	 */
	public void onActivityResult(WeiboInfoBean weiboInfo, int position,
			String opinion) {
		if (currentIndex == 0 && weiboRecom != null) {
			weiboRecom.onActivityResult(weiboInfo, position, opinion);
		} else if (currentIndex == 1 && niuRenOpe != null) {
			niuRenOpe.onActivityResult(weiboInfo, position, opinion);
		} else if (currentIndex == 2 && news != null) {
			news.onActivityResult(weiboInfo, position, opinion);
		}
	}

	public void onLoadMore() {
		if (currentIndex == 0 && weiboRecom != null) {
			weiboRecom.startLoadMore();
		} else if (currentIndex == 1 && niuRenOpe != null) {
			niuRenOpe.startLoadMore();
		} else if (currentIndex == 2 && news != null) {
			news.startLoadMore();
		}
	}

	public void onDataDestroy() {
		if (currentIndex == 0 && weiboRecom != null) {
			weiboRecom.onDataDestroy();
		} else if (currentIndex == 1 && niuRenOpe != null) {
			niuRenOpe.onDataDestroy();
		} else if (currentIndex == 2 && news != null) {
			news.onDataDestroy();
		}
	}

	public void changeTab() {
		// The Handler binds to the calling thread's looper, so this must run on a thread with a
		// looper, normally the main thread; the switch happens 500 ms later.
		Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				change();
			}
		};
		handler.postDelayed(run, 500);
	}
	
	/**
	 * The news list, if already created, is refreshed before the tab switch.
	 */
	private void change(){
		if (news!=null) {
			news.onRefresh();
		}
		super.changeTabs(view, R.id.tab_weibo);
	}
	
}
