/*
 * Full-screen dialog that shows one sign image chosen by type. The dialog closes itself after
 * three seconds or when the user taps the layout. setType must be called before the dialog is
 * first shown, because onCreate reads type only once. The delayed message 0 drives the automatic
 * close, and the dismiss listener removes it so it cannot fire afterwards.
 */
package com.daldafen.stock.ui.forecast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvivex.stock.R;

public class ForecastDialog extends Dialog implements View.OnClickListener {

	/**
	 * The codes setType accepts. onCreate has no case for type_3, so that code, like any unlisted
	 * value, keeps the image set in the layout.
	 */
	public static final int type_1 = 1;
	public static final int type_2 = 2;
	public static final int type_3 = 3;
	public static final int type_4 = 4;
	public static final int type_5 = 5;
	
	public static final int type_up = 101;
	public static final int type_down = 102;
	public static final int type_waitsee = 103;
	
	private Context mContext;
	private int type;
	/**
	 * Runs dismiss for message 0, which onCreate posts with a 3000 ms delay.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
	};
	
	public ForecastDialog(Context context) {
		super(context, R.style.FullDialog);
		this.mContext = context;
	}

	public ForecastDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected ForecastDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_dialog);
		
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Dropping the pending message keeps an earlier timer from dismissing the dialog
				// again after it has been closed another way.
				mHandler.removeMessages(0);
			}
		});
		
		setDisplay();

		ImageView imgSignShow = (ImageView)findViewById(R.id.img_sign_show);
		switch (type) {
		case type_1:
			imgSignShow.setImageResource(R.drawable.sign_1);
			break;
		case type_2:
			imgSignShow.setImageResource(R.drawable.sign_2);
			break;
		case type_4:
			imgSignShow.setImageResource(R.drawable.sign_4);
			break;
		case type_5:
			imgSignShow.setImageResource(R.drawable.sign_5);
			break;
			
		case type_up:
			imgSignShow.setImageResource(R.drawable.sign_type_up);
			break;
			
		case type_down:
			imgSignShow.setImageResource(R.drawable.sign_type_down);
			break;
			
		case type_waitsee:
			imgSignShow.setImageResource(R.drawable.sign_type_waitsee);
			break;
			

		default:
			break;
		}
		
		mHandler.sendEmptyMessageDelayed(0, 3000);
	}
	
	private void setDisplay() {
		// Casts mContext to Activity to read the display size, so the dialog must be created with
		// an Activity context. The layout is then sized to the full screen width and height.
		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight();
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll_sign_show);
		ll.setOnClickListener(this);
		// The cast assumes ll's parent in forecast_dialog is a FrameLayout.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ll.getLayoutParams();
		p.width = w;
		p.height = h;
		ll.setLayoutParams(p);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
