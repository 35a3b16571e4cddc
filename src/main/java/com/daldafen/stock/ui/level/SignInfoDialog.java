/*
 * Details dialog for the user's activity level on one stock. It shows a progress bar over the
 * current level's experience span, a warning or medal message, the speed-up multiplier and the
 * level badge. setInfo must come before the first show, because onCreate reads the name and bean
 * once. One button dismisses the dialog and opens the explanation page; the other only dismisses
 * it.
 */
package com.daldafen.stock.ui.level;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.ui.match.WebActivity;
import com.dalvivex.stock.R;

/** 等级信息 **/
public class SignInfoDialog extends Dialog {
	private Context mContext;
	private String stockName;
	private StockSignBean signInfo;
	public SignInfoDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	public SignInfoDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected SignInfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	/** 
	 * 设置个股信息
	 * @param stockName 名称   signInfo 等级信息
	 * **/
	public void setInfo(String stockName, StockSignBean signInfo) {
		this.stockName = stockName;
		this.signInfo = signInfo;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_info_dialog);
		initView();
	}

	/** 初始化界面 **/
	private void initView() {
		TextView info = (TextView) findViewById(R.id.txt_stock_info);
		// A null stockName is concatenated as the text "null".
		info.setText("你的" + stockName + "活跃等级");
		showLevel();
		TextView txtInfo = (TextView)findViewById(R.id.txt_info);
		txtInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed first; the page then opens on a new task, because
				// mContext need not be an Activity.
				dismiss();
				toWeb();
			}
		});
		TextView txtClose = (TextView)findViewById(R.id.txt_close);
		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 显示等级信息 **/
	private void showLevel(){
		// With no bean, every field keeps the layout's defaults.
		if (signInfo != null) {
			int levelScore = LevelType.getLevelScore(signInfo.getLevel());
			int score = signInfo.getScore();
			int nextScore = signInfo.getNextLevelScore();
			ProgressBar bar = (ProgressBar) findViewById(R.id.pbar_level);
			// The bar spans from the current level's threshold to the next one. At level 3,
			// getLevelScore gives 15; with score 20 and next 30, max is 15 and progress is 5,
			// labelled "15" and "20/30".
			bar.setMax(nextScore - levelScore);
			bar.setProgress(score - levelScore);
			TextView txtScoreStart = (TextView) findViewById(R.id.txt_score_start);
			txtScoreStart.setText(levelScore + "");
			TextView txtScore = (TextView) findViewById(R.id.txt_score);
			txtScore.setText(score + "/" + nextScore);
			TextView txtWarn = (TextView)findViewById(R.id.txt_warn);
			int level = signInfo.getLevel();
			// This is the badge's full-score rule without the own-stock check. Level 5 asks for a
			// holding, and level 10 asks for a profitable trade.
			if (signInfo.getScore() != 0 && signInfo.getNextLevelScore() != 0
					&& signInfo.getScore() >= signInfo.getNextLevelScore()) {
				if ((level == LevelType.LEVEL1 || level == LevelType.LEVEL2)
						&& (signInfo.getIsBuyStock()  <= 0 || signInfo.getGainTradingCount() <= 0)) {
					if (level == LevelType.LEVEL1) {
						txtWarn.setText("当前经验值已满\n持仓后即可升级");
					} else {
						txtWarn.setText("当前经验值已满\n赚了一笔即可升级");
					}
					txtWarn.setVisibility(View.VISIBLE);
				}
			}
			// The multiplier row shows only for a speed-up above the default of 1, e.g. "*2".
			if (signInfo.getMultiple() > 1) {
				LinearLayout llSingAdd = (LinearLayout)findViewById(R.id.ll_sign_add);
				llSingAdd.setVisibility(View.VISIBLE);
				TextView txtAdd = (TextView)findViewById(R.id.txt_add);
				txtAdd.setText("*" + signInfo.getMultiple());
			}
			int rank = signInfo.getStockRank();
			// For levels above 10 with rank 1-100, the medal message reuses the warning view and
			// overwrites any full-score warning.
			if (signInfo.getLevel() > 10 && (rank > 0 && rank <= LevelType.RANK100)) {
				int resId = R.drawable.sign_t;//勋章
				if (rank > 0 && rank <= LevelType.RANK20) {
					resId = R.drawable.sign_j;//勋章
				} else if (rank > LevelType.RANK20 && rank <= LevelType.RANK50) {
					resId = R.drawable.sign_y;//勋章
				} else {
					resId = R.drawable.sign_t;//勋章
				}
				ImageView imgRank = (ImageView)findViewById(R.id.img_rank);
				imgRank.setVisibility(View.VISIBLE);
				imgRank.setImageResource(resId);
				txtWarn.setVisibility(View.VISIBLE);
				txtWarn.setText("你在该股上的收益名列前茅\n获得皇冠用户专有勋章一枚");
			}
			// The int overload is used here, so the badge never shows the warning drawable even
			// when the text warning is visible.
			LevelText levelSign = (LevelText) findViewById(R.id.txt_level);
			levelSign.showLeve(signInfo.getLevel(), signInfo.getStockRank());
		}
	}
	
	private void toWeb() {
		Intent i = new Intent();
		i.setClass(mContext, WebActivity.class);
		String url = "http://static.stocklevel.example/special/201501/wap_1/";
		i.putExtra("title", "个股等级说明");
		i.putExtra("url", url);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}

}
