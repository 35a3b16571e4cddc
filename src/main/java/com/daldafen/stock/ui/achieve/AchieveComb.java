/*
 * Shows one simulated portfolio as a card: account name, daily and monthly yield colored by sign,
 * a pie of position shares and a list of held stocks. The card is inflated from a layout, and the
 * caller must call showData before anything else. showData stores the user and account, binds the
 * child views and yield text, and then sets up the holdings load. The loaded holdings are sorted
 * once and feed both the pie and the list adapter. Tapping a holding opens its trade records, and
 * tapping the detail area opens the account screen. An optional AchieveInfoHead, set beforehand,
 * supplies the profile of another user and changes how ids are passed to the records screen.
 */
package com.daldafen.stock.ui.achieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.daldafen.stock.ui.trade.TradeAccountActivity;
import com.daldafen.stock.view.NoScrollListView;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模拟组合Item单元
 */
public class AchieveComb extends LinearLayout implements NoScrollListView.OnItemClickListener,View.OnClickListener{

	/**
	 * 当前用户id
	 */
	private long userId;
	/**
	 * 资产占比饼状图
	 */
	private RoundPie roundPie;
	/**
	 * 服务层
	 */
	private TradeDao dao;
	/**
	 * 当前模拟盘名称
	 */
	private TextView txtName;
	/**
	 * 当日收益
	 */
	private TextView txtYiledDay;
	/**
	 * 当日收益占比
	 */
	private TextView txtDayPercentage;
	/**
	 * 当月收益
	 */
	private TextView txtYieldMonth;
	/**
	 * 当月收益占比
	 */
	private TextView txtMonthPercentage;
	/**
	 * 持仓列表
	 */
	private NoScrollListView noListView;
	/**
	 * 无持仓提示
	 */
	private TextView txtNoData;
	/**
	 * 资产占比持仓数据
	 */
	private List<TradeBarnBean> barnList;

	/**
	 * 模拟盘帐号id
	 */
	private long accountId;
	// 更换颜色
	/**
	 * 涨
	 */
	private int up;
	/**
	 * 不涨不跌
	 */
	private int flat;
	/**
	 * 跌
	 */
	private int down;
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 加载状态
	 */
	private LinearLayout llLoad;
	/**
	 * 是否第二个，第一个隐藏分割线
	 */
	private boolean flag;
	/**
	 * 帐号信息
	 */
	private TradeAccountBean account;
	/**
	 * 是否是用户自己
	 */
	private boolean isSelf;
	/**
	 * 用户头
	 */
	private AchieveInfoHead infoHead;

	public AchieveComb(Context context) {
		super(context);
		// The context is kept for reading resources, building the dao and starting activities.
		mContext = context;
	}
	public AchieveComb(Context context,AttributeSet attrs) {
		// The constructor used when the card is inflated from XML, as AchieveActivity does.
		super(context,attrs);
		mContext = context;
	}

	/**
	 * 设置用户信息
	 * @param infoHead
	 */
	public void setAchieveInfoHead(AchieveInfoHead infoHead) {
		// Must be set before clicks happen. Otherwise onItemClick passes string ids, and onClick
		// sends no profile for other users.
		this.infoHead = infoHead;
	}
	
	/**
	 * 显示数据
	 * @param userId 当前用户id
	 * @param isSelf 是否是用户自己
	 * @param account 帐号信息
	 * @param flag 是否第二个模拟盘
	 */
	public void showData(long userId, boolean isSelf, TradeAccountBean account, boolean flag) {
		// The fields are set before initView, because initView and initYield read userId, isSelf,
		// flag and account.
		this.userId = userId;
		this.isSelf = isSelf;
		this.account = account;
		this.flag = flag;
		// A null account keeps the previous accountId, which is 0 on a new card.
		if (this.account != null)
			accountId = account.getAccountId();
		initColor();
		initView();
		initBarnData();
	}

