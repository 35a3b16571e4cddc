/*
 * Shows a score index for the user's stocks, along with a rank line, a best-yield figure and an up
 * or down arrow when the number changes. showData wires the views and reads the last index and
 * profit from the score preferences. It then loads score info from the server for a logged-in
 * user, or from locally stored optional stocks otherwise; the result flows through initScorInfo
 * into setTopScore and setTopYield. Live quotes passed to refreshScore move the displayed index
 * away from the stored base by their average change, and index and rank changes are reported to
 * the ScoreListener.
 */
package com.daldafen.stock.ui.stockinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvebex.listener.ResultListener;
import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.score.ScoreBean;
import com.daldafen.stock.bean.score.StockBean;
import com.daldafen.stock.bean.score.StockScoreInfo;
import com.daldafen.stock.bean.stock.UserStockBean;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.StockScoreDao;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.dao.impl.StockScoreImpl;
import com.daldafen.stock.listener.ScoreListener;
import com.daldafen.stock.tool.Logs;
import com.daldafen.stock.tool.OpeStock;
import com.daldafen.stock.tool.StockTool;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveActivity;
import com.daldafen.stock.view.RiseNumView;
import com.dalvivex.stock.R;

import java.util.Date;
import java.util.List;

public class ScoreLayout extends RelativeLayout {

	private ImageView imgScore;
	private TextView txtShow;

	private RiseNumView txtProfit;
	private TextView txtTopProfit;
	private TextView txtRank;
	/**
	 * index is the stored base index (default 10000) that refreshScore scales; nowIndex is the
	 * value currently displayed and the starting point of the count animation.
	 */
	private int index = 0;
	private int nowIndex = 0;
	/**
	 * profit is the stored base yield in percent; nowProfit is the latest displayed yield, which
	 * toAchieve passes on.
	 */
	private float profit = 0;
	private float nowProfit = 0;
	/**
	 * The match date, cut to its first ten characters; refreshScore compares it with each stock's
	 * create time.
	 */
	private String time;
	private SharedPreferences share;
	/**
	 * Set once info loads; while it is non-null, initScoreData does not reload.
	 */
	private StockScoreInfo scoreInfo;

	private Context mContext;
	private StockScoreDao ssDao;
	/**
	 * Fires after showAnimation's delay and fades the arrow image out.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			imgScore.startAnimation(alphaAnimation1To0());
		}
	};
	private ScoreListener listener;

	public ScoreLayout(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.score_layout, this);
	}

	public ScoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater.from(context).inflate(R.layout.score_layout, this);
	}

	public void setScoreListener(ScoreListener mListener) {
		this.listener = mListener;
	}

	/**
	 * Must run before the other public methods, because initView assigns the views, share and
	 * ssDao that they use.
	 */
	public void showData() {
		initGuide();
		initView();
		initData();
	}

