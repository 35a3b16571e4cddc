/*
 * A guide dialog in two steps that cannot be cancelled. It is sized to fill the display and
 * changes its title and background on each press of the next button. index walks the parallel
 * arrays str and resIds: the first two presses show entries 0 and 1, the second press also
 * relabels the button, and the third press dismisses. It must be built with an Activity context,
 * because setDisplay casts mContext to Activity.
 */
package com.daldafen.stock.ui.achieve;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivex.stock.R;

public class AchieveGuidDialog extends Dialog {

	private Context mContext;
	private Button btnNext;
	private TextView txtTitle;
	private ImageView imgBg;

	/**
	 * Kept in step with str: the same index picks the background and its title.
	 */
	private int[] resIds = { R.drawable.achieve_forecast_bg, R.drawable.achieve_comb_bg };
	private String[] str={"个股预测体现你的预测水平","组合收益体现你的操盘水平"};
	/**
	 * Counts button presses: 0 and 1 select array entries, and any value above 1 dismisses.
	 */
	int index = 0;

	public AchieveGuidDialog(Context context) {
		super(context, R.style.GuideDialog);
		mContext = context;
	}

	public AchieveGuidDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected AchieveGuidDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.achieve_guide_dialog);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setDisplay();
		txtTitle = (TextView) findViewById(R.id.txt_title);
		imgBg = (ImageView) findViewById(R.id.img_bg);
		btnNext = (Button) findViewById(R.id.btn_next);

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trace: press 1 shows entry 0 and index becomes 1. Press 2 shows entry 1, changes
				// the label and sets index to 2. Press 3 sees 2 > 1 and dismisses.
				if (index > 1) {
					dismiss();
				} else {
					txtTitle.setText(str[index]);
					imgBg.setImageResource(resIds[index]);
					if(index>0){
						btnNext.setText("知道了");
					}
					index++;
				}
			}
		});

	}
	
	private void setDisplay(){
		Display mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		int w = mDisplay.getWidth();
		int h = mDisplay.getHeight();
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.ll_dialog);
		// The cast needs ll's parent to be a FrameLayout. The root is then sized to the full
		// display width and height.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ll.getLayoutParams();
		p.width = w;
		p.height = h;
		ll.setLayoutParams(p);
	}
}
