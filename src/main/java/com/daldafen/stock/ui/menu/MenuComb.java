/*
 * Hosts three combination panels inflated from one layout and passes account changes, refreshes
 * and clears on to them, skipping any panel whose view was not found. initView looks the panels up
 * and hands the stored CombListener to the optional panel. initData shows the first panel at once
 * and the other two after a 220 ms delay on a Handler. The ImgRefreshListener overload refreshes
 * all three panels and reports loadEnd after a fixed two seconds, not when the panels finish.
 */
package com.daldafen.stock.ui.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.listener.ImgRefreshListener;
import com.daldafen.stock.ui.comb.CombMyLayout;
import com.daldafen.stock.ui.comb.CombOptional;
import com.daldafen.stock.ui.comb.CombRecom;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

public class MenuComb extends QnFragment {

	private View view;
	/**
	 * This only reaches the optional panel when it is set before initView runs, because initView
	 * copies it there once and later calls to setCombListener do not forward it.
	 */
	private CombListener listener;

	private CombMyLayout combForMy;
	private CombOptional combOptional;
	private CombRecom combRecom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.menu_comb, container, false);
		return super.onCreateView(view, false);
	}

	public void setCombListener(CombListener listener) {
		this.listener = listener;
	}

	public interface CombListener {
		public void show(boolean isShow);
	}

	@Override
	protected void initView() {
		combForMy = (CombMyLayout) view.findViewById(R.id.CombMyLayout);

		combOptional = (CombOptional) view.findViewById(R.id.CombOptional);
		combOptional.setCombListener(listener);

		combRecom = (CombRecom) view.findViewById(R.id.combRecomm);
	}

	@Override
	protected void initData() {
		if (combForMy != null) {
			combForMy.showData();
		}
		
		// The other two panels are shown 220 ms later on the thread that created this Handler; the
		// null checks inside the Runnable keep a missing panel from failing the delayed call.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (combOptional != null) {
					combOptional.showData();
				}
				
				if (combRecom != null) {
					combRecom.showData();
				}
			}
		}, 220);
	}

	public void refreshAccount(TradeAccountBean account) {
		if (combForMy != null) {
			combForMy.refreshAccount(account);
		}

		if (combOptional != null) {
			combOptional.refreshAccount(account);
		}
	}

	public void refreshData() {
		if (combForMy != null) {
			combForMy.refreshData(true);
		}

		if (combOptional != null) {
			combOptional.refreshData();
		}
	}

	public void clear() {
		if (combForMy != null) {
			combForMy.clear();
		}

		if (combOptional != null) {
			combOptional.clear();
		}
	}

	public void onRestartRefresh() {
		if (combOptional != null) {
			combOptional.onRestartRefresh();
		}
	}

	public void refreshBind() {
		if (combForMy != null) {
			combForMy.refreshData();
		}
	}

	@Override
	protected String getPageName() {
		return "MenuComb";
	}

	/**
	 * loadStart fires before any refresh starts, and loadEnd is posted 2000 ms later whatever the
	 * panels are doing, so a caller's progress indicator shows for about two seconds.
	 */
	public void refreshData(final ImgRefreshListener listener) {
		if (listener != null) {
			listener.loadStart();
		}
		if (combForMy != null) {
			combForMy.refreshData(false);
		}

		if (combOptional != null) {
			combOptional.refreshData();
		}
		
		if (combRecom != null) {
			combRecom.refreshData();
		}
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
	 * With no optional panel found this returns true, so callers treat a missing panel the same as
	 * one that has a combination.
	 */
	public boolean hasComb() {
		if (null != combOptional) {
			return combOptional.hasComb();
		}
		return true;
	}
}