	/**
	 * 初始Color管理，涨，跌，不涨不跌颜色
	 */
	private void initColor() {
		down = mContext.getResources().getColor(R.color.down);
		up = mContext.getResources().getColor(R.color.up);
		flat = mContext.getResources().getColor(R.color.flat);
	}

	/**
	 * 初始化数据显示
	 */
	private void initView() {
		dao = new TradeImpl(mContext);
		RelativeLayout txtDetail = (RelativeLayout) findViewById(R.id.txt_detail);
		txtDetail.setOnClickListener(this);
		TextView txtLine1 = (TextView) findViewById(R.id.txt_line1);
		TextView txtLine2 = (TextView) findViewById(R.id.txt_line2);
		TextView txtMyComb = (TextView) findViewById(R.id.txt_my_comb);

		// Compares the logged-in id with the card's owner to choose the heading. The flag check
		// below then blanks it on the second card.
		if(User.getUserId() == userId){
			txtMyComb.setText("我的组合");
		}else{
			txtMyComb.setText("他的组合");
		}
		// Only the second card shows the divider lines. The first card hides them and keeps the
		// heading.
		if (flag) {
			txtMyComb.setText("");
		} else {
			txtLine1.setVisibility(View.GONE);
			txtLine2.setVisibility(View.GONE);
		}
		txtName = (TextView) findViewById(R.id.txt_name);
		txtYiledDay = (TextView) findViewById(R.id.txt_yiled_day);
		txtDayPercentage = (TextView) findViewById(R.id.txt_percentage);
		txtYieldMonth = (TextView) findViewById(R.id.txt_yield_month);
		txtMonthPercentage = (TextView) findViewById(R.id.txt_month_percentage);
		roundPie = (RoundPie) findViewById(R.id.rpie_comb);
		txtNoData = (TextView) findViewById(R.id.txt_no_comb_data);
		// Another user's card says they hold nothing. Your own card with no user id gets the login
		// prompt, and otherwise the layout's default text stays.
		if (!isSelf) {
			txtNoData.setText("他暂无持仓");
		} else if (userId <= 0) {
			txtNoData.setText("登录后可获得百万模拟资金\n创建组合即能体验模拟炒股");
		}
		llLoad = (LinearLayout) findViewById(R.id.ll_comb_load);
		noListView = (NoScrollListView) findViewById(R.id.no_list_view);
		noListView.setOnItemClickListener(this);
		noListView.setLineEnable(false);
		noListView.setFooterLineEnable(false);
		initYield();
	}

	/**
	 * 初始盈利数据/占比
	 */
	private void initYield() {
		if (account != null) {
			txtName.setText(account.getAccountName());
			// Yields are stored in hundredths. For example, 250 shows as the formatted 2.5.
			double daily = account.getYieldDay() / 100d;
			txtYiledDay.setText(UtilTool.formatNumber(daily));
			txtColor(daily, txtYiledDay, txtDayPercentage);

			double monthly = account.getYieldMonth() / 100d;
			txtYieldMonth.setText(UtilTool.formatNumber(monthly));
			txtColor(monthly, txtYieldMonth, txtMonthPercentage);
		}
	}

	/**
	 * 设置整体区块/文字颜色
	 * @param yield 收益
	 * @param txtView 收益View
	 * @param txtPercentage 收益占比View
	 */
	private void txtColor(double yield, TextView txtView, TextView txtPercentage) {
		// Negative yields get the down color, positive ones up and zero flat. The value and its
		// percentage view always match.
		int color = flat;
		if (yield < 0) {
			color = down;
		} else if (yield > 0) {
			color = up;
		}
		txtPercentage.setTextColor(color);
		txtView.setTextColor(color);
	}

