/*
 * Builds the achievement screen: the user's score index, own profit against a top performer's, a
 * rank percentage, an index chart, a forecast block and up to two simulated portfolios. onCreate
 * reads the daos, user id, rank cache and the profit passed in the intent. It then runs the init
 * steps in a fixed order: colors and views first, because every later step writes to those views
 * or uses those colors. Logged-in users get scores and chart data from dao requests, while
 * logged-out users get them computed from the local optional stock list. A login broadcast repeats
 * the data steps with the new user id, and the receiver registered in onCreate is released in
 * onDestroy.
 */
package com.daldafen.stock.ui.achieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.ActivityQN;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.ScoreBean;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.StockScoreDao;
import com.daldafen.stock.dao.TradeDao;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.dao.impl.StockScoreImpl;
import com.daldafen.stock.dao.impl.TradeImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.chart.StockScoreChart;
import com.dalvivex.stock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 业绩：我的业绩及排名
 */
public class AchieveActivity extends ActivityQN {
	
	/**
	 * 个人成绩。收益
	 */
	private TextView txtProfit;
	/**
	 * 高手，收益
	 */
	private TextView txtTopProfit;
	/**
	 * 我的指数加载状态
	 */
	private ProgressBar load1;
	/**
	 * 分值显示
	 */
	private TextView txtScore;
	/**
	 * 分数排行
	 */
	private TextView txtRank;
	/**
	 * 超越多少百分比的牛股
	 */
	private TextView txtDescName;
	/**
	 * 超越多少百分比的牛股_说明
	 */
	private TextView txtDescPerson;
	/**
	 * 用户id
	 */
	private long userId;
	/**
	 * 盈利指数排名缓存
	 */
	private SharedPreferences share;
	/**
	 * 服务层
	 */
	private StockScoreDao dao;

