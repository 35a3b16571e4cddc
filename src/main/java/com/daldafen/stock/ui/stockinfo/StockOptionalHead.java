/*
 * Builds the header above the watchlist: a market-index strip, a score pager, and a pie chart of
 * how many listed stocks are up, down or flat. The score pager and the pie chart take turns in the
 * same slot. init must run once after inflation, because it looks up the child views and wires
 * their listeners; the list screen then drives the public methods. A stock list flows through
 * getMap, setItems and drawPie, which caches the last counts and draws after a Handler delay.
 * Tapping the score pager swaps to the pie chart and notifies the StockSortListener, and
 * hidPieView swaps back and restarts the pager's timer.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.listener.ScoreListener;
import com.daldafen.stock.listener.StockSortListener;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveDialog;
import com.daldafen.stock.ui.userope.LoginDialog;
import com.daldafen.stock.view.PieChartView;
import com.daldafen.stock.view.PieItem;
import com.dalvivex.stock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockOptionalHead extends LinearLayout {

	private StockMarketIndex mIndex;
	private LinearLayout llScoreLayout;// 选股水平layout
	private TextView txtOverCome, txtScoreRank, txtUsered;// 战胜多少人

	private ScoreViewPager scoreView;
	private LinearLayout llChatView;// 饼图的布局
	private PieChartView pieChartView;
	private StockSortListener listener;

	public StockOptionalHead(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.stock_optional_head, this);
	}

	public StockOptionalHead(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.stock_optional_head, this);
	}

	public StockOptionalHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.stock_optional_head, this);
	}

	/**
	 * Call this once before hidScoreView or hidPieView, because those two use llChatView and
	 * scoreView without null checks.
	 */
	protected void init(StockSortListener listener) {
		this.listener = listener;
		initIndex();
		initScoreView();
	}

	private void initIndex() {
		mIndex = (StockMarketIndex) findViewById(R.id.layout_index);
		if (mIndex != null) {
			mIndex.showData();
		}
	}

	private void initScoreView() {
		scoreView = (ScoreViewPager) findViewById(R.id.ll_stock_score);
		llChatView = (LinearLayout) findViewById(R.id.ll_chat_view);
		pieChartView = (PieChartView) findViewById(R.id.pieChartView);
		pieChartView.setCenterText("自选股评分-A股", "10000");
		scoreView.setScoreListener(new ScoreListener() {
			@Override
			public void setRank(int rank) {
				// The text views are looked up only after scoreView.showData() further down, so
				// this null check covers a rank that arrives before they are assigned.
				if (txtScoreRank != null && User.isLogin()) {
					txtOverCome.setText("你战胜千牛股");
					txtScoreRank.setVisibility(View.VISIBLE);
					txtScoreRank.setText(" " + rank + "% ");
					txtScoreRank.setTextColor(Color.parseColor("#e84338"));
					txtUsered.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void setIndex(int nowIndex) {
				Logs.e("nowIndex", "nowIndexnowIndexnownowIndex " + nowIndex);
				if (pieChartView != null) {
					// Replaces the initial "10000" centre number with the pager's current index.
					pieChartView.setCenterText("自选股评分-A股", nowIndex + "");
				}

			}

			@Override
			public void click() {
				// Swaps to the pie chart first and only then notifies the listener, so the
				// listener runs with the chart already shown.
				hidScoreView();
				if (listener != null) {
					listener.onClick();
				}

			}
		});
		pieChartView.setOnTextClickListener(new PieChartView.OnTextClickListener() {
			@Override
			public void onTextClick() {
				AchieveDialog dialog = new AchieveDialog(mContext);
				dialog.show();
			}
		});
		scoreView.showData();
		llScoreLayout = (LinearLayout) findViewById(R.id.ll_score_layout);
		llScoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!User.isLogin()) {
					toLoginDialog();
				} else if (scoreView != null) {
					scoreView.toAchieve();
				}
			}
		});
		txtOverCome = (TextView) findViewById(R.id.txt_overcome);
		txtScoreRank = (TextView) findViewById(R.id.txt_score_rank);
		txtUsered = (TextView) findViewById(R.id.txt_usered);
		// Logged-out users see a login prompt with the rank and count texts hidden; logged-in
		// users keep the layout defaults until setRank fills them.
		if (!User.isLogin()) {
			txtOverCome.setText("登录查看你在千牛股的选股水平");
			txtScoreRank.setVisibility(View.GONE);
			txtUsered.setVisibility(View.GONE);
		}
	}

	private AlphaAnimation alphaAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scoreView.setVisibility(View.GONE);
				llChatView.setVisibility(View.VISIBLE);
			}
		});
		alpha.setDuration(100);
		return alpha;
	}

	public void clearData() {
		if (scoreView != null) {
			scoreView.clear();
		}
	}

	/**
	 * Counts from the previous getMap call. Starting at -1 means the first call always differs
	 * from them and builds a map.
	 */
	private int oldUp = -1, oldDown = -1, oldFlat = -1;
	private Context mContext;

	// 涨跌平数量与上次相同时返回null
	private Map<String, Integer> getMap(List<UserStockBean> result) {
		// Example: pctPrice values 1.2, -0.5, 0.0, 0.0 give up 1, down 1, flat 2, and a second
		// call with the same list returns null. When UtilTool.isExtNull(result) holds, all three
		// counts stay 0.
		int upCount = 0, downCount = 0, flatCount = 0;
		if (!UtilTool.isExtNull(result)) {
			for (UserStockBean bean : result) {
				if (bean.getPctPrice() > 0.0) {
					upCount++;
				} else if (bean.getPctPrice() < 0.0) {
					downCount++;
				} else {
					flatCount++;
				}
			}
		}
		Map<String, Integer> map = null;
		if (oldUp != upCount || oldDown != downCount || oldFlat != flatCount) {
			oldUp = upCount;
			oldDown = downCount;
			oldFlat = flatCount;
			map = new HashMap<String, Integer>();
			map.put("upCount", upCount);
			map.put("downCount", downCount);
			map.put("flatCount", flatCount);
		}
		return map;
	}

	/**
	 * These are the slices from the last non-null map. When getMap returns null they are kept, so
	 * drawPie redraws the previous slices.
	 */
	private List<PieItem> items;

	private void setItems(Map<String, Integer> map) {
		if (map != null) {
			// Slices are added in the order flat, down, up, and PieChartView receives them in that
			// order.
			items = new ArrayList<PieItem>();
			PieItem item = new PieItem();
			item.setLabel("持平");
			item.setColorId(R.color.pie_blackNew);
			item.setAmount(map.get("flatCount"));
			items.add(item);
			PieItem item1 = new PieItem();
			item1.setLabel("下跌");
			item1.setColorId(R.color.pie_greenNew);
			item1.setAmount(map.get("downCount"));
			items.add(item1);
			PieItem item2 = new PieItem();
			item2.setLabel("上涨");
			item2.setColorId(R.color.pie_pinkNew);
			item2.setAmount(map.get("upCount"));
			items.add(item2);
		}
	}

	/**
	 * Stays true until the first delayed draw has actually run; while it is true, drawPie calls
	 * with isHttp set are dropped.
	 */
	private boolean isFirst = true;

	private void drawPie(int model, int time, boolean isHttp) {
		if (!UtilTool.isExtNull(items) && pieChartView != null) {
			// 第一次自选股列表加载 饼图不画第二次
			int count = 0;
			for (int i = 0; i < items.size(); i++) {
				count += items.get(i).getAmount();
			}
			Logs.e("countcount", "countcount " + count);
			// A total of zero skips drawing entirely, leaving whatever the chart already shows.
			if (count != 0) {
				if (time <= 0) {
					time = 2 * 1000;
				}
				// Example: initItems schedules a draw 500 ms out. A refreshItmes(..., true) that
				// arrives before that draw runs returns here, so only later HTTP refreshes draw.
				if (isHttp) {
					if (isFirst) {
						return;
					}
				}
				Logs.e("drawPie", "drawPie ");
				final int mModel = model;
				// new Handler() binds to the calling thread's Looper, so these methods must be
				// called from a thread that has one.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						isFirst = false;
						pieChartView.drawPie(items, mModel);
					}
				}, time);
			}
		}
	}

	private void toLoginDialog() {
		Intent i = new Intent();
		i.setClass(mContext, LoginDialog.class);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

	public void initItems(List<UserStockBean> result) {
		Map<String, Integer> map = getMap(result);
		setItems(map);
		// The first load uses a 500 ms delay and is never blocked by isFirst, because isHttp is
		// false.
		drawPie(256, 500, false);
	}

	/**
	 * 刷新饼图的数据
	 */
	public void refreshItmes(List<UserStockBean> result, boolean isHttp) {
		Map<String, Integer> map = getMap(result);
		setItems(map);
		// Refreshes use a 300 ms delay; with isHttp true they draw only after the first draw has
		// run.
		drawPie(255, 300, isHttp);
	}

	/**
	 * 指数股刷新
	 */
	public void refIndexData() {
		if (mIndex != null) {
			mIndex.refreshData();
		}
	}

	/**
	 * 刷新评分的数据
	 */
	public void refreshScore(List<UserStockBean> result) {
		if (scoreView != null && !UtilTool.isExtNull(result)) {
			scoreView.refreshScore(result);
		}
	}

	public void onRestartRefresh() {
		if (scoreView != null) {
			scoreView.onRestartRefresh();
		}
	}

	public void refreshScoreData() {
		if (scoreView != null) {
			scoreView.refreshScoreData();
		}
	}

	/**
	 * 隐藏掉选股水平表单
	 */
	private void hidScoreView() {
		// The pie chart becomes visible and fades in over 500 ms, and the pager's timer is stopped
		// while the pager is hidden.
		llChatView.setVisibility(VISIBLE);
		scoreView.setVisibility(GONE);
		closeTimer();
		llChatView.startAnimation(toAlpha());
	}

	public void hidPieView(boolean flag, ListView stockView, int item) {
		llChatView.setVisibility(GONE);
		// scoreView must be VISIBLE before initTimer runs, because initTimer starts the pager
		// timer only in that state.
		scoreView.setVisibility(VISIBLE);
		initTimer();
		if (flag) {
			// With flag set, the list scrolls to item and the pager fades in; without it the swap
			// is instant.
			stockView.setSelection(item);
			scoreView.startAnimation(toAlpha());
		}
	}

	private AlphaAnimation toAlpha() {
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(500);
		return alpha;
	}

	public void initTimer() {
		if (scoreView != null && scoreView.getVisibility() == View.VISIBLE) {
			scoreView.initTimer();
		}
	}

	public void closeTimer() {
		if (scoreView != null) {
			scoreView.closeTimer();
		}
	}
}
