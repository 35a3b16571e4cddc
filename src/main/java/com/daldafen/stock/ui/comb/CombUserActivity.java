/*
 * Lists the users linked to an account, requested with the account id and the current user's id
 * through CombCircleDao. Each response rebuilds the adapter and toggles a no-data panel. Tapping
 * that panel retries the request. Pull-to-refresh reloads the list, loading more is switched off,
 * and tapping a row opens that user's AchieveOtherActivity.
 */
package com.daldafen.stock.ui.comb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.adapter.HotUserAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.dao.CombCircleDao;
import com.daldafen.stock.dao.impl.CombCircleImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.view.XListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 牛人活跃度
 * 
 */
public class CombUserActivity extends ActivityQN implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	// 列表
	private XListView userView;

	// 适配器
	private HotUserAdapter adapter;

	// 用户列表
	private List<PersonBean> userList;

	// 无数据提示
	private LinearLayout noData;
	
	// DAO
	private CombCircleDao dao;
	
	// 当前账户编号
	private long accountId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comb_user_activity);
		dao = new CombCircleImpl(mContext);

		// 初始化
		initIntent();
		// 初始化控件
		initLayout();
		// 初始化数据
		initUserData();
	}
	
	private void initIntent() {
		accountId = getIntent().getLongExtra("accountId", 0);
	}

	/***
	 * 界面初始化
	 ****/
	private void initLayout() {
		noData = (LinearLayout) findViewById(R.id.ll_no_data);
		noData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying hides the panel and starts the loading indicator before the new
				// request. initCircleList shows the panel again if the list is still empty.
				noData.setVisibility(View.GONE);
				loadStart();
				initUserData();
			}
		});
		// 推荐用户信息
		userView = (XListView) findViewById(R.id.lv_user_view);
		// item选择
		userView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, so onLoadMore is left empty.
		userView.setPullLoadEnable(false);
		userView.setXListViewListener(this);
		userView.setOnItemClickListener(this);

	}

	// 推荐圈子（牛人活跃度）
	private void initUserData() {
		// loadEnd runs from onRequestEnd, while the list and the refresh indicators are updated
		// only on success.
		dao.getCombUserList(accountId, User.getUserId(), new ResultListener<List<PersonBean>>() {
			@Override
			public void onRequestEnd() {
				loadEnd();
			}
			@Override
			public void onSucc(List<PersonBean> result) {
				userList = result;
				initCircleList();
				onLoad();
			}
		});
	}

	// 圈子适配器
	private void initCircleList() {
		// An empty result is replaced by an empty list and the panel is shown, so the adapter is
		// still bound and the list clears.
		if (!UtilTool.isExtNull(userList)) {
			noData.setVisibility(View.GONE);
		} else {
			// null
			userList = new ArrayList<PersonBean>();
			noData.setVisibility(View.VISIBLE);
		}
		// 适配器
		adapter = new HotUserAdapter(mContext, userList);
		userView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of userList. A tap at position 3 reads userList index 2,
		// and position 0 becomes -1 and is ignored.
		position -=1;
		if (!UtilTool.isExtNull(userList) && position >= 0) {
			PersonBean user = userList.get(position);
			Intent intent = new Intent();
			intent.setClass(mContext, AchieveOtherActivity.class);
			intent.putExtra("userId", user.getUserInfo().getUserId());
			intent.putExtra("userName", user.getUserInfo().getNickName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		initUserData();
	}

	@Override
	public void onLoadMore() {
	}

	private void onLoad() {
		// Both indicators are stopped and the refresh time is stamped after every successful load,
		// whether it came from a pull or from startup.
		userView.stopRefresh();
		userView.stopLoadMore();
		userView.setRefreshTime(UtilTool.formatDateTime(new Date()));
	}

}