	// 更换颜色
	/**
	 * 我的指数
	 */
	private int my;
	/**
	 * 上证指数
	 */
	private int sz;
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
	 * 我的当前收益
	 */
	private float nowProfit;
	/**
	 * 我的指数图表化
	 */
	private StockScoreChart myIndexChar;
	/**
	 * 模拟组合控件
	 */
	private AchieveComb comb1, comb2;
	/**
	 * 模拟组合数据
	 */
	private TradeDao tDao;
	/**
	 * 没有数据显示布局
	 */
	private LinearLayout llNoCombData;
	/**
	 * 没有登录显示布局
	 */
	private LinearLayout llNoLogin;
	/**
	 * 没有登录文本
	 */
	private TextView txtNoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achieve_activity);
		dao = new StockScoreImpl(mContext);
		tDao = new TradeImpl(mContext);
		userId = User.getUserId();
		share = getSharedPreferences(Preference.Pref_Stock_Score,
				MODE_PRIVATE);
		// A missing extra gives 0, which setTopScore treats as having no current profit to show.
		nowProfit = getIntent().getFloatExtra("nowProfit", 0.00f);
		// Must run before any step that colors text, since the color fields start at 0 until this
		// fills them.
		initColor();
		// Must run before initScoreRank and initScoreData, which write to the views found here.
		initLayout();
		initGuide();
		initScoreRank();
		initScoreData();
		initForecast();
		initCombList();
		// Only this one action is filtered, and onReceive checks for it again.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.action.ACTION_LOGIN");
		registerReceiver(receiver, filter);
	}

	/**
	 * 初始加载指引页面
	 */
	private void initGuide() {
		SharedPreferences share = getSharedPreferences(Preference.Pref_First,
				MODE_PRIVATE);
		// A missing flag counts as true, so the first visit shows the guide.
		boolean isFirst = share.getBoolean(Preference.First_Achieve, true);
		if (isFirst) {
			// The flag is cleared before the dialog is queued, so the guide appears at most once
			// even if the screen is closed at once.
			share.edit().putBoolean(Preference.First_Achieve, false).commit();
			mHandler.sendEmptyMessageDelayed(0, 30);
		}
	}

	/**
	 * Every message shows the guide dialog, whatever its what value; only initGuide sends one,
	 * with what 0.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			AchieveGuidDialog dialog = new AchieveGuidDialog(mContext);
			dialog.show();
		};
	};

	/**
	 * 初始化盈利指数排名
	 */
	private void initScoreRank() {
		// Shows the cached rank at once, or 0% if nothing is cached, so the view is filled before
		// the request answers.
		if (share != null && User.isLogin()) {
			int rank = share.getInt(Preference.Score_Rank, 0);
			txtRank.setText(rank + "%");
		}
		if (dao != null && User.isLogin()) {
			dao.getIndexRank(new ResultListener<Integer>() {
				@Override
				public void onSucc(Integer rank) {
					// A null rank leaves the cached value on screen; a real one is cached for the
					// next visit.
					if (rank != null) {
						if (share != null) {
							share.edit().putInt(Preference.Score_Rank, rank).commit();
						}
						txtDescName.setText("你战胜千牛股");
						// Makes the rank views visible again, because initLayout hides them when
						// the screen opens with no user.
						txtRank.setVisibility(View.VISIBLE);
						txtRank.setText(rank + "%");
						txtDescPerson.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}

	private void initLayout() {
		txtScore = (TextView) findViewById(R.id.txt_score);

		txtRank = (TextView) findViewById(R.id.txt_desc);
		txtDescName = (TextView) findViewById(R.id.txt_desc_name);
		txtDescPerson = (TextView) findViewById(R.id.txt_desc_person);

		// A user id of 0 or less is taken as logged out. The click handler checks login again, so
		// it does nothing once the user has logged in.
		if (userId <= 0) {
			txtDescName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!User.isLogin()) {
						toLoginDialog();
					}
				}
			});
			txtDescName.setText("登录查看你在全站的水平");
			txtRank.setVisibility(View.GONE);
			txtDescPerson.setVisibility(View.GONE);
		}
		txtProfit = (TextView) findViewById(R.id.txt_my_profit);
		txtTopProfit = (TextView) findViewById(R.id.txt_top_profit);
		load1 = (ProgressBar) findViewById(R.id.pbar_load1);
		myIndexChar = (StockScoreChart) findViewById(R.id.ssc_my_index);
		
	}

	private void initColor() {
		Resources res = mContext.getResources();
		// my and sz are the two line colors handed to the index chart. up, flat and down color
		// values by sign.
		my = res.getColor(R.color.ma20);
		sz = res.getColor(R.color.ma10);
		up = res.getColor(R.color.up);
		flat = res.getColor(R.color.flat);
		down = res.getColor(R.color.down);
	}

	/**
	 * 初始化数据
	 */
	private void initScoreData() {
		// Logged-in users read from the dao. Otherwise both the score and the chart come from the
		// locally stored optional stocks.
		if (User.isLogin()) {
			initInfoByHttp();
			initMyIndex();
		} else {
			initSotckData();
		}
	}

	/**
	 * The listener reads the optional stock list in its background step. Both follow-up steps get
	 * the list even when it is empty or null.
	 */
	private void initSotckData() {
		UserStockBase base = new UserStockBase(mContext);
		MFrameTask<List<StockBean>> task = new MFrameTask<List<StockBean>>();
		task.setTaskListener(new TaskListener<List<StockBean>>() {
			@Override
			public List<StockBean> doInBackground() {
				return base.getOptionalData();
			}

			@Override
			public void onPostExecute(List<StockBean> result) {
				if (UtilTool.isExtNull(result)) {
					// With no stocks there is nothing to chart, so the spinner is hidden here;
					// initMyIndex hides it again once its own step ends.
					load1.setVisibility(View.GONE);
				}
				initInfo(result);
				initMyIndex(result);
			}
		});
	}

	/**
	 * 网络初始数据
	 */
	private void initInfoByHttp() {
		if (dao != null) {
			// Uses the userId field, which the login receiver may have replaced, while initMyIndex
			// asks User for the id.
			dao.getFavorIndexInfo(userId, new ResultListener<StockScoreInfo>() {
				@Override
				public void onSucc(StockScoreInfo result) {
					initScorInfo(result);
				}

				@Override
				public void onRequestEnd() {
				}
			});
		}
	}

	private void initScorInfo(StockScoreInfo result) {
		// A null result leaves the score and profit views unchanged.
		if (result != null) {
			setTopScore(result.getM1());
			setTopYield(result.getM2());
		}
	}

	/**
	 * 更新个人数据，分值、颜色等
	 * 
	 * @param myScore
	 */
	private void setTopScore(ScoreBean myScore) {
		if (myScore != null) {
			// indexNum is stored in hundredths. For example, 1050000 gives 10500.0.
			double num = myScore.getIndexNum() / 100d;
			boolean isDefualt = false;
			// A zero index counts as no score yet. It falls back to the 10000 baseline, which
			// shows in the flat color.
			if (num == 0) {
				isDefualt = true;
				num = 10000;
			}
			if (isDefualt) {
				txtProfit.setText("-.--%");
				// With no index, the profit text stays -.--% unless the intent passed a non-zero
				// profit.
				if (nowProfit != 0) {
					yieldText(0, nowProfit, txtProfit);
				}
			} else {
				// The stored yield is also in hundredths. The index is scaled by the gap between
				// the current profit and that yield. Example: num 10500, yield 5.0 and nowProfit
				// 7.0 give 10500 + 2 * 10500 / 100 = 10710.
				double yield = myScore.getYield() / 100d;
				yieldText(0, nowProfit, txtProfit);
				num = num + ((nowProfit - yield) * num / 100);
			}
			// Math.round gives a long, cut to int here. Above 10000 shows up, between 1 and 9999
			// shows down, and exactly 10000 or 0 and below shows flat.
			int index = (int) Math.round(num);
			int color = flat;
			if (index > 10000) {
				color = up;
			} else if (index < 10000 && index > 0) {
				color = down;
			}
			txtScore.setText("" + index);
			txtScore.setTextColor(color);
		}
	}

	/**
	 * 更新盈利值及颜色
	 * 
	 * @param id
	 *            显示方式，0不带正号，1正值带正号
	 * @param yield
	 *            盈利值
	 * @param txtView
	 *            盈利控件
	 */
	private void yieldText(int id, double yield, TextView txtView) {
		// The color follows the sign of yield. The plus sign is only added when id is 1.
		int color = flat;
		String str = "";
		if (yield > 0) {
			str = "+";
			color = up;
		} else if (yield < 0) {
			color = down;
		}
		String number = UtilTool.formatNumber(yield);
		// Any id other than 0 or 1 leaves the text unchanged but still sets the color.
		if (id == 0) {
			txtView.setText(number + "%");
		} else if (id == 1) {
			txtView.setText(str + number + "%");
		}
		txtView.setTextColor(color);
	}

	/**
	 * 更新高手的收益
	 * 
	 * @param topScore
	 */
	private void setTopYield(ScoreBean topScore) {
		if (topScore != null) {
			// A stored 1234 becomes 12.34, and mode 1 shows it with a leading plus sign.
			double yield = topScore.getYield() / 100d;
			yieldText(1, yield, txtTopProfit);
		}
	}

	/**
	 * 个人指数数据
	 */
	private void initMyIndex() {
		if (dao != null) {
			dao.getFavorIndexInfos(User.getUserId(),
					new ResultListener<StockScoreBean>() {
						@Override
						public void onSucc(StockScoreBean result) {
							if (result != null) {
								myIndexChar.setData(result.getM3(),result.getM1(), sz, my);
							}
						}

						@Override
						public void onRequestEnd() {
							// The spinner is hidden when the request ends, whether or not data
							// came back.
							load1.setVisibility(View.GONE);
						}
					});
		}
	}
	
	/**
	 * 按本地自选股初始分值数据
	 * 
	 * @param stockList
	 *            自选股列表
	 */
	private void initInfo(final List<StockBean> stockList) {
		if (dao != null) {
			MFrameTask<StockScoreInfo> task = new MFrameTask<StockScoreInfo>();
			task.setTaskListener(new TaskListener<StockScoreInfo>() {
				@Override
				public StockScoreInfo doInBackground() {
					// The score is computed from the given stock codes instead of a user id, for
					// users who are not logged in.
					return dao.getIndexInfoByCodes(stockList);
				}

				@Override
				public void onPostExecute(StockScoreInfo result) {
					initScorInfo(result);
				}
			});
		}
	}

	/**
	 * 更新个人我的指数数据
	 * 
	 * @param stockList
	 *            自选股列表
	 */
	private void initMyIndex(final List<StockBean> stockList) {
		if (dao != null) {
			MFrameTask<StockScoreBean> task = new MFrameTask<StockScoreBean>();
			task.setTaskListener(new TaskListener<StockScoreBean>() {
				@Override
				public StockScoreBean doInBackground() {
					return dao.getIndexInfosByCodes(stockList);
				}

				@Override
				public void onPostExecute(StockScoreBean result) {
					// The spinner is hidden before the null check, so a failed lookup still stops
					// the loading state.
					load1.setVisibility(View.GONE);
					if (result != null) {
						myIndexChar.setData(result.getM3(),result.getM1(), sz, my);
					}
				}
			});
		}
	}

	/**
	 * 初始未来预测显示
	 */
	private void initForecast() {
		// Looked up again on every call. A login broadcast passes the new userId.
		AchieveForecast forecast = (AchieveForecast) findViewById(R.id.AchieveForecast);
		forecast.showData(userId,true);
	}

	/**
	 * 初始我的模拟组合数据
	 */
	private void initCombList() {
		llNoCombData = (LinearLayout) findViewById(R.id.ll_no_comb_data);
		llNoLogin = (LinearLayout) findViewById(R.id.comb_no_login);
		txtNoLogin = (TextView) findViewById(R.id.txt_comb_no_login);
		// parse colors the first two characters of this prompt.
		txtNoLogin.setText(parse("登录后可获得百万模拟资金\n创建组合即能体验模拟炒股"));
		llNoLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toLoginDialog();
			}
		});
		
		comb1 = (AchieveComb) findViewById(R.id.ll_comb1);
		comb2 = (AchieveComb) findViewById(R.id.ll_comb2);
		// Logged out: both portfolio cards are hidden and the login prompt takes their place. The
		// click on the prompt opens the login dialog.
		if (!User.isLogin()) {
			comb1.setVisibility(View.GONE);
			comb2.setVisibility(View.GONE);
			llNoLogin.setVisibility(View.VISIBLE);
		} else {
			llNoLogin.setVisibility(View.GONE);
			if (tDao != null) {
				MFrameTask<List<TradeAccountBean>> task = new MFrameTask<List<TradeAccountBean>>();
				task.setTaskListener(new TaskListener<List<TradeAccountBean>>() {
					@Override
					public List<TradeAccountBean> doInBackground() {
						// Reads the logged-in user's accounts. The result decides which portfolio
						// cards are shown.
						return tDao.getAccountInfoByMid(User.getUserId(), 1);
					}

					@Override
					public void onPostExecute(List<TradeAccountBean> result) {
						initComb(result);
					}
				});
			}
		}
	}

	/**
	 * 显示前两个模拟组合
	 * 
	 * @param result
	 */
	private void initComb(List<TradeAccountBean> result) {
		// A null or empty account list shows the no-data layout instead of the cards.
		if (UtilTool.isExtNull(result)) {
			comb1.setVisibility(View.GONE);
			comb2.setVisibility(View.GONE);
			llNoCombData.setVisibility(View.VISIBLE);
		} else {
			llNoCombData.setVisibility(View.GONE);

			if (result.size() > 0) {
				comb1.setVisibility(View.VISIBLE);
				// The first card gets flag false, so its divider lines are hidden. The second gets
				// true and shows them.
				comb1.showData(userId, true, result.get(0), false);
			}
			if (result.size() > 1) {
				comb2.setVisibility(View.VISIBLE);
				comb2.showData(userId, true, result.get(1), true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends the analytics event on every resume, not only the first open.
		MobclickAgent.onEvent(mContext, "dakaiwodechengjiu");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. Without it the activity's receiver would stay
		// registered after destroy.
		unregisterReceiver(receiver);
	}

	/**
	 * 启动未来积分对话框
	 */
	public void toForecastDialog(View view) {
		// Public with a View argument, which is the signature a layout onClick attribute calls.
		AchieveDialog dialog = new AchieveDialog(mContext);
		dialog.show();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.action.ACTION_LOGIN".equals(action)) {
				// A missing extra gives 0. The data steps then rerun, but initLayout does not, so
				// the views keep the state they got when the screen opened.
				userId = intent.getLongExtra("userId", 0);
				initScoreRank();
				initScoreData();
				initForecast();
				initCombList();
			}
		}
	};
	
	/**
	 * 将文字前两个字设为蓝色
	 * 
	 * @param txtStr
	 *            文本内容
	 * @return
	 */
	private SpannableString parse(String txtStr) {
		SpannableString mSpannableString;
		// Null or empty input gives an empty string with no span.
		if (UtilTool.isNull(txtStr)) {
			mSpannableString = new SpannableString("");
		} else {
			mSpannableString = new SpannableString(txtStr);
			// Colors characters 0 and 1. Text of only one character would make setSpan throw, so
			// non-empty input needs at least two.
			mSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0171d0")), 0,
					2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的前景颜色
		}
		return mSpannableString;
	}
}
