/*
 * Lists the holdings of one trading account in a non-scrolling list. Taps open a stock's record
 * screen, and a tap on the empty state leads to a buy screen. Account fields come from two places:
 * initIntent reads isSelf from the fragment arguments, and setInfo fills account, match and user
 * details from an Intent in one of two extra formats. initView creates the TradeDao and binds the
 * list. initData, onRefresh and onNetworkRefresh all run the same background load through
 * MFrameTask, whose result goes to loadEnd and then into a newly built AchieveCombAdapter.
 */
package com.daldafen.stock.ui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.adapter.AchieveCombAdapter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.comb.CombRecordActivity;
import com.daldafen.stock.view.NoScrollListView;
import com.daldafen.stock.view.QnFragment;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.List;

public class CombInfoStock extends QnFragment implements NoScrollListView.OnItemClickListener {

	private View view;
	/**
	 * Whether the account belongs to the viewer; it selects the holdings query and is forwarded to
	 * the record screen. Whichever of initIntent or setInfo runs last decides it.
	 */
	private boolean isSelf = false;

	private NoScrollListView stockView;

	private TradeDao dao;
	private AchieveCombAdapter adapter;
	private List<TradeBarnBean> barnStocks;
	/**
	 * Account kind passed to the buy screen; both setInfo paths yield 2 unless a typed accountType
	 * extra says otherwise.
	 */
	private int accountType = 0;
	private long accountId;
	private String accountName;
	private int matchId;

	private TradeAccountBean accountInfo;
	private UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.comb_info_stock, container, false);
		initIntent();
		return super.onCreateView(view);
	}

	private void initIntent() {
		Bundle b = getArguments();
		if (b != null) {
			isSelf = b.getBoolean("isSelf", false);
		}
	}

	public void setInfo(Intent i) {
		String formUM = i.getStringExtra("formUM");

		// When formUM is the string "true", every value arrives as a string extra and is parsed
		// here; any other value means typed extras are read.
		if ("true".equals(formUM)) {
			accountType = 2;

			String id = i.getStringExtra("accountId");
			// Parsed with toInteger even though the field is a long.
			accountId = UtilTool.toInteger(id);
			accountName = i.getStringExtra("accountName");

			String mid = i.getStringExtra("matchId");
			matchId = UtilTool.toInteger(mid);

			String uid = i.getStringExtra("userId");
			String name = i.getStringExtra("nicname");
			String imgUrl = i.getStringExtra("imgUrl");

			userInfo = new UserInfo();
			userInfo.setUserId(UtilTool.toLong(uid));
			userInfo.setNickName(name);
			userInfo.setImageUrl(imgUrl);

			long mId = userInfo.getUserId();
			// Counts as self only when the parsed user id is nonzero and equals the logged-in
			// user's id, so an id of 0 never counts.
			isSelf = mId != 0 && mId == User.getUserId();
		} else {
			isSelf = i.getBooleanExtra("isSelf", false);
			accountType = i.getIntExtra("accountType", 2);
			accountId = i.getLongExtra("accountId", 0);
			accountName = i.getStringExtra("accountName");
			matchId = i.getIntExtra("matchId", 0);

			// userInfo is replaced only when the extra exists; otherwise any earlier value is
			// kept.
			if (i.hasExtra("userInfo")) {
				userInfo = (UserInfo) i.getSerializableExtra("userInfo");
			}
		}
	}

	@Override
	protected void initView() {
		dao = new TradeImpl(mContext);
		stockView = (NoScrollListView) view.findViewById(R.id.lv_trade_stock_view);
		stockView.setOnItemClickListener(this);
		if (!isSelf) {

		}
	}

	@Override
	protected void initData() {
		initBarnStockData();
	}

	private void initBarnStockData() {
		if (dao != null) {
			// setTaskListener starts the task.
			MFrameTask<List<TradeBarnBean>> task = new MFrameTask<List<TradeBarnBean>>();
			task.setTaskListener(new TaskListener<List<TradeBarnBean>>() {

				@Override
				public List<TradeBarnBean> doInBackground() {
					// Runs off the main thread and queries with isSelf and accountId as they stand
					// when the task runs.
					return dao.getBarnStocks(isSelf, accountId);
				}

				@Override
				public void onPostExecute(List<TradeBarnBean> result) {
					// Reports the outcome together with the no-holdings prompt before the list is
					// rebuilt.
					loadEnd(result, UtilTool.isExtNull(result), "当前无持仓\n点击历史看看他还赚了哪些股票");

					barnStocks = result;
					initStocks();
				}
			});
		}
	}

	private void initStocks() {
		// An empty list is substituted so the adapter never receives null; each load builds a new
		// adapter instead of notifying the old one.
		if (UtilTool.isExtNull(barnStocks)) {
			barnStocks = new ArrayList<TradeBarnBean>();
		}

		adapter = new AchieveCombAdapter(mContext, barnStocks);
		adapter.setType(true);

		stockView.setAdapter(adapter);
	}

	@Override
	protected String getPageName() {
		return "CombInfoStock";
	}

	private void buyStock(TradeBarnBean barnStock) {
		// Logged-out users get the login dialog instead of the buy screen.
		if (!User.isLogin()) {
			toLoginDialog();
		} else {
			Intent i = new Intent();
			i.setClass(mContext, TradeBusinessActivity.class);

			i.putExtra("index", 0);
			i.putExtra("accountType", accountType);
			i.putExtra("accountId", accountId);
			i.putExtra("accountName", accountName);

			// The account money extra is left out when accountInfo is null.
			if (accountInfo != null) {
				i.putExtra("accountMoney", accountInfo.getAccountMoney());
			}

			i.putExtra("matchId", matchId);

			Bundle b = new Bundle();
			// barnStock may be null, as onNoDataClick passes, and in that case a null is put under
			// that key.
			b.putSerializable("barnStock", barnStock);
			i.putExtras(b);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	@Override
	public void onItemClick(int position) {
		// Opens the record screen only when holdings have loaded. The tapped entry's yield goes on
		// the Intent directly, while the other values travel in the bundle, with matchId stored as
		// a long.
		if (!UtilTool.isExtNull(barnStocks)) {
			Intent i = new Intent();
			i.setClass(mContext, CombRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("accountId", accountId);
			bundle.putLong("matchId", matchId);
			bundle.putBoolean("isSelf", isSelf);
			bundle.putString("accountName", accountName);
			if (accountInfo != null) {
				bundle.putInt("accountLockStatus", accountInfo.getAccountLockStatus());
			}

			TradeBarnBean tradeBarnBean = barnStocks.get(position);

			bundle.putSerializable("barnStock", tradeBarnBean);
			i.putExtra("yield", tradeBarnBean.getYield());
			if (userInfo != null) {
				bundle.putSerializable("userInfo", userInfo);
			}
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	public void onRefresh() {
		initBarnStockData();
	}

	@Override
	protected void onNetworkRefresh() {
		onRefresh();
	}

	@Override
	protected void onNoDataClick() {
		// A click on the empty state leads to buying with no holding attached.
		buyStock(null);
	}

}