	private void initGuide() {
		final TextView stockScoreGuide = (TextView) findViewById(R.id.stock_score_guide);
		// The guide shows on every call until img_round has been tapped once, which stores the
		// flag as false.
		final SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_First, Context.MODE_PRIVATE);
		boolean isFirst = share.getBoolean(Preference.First_Score_Flag, true);
		if (isFirst) {
			stockScoreGuide.setVisibility(View.VISIBLE);
		}
		ImageView rlRef = (ImageView) findViewById(R.id.img_round);
		rlRef.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (share != null) {
					share.edit().putBoolean(Preference.First_Score_Flag, false).commit();
					stockScoreGuide.setVisibility(View.GONE);
				}
				// The round image also forwards each tap to the listener, whether or not the guide
				// was showing.
				if (listener != null) {
					listener.click();
				}
			}
		});
	}

	private void initView() {
		// With nothing stored, the base index starts at 10000 and the base yield at 0.
		share = mContext.getSharedPreferences(Preference.Pref_Stock_Score, Context.MODE_PRIVATE);
		index = share.getInt(Preference.Score_Index, 10000);
		profit = share.getFloat(Preference.Score_Profit_Old, 0);
		// This local share only reads the match date; the field share keeps pointing at the score
		// preferences.
		SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_Match, Context.MODE_PRIVATE);
		time = share.getString(Preference.Match_Date, "");
		time = UtilTool.substring(time, 0, 10);
		ssDao = new StockScoreImpl(mContext);
		txtRank = (TextView) findViewById(R.id.txt_rank);
		txtProfit = (RiseNumView) findViewById(R.id.txt_my_profit);
		txtTopProfit = (TextView) findViewById(R.id.txt_top_profit);
		txtShow = (TextView) findViewById(R.id.txt_show);
		imgScore = (ImageView) findViewById(R.id.img_score);
		RelativeLayout llScore = (RelativeLayout) findViewById(R.id.rl_stock_score);
		llScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toAchieve();
			}
		});
	}

	private void initData() {
		initScoreData(true);
	}

	/**
	 * 排名
	 * 
	 */
	private void initScoreRank() {
		// Guests get nothing here. For a logged-in user, the cached rank is shown at once and a
		// fresh one is requested; on success it is cached, shown and reported to the listener.
		if (ssDao == null)
			return;
		if (!User.isLogin())
			return;
		if (txtShow != null) {
			txtShow.setText("");
			txtShow.setVisibility(View.GONE);
		}
		txtRank.setVisibility(View.VISIBLE);
		txtRank.setTextSize(16);
		if (share != null) {
			int rank = share.getInt(Preference.Score_Rank, 0);
			txtRank.setText("你战胜千牛股" + rank + "%用户");
			if (listener != null) {
				listener.setRank(rank);
			}
		}
		ssDao.getIndexRank(new ResultListener<Integer>() {

			@Override
			public void onSucc(Integer result) {
				if (result != null) {
					if (share != null) {
						share.edit().putInt(Preference.Score_Rank, result).commit();
					}
					txtRank.setText("你战胜千牛股" + result + "%用户");
					if (listener != null) {
						listener.setRank(result);
					}
				}
			}

			@Override
			public void onRequestEnd() {

			}
		});
	}

	/**
	 * 指数
	 */
	private void initScoreData(boolean isRefresh) {
		// The rank is refreshed on every call. Score info loads only when isRefresh is true and
		// nothing has been loaded yet: from the server when logged in, else from local stocks.
		initScoreRank();
		if (isRefresh) {
			if (scoreInfo == null) {
				if (User.isLogin()) {
					initInfoByHttp();
				} else {
					initSotckData();
				}
			}
		}
	}

	private void initInfoByHttp() {
		if (ssDao != null) {
			ssDao.getFavorIndexInfo(User.getUserId(), new ResultListener<StockScoreInfo>() {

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

	/**
	 * 获取本地的股票数据
	 */
	private void initSotckData() {
		// doInBackground reads the optional stocks from the local database, and onPostExecute
		// hands the list to initHttpScoreInfo.
		final UserStockBase base = new UserStockBase(mContext);
		MFrameTask<List<StockBean>> task = new MFrameTask<List<StockBean>>();
		task.setTaskListener(new TaskListener<List<StockBean>>() {

			@Override
			public List<StockBean> doInBackground() {
				List<StockBean> stockList = base.getOptionalData();
				return stockList;
			}

			@Override
			public void onPostExecute(List<StockBean> result) {
				initHttpScoreInfo(result);
			}
		});
	}

	private void initHttpScoreInfo(final List<StockBean> stockList) {
		if (ssDao != null) {
			MFrameTask<StockScoreInfo> task = new MFrameTask<StockScoreInfo>();
			task.setTaskListener(new TaskListener<StockScoreInfo>() {

				@Override
				public StockScoreInfo doInBackground() {
					// Builds score info from the stock list through the DAO; onPostExecute then
					// feeds it to initScorInfo, the same as the server path.
					return ssDao.getIndexInfoByCodes(stockList);
				}

				@Override
				public void onPostExecute(StockScoreInfo result) {
					initScorInfo(result);
				}
			});
		}
	}

	private void initScorInfo(StockScoreInfo result) {
		// A null result leaves scoreInfo unset, so the next initScoreData(true) tries again.
		if (result != null) {
			scoreInfo = result;
			setTopScore(result.getM1());
			setTopYield(result.getM2());
		}
	}

	private void setTopScore(ScoreBean myScore) {
		if (myScore != null) {
			// Values arrive scaled by 100. For example, an index number of 1012345 gives 10123.45,
			// rounded to an index of 10123, and a yield of 523 gives 5.23.
			double num = myScore.getIndexNum() / 100.0;
			// A zero index means no score yet: the display resets to 10000, and guests also see
			// the come-back-at-next-open hint.
			if (num == 0.0) {
				if (!User.isLogin()) {
					txtShow.setText("自选股表现如何明日开盘见");
					txtShow.setVisibility(View.VISIBLE);
				}
				txtProfit.setText("10000");
				setIndex(10000);
			} else {
				// 隐藏提示文字
				txtShow.setVisibility(View.GONE);
				initRankView();

				float yield = (float) (myScore.getYield() / 100.0);
				profit = yield;
				index = (int) Math.round(num);
				// The new base is saved so that initView restores it. setScoreStart gets isChange
				// false, so the number is set without the count animation.
				if (share != null) {
					share.edit().putInt(Preference.Score_Index, index).commit();
					share.edit().putFloat(Preference.Score_Profit_Old, yield).commit();
				}
				Logs.e("yieldyieldyieldyield", yield + "");
				Logs.e("indexindexindexindex", index + "");
				setScoreStart(index, yield, false);
			}
		}
	}

	private void initRankView() {
		if (!User.isLogin()) {
			if (txtShow != null) {
				txtShow.setText("");
				txtShow.setVisibility(View.GONE);
			}
			txtRank.setVisibility(View.VISIBLE);
			txtRank.setTextSize(12);
			txtRank.setText("登录查看你在全站的水平");
		}
	}

	private void setTopYield(ScoreBean topScore) {
		if (topScore != null) {
			// A positive yield gets a plus sign, so 523 gives "+", the formatted 5.23 and "%"; a
			// zero yield leaves only "%".
			double yield = topScore.getYield() / 100.0;
			String str = "";
			if (yield > 0) {
				str = "+" + UtilTool.formatNumber(yield);
			} else if (yield < 0) {
				str = UtilTool.formatNumber(yield);
			}
			txtTopProfit.setText(str + "%");
		}
	}

	private void setScoreStart(int toIndex, float toF, boolean isChange) {
		Logs.e("toF", "toF " + toF);
		Logs.e("toIndex", "toIndex " + toIndex);
		// The count runs over 2000 ms only for a live change to a different value, and the arrow
		// shows only when the base index is non-zero. Otherwise the text is set directly. In both
		// cases the value becomes the new display state and is reported.
		if (nowIndex != toIndex && isChange) {
			txtProfit.withNumber(nowIndex, toIndex);
			txtProfit.setDuration(2000);
			txtProfit.start();
			if (isChange && index != 0) {
				showAnimation(toIndex, nowIndex);
			}
		} else {
			if (txtProfit != null) {
				txtProfit.setText(toIndex + "");
			}
		}
		nowProfit = toF;
		nowIndex = toIndex;
		setIndex(toIndex);
	}

	private void setIndex(int index) {
		if (listener != null) {
			listener.setIndex(index);
		}
	}

	public void clear() {
		// Resets the base to 10000 and the yield to 0, shows the hint and hides the rank. It then
		// wipes the whole score preferences file, so the cached rank and index fall back to their
		// defaults, and reloads from local stocks.
		profit = 0;
		index = 10000;
		nowProfit = 0;
		nowIndex = 0;
		if (share != null) {
			share.edit().putFloat(Preference.Score_Profit_Old, 0).commit();
			share.edit().putInt(Preference.Score_Index, 10000).commit();
		}
		if (txtProfit != null) {
			txtProfit.setText(index + "");
			setIndex(index);
		}
		if (txtShow != null) {
			txtShow.setText("自选股表现如何明日开盘见");
			txtShow.setVisibility(View.VISIBLE);
		}
		if (txtProfit != null) {
			txtRank.setText("");
			txtRank.setVisibility(View.GONE);
		}
		clearSharedPreferences();
		initSotckData();
	}

	private void clearSharedPreferences() {
		if (mContext != null) {
			SharedPreferences share = mContext.getSharedPreferences(Preference.Pref_Stock_Score, Context.MODE_PRIVATE);
			share.edit().clear().commit();
		}
	}

	/**
	 * 刷新大赛的数据
	 */
	public void refreshScoreData(boolean isRefresh) {
		// With isRefresh true, the base and scoreInfo are reset, so profit is 0 and info is
		// reloaded. With false, info reloads only while profit is still 0.
		if (isRefresh) {
			profit = 0;
			nowProfit = 0;
			nowIndex = 0;
			index = 10000;
			if (share != null) {
				share.edit().putFloat(Preference.Score_Profit_Old, 0).commit();
				share.edit().putInt(Preference.Score_Index, index).commit();
			}
			scoreInfo = null;
		}
		if (profit == 0) {
			initScoreData(true);
		}
	}

	public void onRestartRefresh() {
		boolean isRefresh = false;
		if (share != null) {
			// The default here is 0, unlike initView's 10000, so a missing or cleared index counts
			// as empty; a guest with optional stocks then triggers a reload.
			int i = share.getInt(Preference.Score_Index, 0);
			if (i == 0 && !User.isLogin()) {
				if (OpeStock.getOptionalSize() > 0) {
					isRefresh = true;
				}
			}
		}
		initScoreData(isRefresh);
	}

	/**
	 * 更新股票行情
	 */
	public void refreshScore(List<UserStockBean> result) {
		// No quotes or no network leaves the display unchanged.
		if (UtilTool.isExtNull(result) || !UtilTool.checkNetworkState(mContext)) {
			return;
		} else {
			// Without a match date, today's short date is used.
			if (UtilTool.isNull(time)) {
				time = UtilTool.formatShortDate(new Date());
			}
			Log.w("timesss", time + "");
			double allPct = 0;
			int count = 0;
			for (int i = 0; i < result.size(); i++) {
				UserStockBean stock = result.get(i);
				String code = stock.getStockCode();
				Logs.w("ssssssssssssss", "aaaa" + stock.getCreateTime());
				// Stocks created on the match date, index codes and Hong Kong codes are left out
				// of the average.
				if (time.equals(stock.getCreateTime()) || UtilTool.isIndex(code) || StockTool.isHKStock(code)) {
					continue;
				}
				allPct += UtilTool.toDouble(stock.getChangePctStr());
				count++;
			}
			// Returns before the division when no stock qualifies.
			if (count == 0)
				return;
			// Moves the base index by the average percent change. For example, index 10000 with
			// changes of 1 and 2 gives avgPct 1.5 and toNum 10150; with profit 5.23 the yield
			// becomes 6.73.
			double avgPct = allPct / count;
			int toNum = (int) (index + index * avgPct / 100);
			toNum = Math.round(toNum);
			float toF = (float) (profit + avgPct);
			Log.w("profit", "fff" + profit);
			Log.w("avgPct", "fff" + avgPct);
			setScoreStart(toNum, toF, true);
		}
	}

	private void showAnimation(float toF, float nowF) {
		// Compares the new and previous displayed index: higher shows the up arrow, lower the down
		// arrow, and equal hides the image.
		if (toF > nowF) {
			imgScore.setImageResource(R.drawable.score_up);
			imgScore.setVisibility(View.VISIBLE);
			txtShow.setVisibility(View.GONE);
		} else if (toF < nowF) {
			imgScore.setImageResource(R.drawable.score_down);
			imgScore.setVisibility(View.VISIBLE);
			txtShow.setVisibility(View.GONE);
		} else {
			imgScore.setVisibility(View.GONE);
		}
		// The 2200 ms delay lets the 2000 ms count finish before mHandler starts the fade.
		mHandler.sendEmptyMessageDelayed(0, 2200);
	}

	private AlphaAnimation alphaAnimation1To0() {
		// Fades over 2000 ms and hides the image at the end; fillAfter keeps it transparent until
		// then.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(2000);
		alpha.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgScore.setVisibility(View.GONE);
			}
		});
		alpha.setFillAfter(true);
		return alpha;
	}

	private AlphaAnimation alphaAnimation0To1() {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(2000);
		return alpha;
	}

	public void toAchieve() {
		Intent i = new Intent();
		i.setClass(mContext, AchieveActivity.class);
		i.putExtra("nowProfit", nowProfit);
		// NEW_TASK lets the start work when mContext is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

}
