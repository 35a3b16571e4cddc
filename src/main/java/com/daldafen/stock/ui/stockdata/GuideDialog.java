/*
 * Full-screen guide overlay that closes on any tap. onCreate chooses the layout from type, so
 * setType must be called before the first show. setDisplay then stretches the ll_layout root to
 * the display size and makes it the click target. showDialg shows the dialog after a 200 ms delay.
 */
package com.daldafen.stock.ui.stockdata;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalvivex.stock.R;

/**
 * 全屏引导弹出框，点击任意处关闭
 */
public class GuideDialog extends Dialog implements android.view.View.OnClickListener {
	public static final int type_1 = 1;
	public static final int type_wealth = 2;

	private int type;

	public void setType(int type) {
		this.type = type;
	}

	private Context mContext;
	public GuideDialog(Context context) {
		super(context, R.style.FullDialog);
		this.mContext = context;
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (type) {
		case type_1:
			setContentView(R.layout.guide_stock);
			break;
		case type_wealth:
			setContentView(R.layout.guide_wealth);
			break;
		}
		setDisplay();
	}

	/**
	 * The dialog's context must be an Activity and ll_layout's layout params must be
	 * FrameLayout.LayoutParams, since both are cast without checks.
	 */
	private void setDisplay() {
		Display mDisplay = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay();
		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight();

		LinearLayout ll = (LinearLayout) this. findViewById(R.id.ll_layout);
		ll.setOnClickListener(this);
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ll.getLayoutParams();
		p.width = w;
		p.height = h;
		ll.setLayoutParams(p);
	}
	@Override
	public void onClick(View view) {
		dismiss();
	}
	public void showDialg() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				show();
			}
		}, 200);
	}

}
