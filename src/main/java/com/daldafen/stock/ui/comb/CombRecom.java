/*
 * A QnLinearLayout that lists recommended portfolio trades and opens a record screen for the
 * tapped one. The base class's initView hook creates the DAO and wires the retry placeholder and
 * item clicks. initData and refreshData fetch the list through dao.getCombRecom, whose success
 * callback replaces combList and the adapter. Nothing is fetched while dao is still null, so
 * initView must have run first.
 */
package com.daldafen.stock.ui.comb;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.CombRecomAdapter;
import com.daldafen.stock.bean.comb.CombDealBean;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.view.QnLinearLayout;
import com.daldafen.stock.view.QnListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombRecom extends QnLinearLayout implements AdapterView.OnItemClickListener {
	private LinearLayout noData;
	private CombRecomAdapter adapter;
	private QnListView combView;
	private List<CombHotBean> combList;
	private UserCombDao dao;

	public CombRecom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CombRecom(Context context) {
		super(context);
	}

	public CombRecom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * False before the first load and after an empty result, because an empty result is replaced
	 * by an empty list.
	 */
	public boolean hasComb() {
		return !UtilTool.isExtNull(combList);
	}

	@Override
	protected void initView() {
		dao = new UserCombImpl(mContext);
		
		noData = (LinearLayout) findViewById(R.id.ll_no_data);
		// Tapping the empty placeholder acts as a retry: it hides itself, restarts the loading
		// state and fetches again.
		noData.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				noData.setVisibility(View.GONE);
				loadStart();
				initCombRecom();
			}
		});
		combView = (QnListView) findViewById(R.id.lv_recomm_view);
		combView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		initCombRecom();
	}

	private void initCombRecom() {
		if (dao != null) {
			dao.getCombRecom(new ResultListener<List<CombHotBean>>() {

				@Override
				public void onSucc(List<CombHotBean> result) {
					initCombData(result);
				}

				@Override
				public void onRequestEnd() {
					// loadEnd is tied to onRequestEnd, not onSucc, so initCombData never closes
					// the loading state itself.
					loadEnd();
				}
			});
		}
	}

	private void initCombData(List<CombHotBean> list) {
		combList = list;
		// A null or empty result is swapped for an empty list, so the adapter never receives null.
		// A new adapter is built on every load.
		if (UtilTool.isExtNull(combList)) {
			combList = new ArrayList<CombHotBean>();
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		adapter = new CombRecomAdapter(mContext, combList);
		combView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes combList directly. M1 supplies the account and its user, and M2 the
		// stock; the ids are passed as strings.
		if (!UtilTool.isExtNull(combList) && position >= 0) {
			CombHotBean combHot = combList.get(position);
			CombOptionalBean combM1 = combHot.getM1();
			CombDealBean combM2 = combHot.getM2();
			Intent intent = new Intent();
			intent.setClass(mContext, CombRecordActivity.class);
			intent.putExtra("accountId", combM1.getAccountId() + "");
			intent.putExtra("accountName", combM1.getAccountName());
			intent.putExtra("stockCode", combM2.getStockCode());
			intent.putExtra("stockName", combM2.getStockName());
			UserInfo userInfo = combM1.getUserInfo();
			if (userInfo != null) {
				// The userId extra is added only when the account carries user info.
				intent.putExtra("userId", userInfo.getUserId() + "");
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	public void refreshData() {
		initCombRecom();
	}
}