	/**
	 * 初始模拟盘持仓数据
	 */
	private void initBarnData() {
		if (dao != null) {
			// Recomputed from the logged-in id and shadows the isSelf field, so this request
			// ignores the value the caller passed.
			boolean isSelf = User.getUserId()==userId;
			MFrameTask<List<TradeBarnBean>> task = new MFrameTask<List<TradeBarnBean>>();
			task.setTaskListener(new TaskListener<List<TradeBarnBean>>() {
				@Override
				public List<TradeBarnBean> doInBackground() {
					return dao.getBarnStocks(isSelf, accountId);
				}

				@Override
				public void onPostExecute(List<TradeBarnBean> result) {
					llLoad.setVisibility(View.GONE);
					barnList = result;
					// A null or empty result is replaced with an empty list, so the adapter and
					// onItemClick get a list that is never null.
					if (UtilTool.isExtNull(barnList)) {
						barnList = new ArrayList<TradeBarnBean>();
						txtNoData.setVisibility(View.VISIBLE);
					}else{
						// Sorted before both the pie and the adapter, so slice order and list rows
						// match, and a row position indexes barnList directly.
						Collections.sort(barnList, new ComparatorBarn());
						txtNoData.setVisibility(View.GONE);
					}
					initPieData(barnList);
					AchieveCombAdapter adapter = new AchieveCombAdapter(mContext, barnList);
					noListView.setAdapter(adapter);
				}
			});
		}
	}

	/**
	 * 持仓个股点击事件
	 */
	@Override
	public void onItemClick(int position) {
		// position comes from the adapter built on this same sorted barnList.
		if (!UtilTool.isExtNull(barnList)) {
			TradeBarnBean tradeBarn = barnList.get(position);
			if (tradeBarn != null) {
				Intent intent = new Intent();
				intent.setClass(mContext, CombRecordActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("isSelf", isSelf);
				if (account != null)
					bundle.putString("accountName", account.getAccountName());
				// With infoHead set, accountId goes in as a long with the owner's profile. Without
				// it, accountId and userId go in as strings.
				if(infoHead!=null){
					bundle.putLong("accountId", accountId);
					bundle.putSerializable("userInfo", infoHead.getUserInfo());
				}else{
					bundle.putString("accountId", accountId+"");
					intent.putExtra("userId", userId+"");
				}
				intent.putExtra("stockCode", tradeBarn.getStockCode());
				intent.putExtra("stockName", tradeBarn.getStockName());
				intent.putExtras(bundle);
				// Starting an activity from a context that is not an Activity requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * 创建饼状数据
	 * @param result
	 */
	private void initPieData(List<TradeBarnBean> result) {
		if (!UtilTool.isExtNull(result)) {
			// 饼状数据
			List<Double> num = new ArrayList<Double>();
			for (int i = 0; i < result.size(); i++) {
				// Each value is divided by 10000. For example, 2500 becomes a 0.25 share of the
				// pie.
				num.add(result.get(i).getShipmentSpace() / (10000 * 1d));
			}
			// An empty or null list never reaches here, so the pie keeps whatever it showed
			// before.
			if (roundPie != null) {
				roundPie.showData(num);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(mContext, TradeAccountActivity.class);
		intent.putExtra("isSelf", isSelf);
		intent.putExtra("accountType", 2);
		intent.putExtra("accountId", accountId);
		if (account != null) {
			intent.putExtra("accountName", account.getAccountName());
			intent.putExtra("matchId", account.getMatchId());
		}
		// Uses the caller's isSelf. Your own card builds the profile from the logged-in user,
		// another user's card sends infoHead's profile when one exists, and otherwise no profile
		// extra is sent.
		if (isSelf) {
			UserInfo userInfo = new UserInfo();
			userInfo.setUserId(User.getUserId());
			userInfo.setNickName(User.getNicname());
			userInfo.setImageUrl(User.getImage());
			intent.putExtra("userInfo", userInfo);
		} else if (infoHead != null && infoHead.getUserInfo() != null) {
			intent.putExtra("userInfo", infoHead.getUserInfo());
		}
		mContext.startActivity(intent);
	}

}
