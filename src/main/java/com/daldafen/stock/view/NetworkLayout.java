/*
 * Switches among a loading panel, a no-network panel and a no-data panel, all looked up by id
 * among its own children. setListener must be called after those children exist, because it
 * performs the lookups. Each loadEnd variant hides the loading panel and treats a null result as a
 * network failure. A non-null result either hides the whole layout or goes on to decide between
 * the no-data panel and hiding. Tapping the no-network panel shows loading and asks the listener
 * to refresh half a second later.
 */
package com.daldafen.stock.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.listener.NetworkListener;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class NetworkLayout extends RelativeLayout {
	private LinearLayout ll_load;
	private LinearLayout ll_no_network;
	private LinearLayout ll_no_data;

	private NetworkListener listener;
	
	public NetworkLayout(Context context) {
		super(context);
	}

	public NetworkLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setListener(NetworkListener listener) {
		this.listener = listener;
		// Lookups and click wiring happen here rather than in the constructors, so each call
		// repeats them.
		initView();
	}
	
	private void initView() {
		ll_load = (LinearLayout) this.findViewById(R.id.ll_net_load);
		
		ll_no_network = (LinearLayout) this.findViewById(R.id.ll_net_no_network);
		ll_no_network.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_no_network.setVisibility(View.GONE);
				loadStart();
				(new Handler()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if(listener != null) {
							listener.onRefresh();
						}
					}
				}, 500);
			}
		});
		
		ll_no_data = (LinearLayout) this.findViewById(R.id.ll_net_no_data);
		ll_no_data.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClick();
				}
			}
		});	
	}

	private void loadStart() {
		if(ll_load != null) {
			ll_load.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadEnd() {
		if(ll_load != null) {
			ll_load.setVisibility(View.GONE);
		}
	}
	
	public void loadEnd(Object obj) {
		// Once the layout is GONE, later results are ignored.
		if(View.GONE != this.getVisibility()) {
			loadEnd();
			loadNetworkEnd(obj, false);
		}
	}

	public void loadEnd(Object obj, boolean isNoData) {
		if(View.GONE != this.getVisibility()) {
			loadEnd();
			// The no-data check runs only when the result was non-null, so a network failure
			// always takes priority over an empty result.
			boolean isShow = loadNetworkEnd(obj, true);
			if(!isShow) {
				loadDataEnd(isNoData);
			}
		}
	}
	
	/**
	 * The text is applied even when the layout is already GONE, since that check lives only in the
	 * two-argument loadEnd.
	 */
	public void loadEnd(Object obj, boolean isNoData, String text) {
		loadEnd(obj, isNoData);
		if(!UtilTool.isNull(text)) {
			TextView txt_text = (TextView) this.findViewById(R.id.txt_net_text);
			txt_text.setText(text);
		}
	}
	
	// returns true when the no-network view is shown
	private boolean loadNetworkEnd(Object obj, boolean checkData) {
		boolean isShow = false;
		if(ll_no_network != null) {
			if(obj == null) {
				isShow = true;
				ll_no_network.setVisibility(View.VISIBLE);
			}else {
				ll_no_network.setVisibility(View.GONE);
				if(!checkData) {
					// With checkData false, any non-null result counts as success and the whole
					// layout is hidden.
					this.setVisibility(View.GONE);
				}
			}
		}
		return isShow;
	}
	
	private void loadDataEnd(boolean isNoData) {
		// Passing false hides the whole layout; passing true shows the no-data panel and keeps the
		// layout visible.
		if(isNoData == false) {
			this.setVisibility(View.GONE);
		}
		if(ll_no_data != null) {
			if(isNoData == true) {
				ll_no_data.setVisibility(View.VISIBLE);
			}else {
				ll_no_data.setVisibility(View.GONE);
				this.setVisibility(View.GONE);
			}
		}
	}
}
