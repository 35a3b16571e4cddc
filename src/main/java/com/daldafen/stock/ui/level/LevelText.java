/*
 * Draws a stock's level as a badge. The text is the level's place within its five-level tier, and
 * the background is a tier drawable or a rank medal. Both showLeve overloads fill the view through
 * their initData counterpart and then make it clickable unless setInnerClick(false) came first; a
 * click opens the level explanation page in WebActivity. The bean overload can also show a warning
 * badge on the user's own stock.
 */
package com.daldafen.stock.ui.level;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.ui.match.WebActivity;
import com.dalvivex.stock.R;

/** 级别文本框 **/
public class LevelText extends TextView implements View.OnClickListener {
	
	/**
	 * It is read only when showLeve runs, so it must be set before that; clearing it later does
	 * not remove a listener that is already set.
	 */
	private boolean enable = true; //自身是否可以点击
	
	public LevelText(Context context) {
		super(context);
	}
	
	public LevelText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LevelText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置内部是否可以点击 **/
	public void setInnerClick(boolean enable) {
		this.enable = enable;
	}
	
	/** 绘制等级信息 **/
	public void showLeve(int level, int rank) {
		initData(level, rank);
		if (enable) {
			this.setOnClickListener(this);
		}
	}

	/** 绘制等级信息 **/
	public void showLeve(StockSignBean signInfo, boolean isSelf) {
		initData(signInfo, isSelf);
		if (enable) {
			this.setOnClickListener(this);
		}
	}
	
	/** 初始化界面数据 **/
	private void initData(int level, int rank) {
		// Whole tiers of five are stripped, and each test is strictly greater. Level 17, 12 and 7
		// all show "2"; level 5 shows "5".
		String levelText = "";
		if (level > LevelType.LEVEL3) {
			levelText = "" + (level - LevelType.LEVEL3);
		} else if (level > LevelType.LEVEL2) {
			levelText = "" + (level - LevelType.LEVEL2);
		} else if (level > LevelType.LEVEL1) {
			levelText = "" + (level - LevelType.LEVEL1);
		} else {
			levelText = "" + level;
		}
		this.setText(levelText);
		int resId = R.drawable.level_x_false;
		// Above level 10, a rank of 1-20, 21-50 or 51-100 picks a medal and clears the text: level
		// 12 with rank 30 gets sign_y and no number. Levels 6-10 and 1-5 get their tier drawables,
		// and level 0 or below keeps the false drawable.
		if (level > LevelType.LEVEL2) {
			if (rank > 0 && rank <= LevelType.RANK20) {
				resId = R.drawable.sign_j;
				this.setText("");
			} else if (rank > LevelType.RANK20 && rank <= LevelType.RANK50) {
				resId = R.drawable.sign_y;
				this.setText("");
			} else if (rank > LevelType.RANK50 && rank <= LevelType.RANK100) {
				resId = R.drawable.sign_t;
				this.setText("");
			} else {
				resId = R.drawable.level_g_true;
			}
		} else if (level > LevelType.LEVEL1) {
			resId = R.drawable.level_z_true;
		} else if (level > 0) {
			resId = R.drawable.level_x_true;
		}
		this.setBackgroundResource(resId);
	}
	
	/** 初始化界面数据 **/
	private void initData(StockSignBean signInfo, boolean isSelf) {
		// A null bean leaves the text and background as they were.
		if (signInfo != null) {
			int level = signInfo.getLevel();
			String levelText = "";
			if (level > LevelType.LEVEL3) {
				levelText = "" + (level - LevelType.LEVEL3);
			} else if (level > LevelType.LEVEL2) {
				levelText = "" + (level - LevelType.LEVEL2);
			} else if (level > LevelType.LEVEL1) {
				levelText = "" + (level - LevelType.LEVEL1);
			} else {
				levelText = "" + level;
			}
			this.setText(levelText);
			int rank = signInfo.getStockRank();
			int resId = R.drawable.level_x_false;
			if (level > LevelType.LEVEL2) {
				if (rank > 0 && rank <= LevelType.RANK20) {
					resId = R.drawable.sign_j;
					this.setText("");
				} else if (rank > LevelType.RANK20 && rank <= LevelType.RANK50) {
					resId = R.drawable.sign_y;
					this.setText("");
				} else if (rank > LevelType.RANK50 && rank <= LevelType.RANK100) {
					resId = R.drawable.sign_t;
					this.setText("");
				} else {
					resId = R.drawable.level_g_true;
				}
			} else if (level > LevelType.LEVEL1) {
				resId = R.drawable.level_z_true;
			} else if (level > 0) {
				resId = R.drawable.level_x_true;
			}
			// The warning replaces any drawable chosen above. It applies only to the user's own
			// stock at exactly level 5 or 10, when the score is nonzero and has reached the
			// next-level score, but there is no holding or no profitable trade.
			if (isSelf && signInfo.getScore() != 0 && signInfo.getNextLevelScore() != 0
					&& signInfo.getScore() >= signInfo.getNextLevelScore()) {
				if ((level == LevelType.LEVEL1 || level == LevelType.LEVEL2)
						&& (signInfo.getIsBuyStock() <= 0 || signInfo.getGainTradingCount() <= 0)) {
					resId = R.drawable.sign_warn;
					this.setText("");
				}
			}
			this.setBackgroundResource(resId);
		}
	}

	@Override
	public void onClick(View v) {
		String url = "http://static.stocklevel.example/special/201501/wap_1/";
		toWeb(url);
	}

	private void toWeb(String url) {
		Intent i = new Intent();
		i.setClass(getContext(), WebActivity.class);
		i.putExtra("title", "个股等级说明");
		i.putExtra("url", url);
		// NEW_TASK is needed because getContext() need not be an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(i);
	}
}
