/*
 * Shows a settings list of three fixed chat room entries built in code, each with a push flag,
 * through TalkStockSettingAdapter. Pull-to-refresh loads nothing; it only waits, then stamps the
 * refresh time and stops the header.
 */
package com.daldafen.stock.ui.msg;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.TalkStockSettingAdapter;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TalkStockEditActivity extends ActivityQN implements View.OnClickListener{
	
	private TalkStockSettingAdapter adapter;
	private List<TalkStockBean> list;
	private XListView listView;
	private LinearLayout btn_back;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pushstock_config);
		initViews();
		initData();
	}

	private void initViews()
	{
		btn_back = (LinearLayout)findViewById(R.id.back_btn);
		listView = (XListView)findViewById(R.id.list_pushSettingList);
		listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
		// Load-more is off, matching the empty onLoadMore below.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener(){

			@Override
			public void onRefresh() {
				// After 2000 ms the refresh time is set to now and the refresh stops; no data is
				// reloaded.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {				
						listView.setRefreshTime(UtilTool.formatDateTime(new Date()));
						listView.stopRefresh();
					}
				}, 2000);			
			}

			@Override
			public void onLoadMore() {

			}			
		});
		
	}
	
	private void initData()
	{
		list = new ArrayList<TalkStockBean>();
		TalkStockBean push_1 = new TalkStockBean();
		push_1.setTitle("#执法部门已对恶意做空的机构予以处罚38952013209190283092139012391");
		push_1.setLastChatContent("巴拉巴拉巴拉巴拉拉巴拉巴拉拉巴拉巴拉");
		push_1.setLastChatDate("2015-07-15");
		// The first entry has push off and the other two on; all three share the same date and
		// hasNew value 1387868.
		push_1.setPushEnable(false);
		push_1.setHasNew(1387868);
		
		TalkStockBean push_2 = new TalkStockBean();
		push_2.setTitle("慧球科技(SH123456)");
		push_2.setLastChatContent("大智慧：老夫玩股一把梭！");
		push_2.setLastChatDate("2015-07-15");
		push_2.setPushEnable(true);
		push_2.setHasNew(1387868);
		
		TalkStockBean push_3 = new TalkStockBean();
		push_3.setTitle("神州天车(SH654321)");
		push_3.setLastChatContent("同花顺：赶紧抄底，过时不候。");
		push_3.setLastChatDate("2015-07-15");
		push_3.setPushEnable(true);
		push_3.setHasNew(1387868);		
		
		list.add(push_1);
		list.add(push_2);
		list.add(push_3);
		
		adapter = new TalkStockSettingAdapter(getApplicationContext(),list);
		// The adapter holds the list built above, so any change to it here must be followed by
		// notifying the adapter.
		listView.setAdapter(adapter);
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Closes the screen when back_btn reaches this listener.
			finish();
			break;
		}
	}

}
