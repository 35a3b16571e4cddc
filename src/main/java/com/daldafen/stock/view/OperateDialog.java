/*
 * Bottom-anchored dialog that turns a list of string pairs into a column of full-width buttons and
 * reports the tapped entry through the caller's Handler. In each entry, element 0 is the label and
 * element 1 picks the style: "red" gives one background and any other value gives the other.
 * onCreate inflates the layout and then builds the buttons, so the list has to be given to the
 * constructor. A tap sends message what 100, with arg1 set to the entry index and obj set to the
 * optional constructor object, and then dismisses the dialog.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

import java.util.List;

public class OperateDialog extends Dialog {
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Sent back unchanged in every click message, so the handler can tell which item the dialog
	 * was opened for.
	 */
	private Object object;
	private List<String[]> list;
	private LinearLayout layout;

	public OperateDialog(Context context, Handler mHandler, List<String[]> list){
		super(context, R.style.AlertDialog);
		this.mContext = context;
		this.mHandler = mHandler;
		this.list = list;
	}
	
	public OperateDialog(Context context, Handler mHandler, List<String[]> list, Object object) {
		this(context, mHandler, list);
		this.object = object; 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_dialog);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		initView();
		initData();
	}
	
	private void initView(){
		layout = (LinearLayout)findViewById(R.id.ll_operate);
	}

	private void initData(){
		// With a null or empty list the method returns before the window is moved to the bottom
		// and widened, so no buttons appear.
		if(UtilTool.isExtNull(list)){
			return;
		}
		for(int i = 0 ; i < list.size() ; i++){
			Button btn = new Button(mContext);
			// The id is the list index, and the click handler reads it back as arg1.
			btn.setId(i);
			btn.setText(list.get(i)[0]);
			btn.setGravity(Gravity.CENTER);
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textsize_xlarge));
			// Each entry must have at least two elements, because element 1 is read here.
			if("red".equals(list.get(i)[1])){
				btn.setBackgroundResource(R.drawable.regist_bg);
			}else{
				btn.setBackgroundResource(R.drawable.btn_login);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, UtilTool.dip2px(mContext, 40));
			int margin = UtilTool.dip2px(mContext, 5);
			// With 5dp as the unit, each button gets 10dp side margins and 5dp top and bottom
			// margins.
			lp.setMargins(margin * 2, margin, margin * 2, margin);
			btn.setLayoutParams(lp);
			btn.setOnClickListener(clickListener);
			layout.addView(btn);
		}
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		wlp.width = display.getWidth();
		getWindow().setAttributes(wlp);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			msg.what = 100;
			msg.arg1 = v.getId();
			msg.obj = object;
			mHandler.sendMessage(msg);
			dismiss();
		}
	};

}
