/*
 * Shows a short level notice. setType picks either a level-up badge or one of two hints, and
 * onCreate builds the matching content. While StockInfoActivity reports itself active, the dialog
 * sends itself a delayed message that dismisses it three seconds after creation.
 */
package com.daldafen.stock.ui.level;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.stock.ui.stockinfo.StockInfoActivity;
import com.dalvivex.stock.R;

/** 等级信息 **/
public class SignDialog extends Dialog {

	/**
	 * These are the values setType accepts; the default 0 matches none of them, so only the
	 * layout's static content shows.
	 */
	public static final int type_up = 1;
	public static final int type_full1 = 2;
	public static final int type_full2 = 3;

	private int type = 0;
	private int level = 0;
	private int rank = 0;
	private Context mContext;

	/**
	 * Any message, whatever its what code, leads to close.
	 */
	Handler BarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			close();
		};
	};
	
	public SignDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	public SignDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected SignDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	/** 
	 * 设置提示类型 
	 * @param type:升级提示,2(满级1),3(满级2)  level:等级
	 * **/
	public void setType(int type, int level, int rank) {
		// This must be called before the first show, because onCreate reads these fields once when
		// it builds the view.
		this.type = type;
		this.level = level;
		this.rank = rank;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_dialog);
		initView();
		if(StockInfoActivity.active){
			BarHandler.sendEmptyMessageDelayed(2, 3 * 1000);
		}
	}

	/** 初始化界面 **/
	private void initView() {
		TextView txtLevelIsFull = (TextView) findViewById(R.id.txt_level_is_full);
		TextView txtUpgraded = (TextView) findViewById(R.id.txt_upgraded);
		if (type == type_up) {
			LevelText txtLevel = (LevelText) findViewById(R.id.txt_level);
			RelativeLayout rlLevelBg = (RelativeLayout)findViewById(R.id.rl_level_bg);
			rlLevelBg.setBackgroundColor(Color.parseColor("#ffffff"));
			txtLevel.setVisibility(View.VISIBLE);
			txtLevelIsFull.setText("恭喜你升级啦!");
			txtLevel.showLeve(level, rank);
		} else if (type == type_full1) {
			txtUpgraded.setVisibility(View.VISIBLE);
			txtUpgraded.setText("持仓该股即可升级");
		} else if (type == type_full2) {
			txtUpgraded.setVisibility(View.VISIBLE);
			txtUpgraded.setText("该股盈利即可升级");
		}
	}

	private void close(){
		// The flag is checked again on delivery, so if the stock screen went inactive during the
		// wait, the dialog stays open.
		if(StockInfoActivity.active){
			dismiss();
		}
	}
	
	/**
	 * Dismisses at once, whatever the flag says.
	 */
	public void onDestroy(){
		dismiss();
	}
}
