/*
 * Shows the combinations owned by one user as a list. setInfo stores the user id and whether the
 * viewer is that user. initData builds a UserCombDao and requests that user's combinations, and
 * the result is wrapped into CombHotBean rows for a CombOptionalAdapter. Tapping a row opens
 * TradeAccountActivity with the combination's fields, unless the viewer is someone else and the
 * combination is locked. setInfo must come before data is loaded, or the request and refreshData
 * use user id 0.
 */
package com.daldafen.stock.ui.person;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.adapter.CombOptionalAdapter;
import com.daldafen.stock.bean.comb.CombHotBean;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.daldafen.stock.dao.UserCombDao;
import com.daldafen.stock.dao.impl.UserCombImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.view.NoScrollListView;
import com.daldafen.stock.view.PageLinearLayout;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心组合
 * 
 *
 */
public class PersonCombView extends PageLinearLayout {
	private NoScrollListView accountView;// 我的组合列表
	/**
	 * Defaults to 0 until setInfo is called, and it is the only id passed to
	 * getAccountInfoByUserId.
	 */
	private long userId;// 获取组合用户id
	private boolean isSelf;// 是否本人
	private UserCombDao uDao;
	/**
	 * Rows handed to the list view, each holding one CombOptionalBean in its M1 slot; a tapped
	 * row's position is used directly as an index into this list.
	 */
	private List<CombHotBean> accountList;// 用户组合列表
	private LinearLayout asyncLoad;
	private LinearLayout llNoInfoData;// 无数据显示
	
	public PersonCombView(Context context) {
		super(context);
		init(context);
	}

	public PersonCombView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.person_comb_view, this);
	}

	/**
	 * 设置参数
	 * 
	 * @param userId
	 * @param isSelf
	 */
	public void setInfo(long userId, boolean isSelf) {
		this.userId = userId;
		this.isSelf = isSelf;
	}

	@Override
	protected void initView() {
		asyncLoad = (LinearLayout) findViewById(R.id.async_load);
		llNoInfoData = (LinearLayout) findViewById(R.id.ll_no_info_data);
		
		accountView = (NoScrollListView) findViewById(R.id.lv_account_view);
		accountView.setLineEnable(true);
		
		// 组合列表点击事件
		accountView.setOnItemClickListener(new NoScrollListView.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Guards taps that arrive while accountList is still unset or reported empty.
				if (!UtilTool.isExtNull(accountList)) {
					CombHotBean bean = accountList.get(position);
					CombOptionalBean accountBean = bean.getM1();
					
					//如果不是登陆用户，则不能访问锁定的组合
					if (!isSelf && 1 == accountBean.getAccountLockStatus()) {
						Toast.makeText(mContext, "该组合已隐藏", Toast.LENGTH_SHORT).show();
					} else {
						// 到组合交易界面
						Intent i = new Intent();
						i.setClass(mContext, TradeAccountActivity.class);
						i.putExtra("isSelf", isSelf);
						// Match id 1 gives account type 2; any other match id, for example 5,
						// gives 3.
						int type = 2;
						if (1 != accountBean.getMatchId()) {
							type = 3;
						}
						i.putExtra("accountType", type);
						i.putExtra("accountId", accountBean.getAccountId());
						i.putExtra("accountName", accountBean.getAccountName());
						i.putExtra("matchId", accountBean.getMatchId());
						i.putExtra("matchName", accountBean.getMatchName());
						i.putExtra("userInfo", accountBean.getUserInfo());
						// The new-task flag lets startActivity run from mContext even when it is
						// not an Activity context.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		uDao = new UserCombImpl(mContext);
		initAccount();
	}

	/** 获取用户组合数据 **/
	private void initAccount() {
		if (uDao != null) {
			// onRequestEnd hides the loading row, and onSucc hands the returned list to
			// initAccountList.
			uDao.getAccountInfoByUserId(userId, new ResultListener<List<CombOptionalBean>>() {
				@Override
				public void onRequestEnd() {
					if (asyncLoad != null) {
						asyncLoad.setVisibility(GONE);
					}
				}

				@Override
				public void onSucc(List<CombOptionalBean> result) {
					initAccountList(result);
				}
			});
		}
	}

	/** 页面加载组合列表 **/
	private void initAccountList(List<CombOptionalBean> info) {
		// A fresh list is built each time, so a refresh replaces the previous rows instead of
		// adding to them.
		List<CombHotBean> list = new ArrayList<CombHotBean>();
		if (!UtilTool.isExtNull(info)) {
			for (int i = 0; i < info.size(); i++) {
				CombHotBean bean = new CombHotBean();
				bean.setM1(info.get(i));
				list.add(bean);
			}
		}
		accountList = list;
		// When no rows came back, the empty-state layout is shown and accountList becomes an empty
		// list, so the tap guard finds nothing to open.
		if (UtilTool.isExtNull(accountList)) {
			accountList = new ArrayList<CombHotBean>();
			llNoInfoData.setVisibility(VISIBLE);
		} else {
			llNoInfoData.setVisibility(GONE);
		}
		CombOptionalAdapter combAdapter = new CombOptionalAdapter(mContext, list);
		accountView.setAdapter(combAdapter);
	}

	@Override
	protected Object doInBackground() {
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	/**
	 * Re-requests the same user's combinations; PersonIndex calls this on pull-to-refresh.
	 */
	public void refreshData() {
		initAccount();
	}
}
