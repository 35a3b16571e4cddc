/*
 * Bottom-anchored confirmation dialog for removing a followed person. It builds a prompt and a
 * single confirm button in code inside the layout's container. A confirm click hands the stored
 * position and PersonBean back to the caller's Listener and then dismisses the dialog. initView
 * must find the container before initData adds children, so the views exist only after onCreate.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class ContactsDialog extends Dialog {

	private Context mContext;
	private LinearLayout layout;
	// 操作监听
	private Listener listener;
	// 位置
	private int position;
	// 操作人员
	private PersonBean person;

	public ContactsDialog(Context context, int position, PersonBean person,
			Listener listener) {
		super(context, R.style.AlertDialog);
		mContext = context;
		this.position = position;
		this.person = person;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operate_dialog);
		initView();
		initData();
	}

	private void initView() {
		layout = (LinearLayout) findViewById(R.id.ll_operate);
	}

	private void initData() {
		// 提示
		TextView txt = new TextView(mContext);
		txt.setText("确定取消关注?");
		txt.setGravity(Gravity.CENTER);
		txt.setTextColor(Color.BLACK);
		// getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
		// a second time.
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(R.dimen.textsize_xlarge));
		LinearLayout.LayoutParams lpOne = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UtilTool.dip2px(mContext, 40));
		int marginOne = UtilTool.dip2px(mContext, 5);
		// With m from dip2px(mContext, 5), the sides get 2m and the top and bottom get m; for m =
		// 10 the margins are 20, 10, 20, 10.
		lpOne.setMargins(marginOne * 2, marginOne, marginOne * 2,
				UtilTool.dip2px(mContext, 5));
		txt.setLayoutParams(lpOne);
		layout.addView(txt);
		// 确定
		Button btn = new Button(mContext);
		btn.setText("确定");
		btn.setGravity(Gravity.CENTER);
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(R.dimen.textsize_xlarge));
		btn.setBackgroundResource(R.drawable.regist_bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, UtilTool.dip2px(mContext, 40));
		int margin = UtilTool.dip2px(mContext, 5);
		lp.setMargins(margin * 2, margin, margin * 2, margin);
		btn.setLayoutParams(lp);
		// 设置监听
		btn.setOnClickListener(clickListener);
		layout.addView(btn);

		// 对话框显示在屏幕底部
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Width is the full display width in pixels, so with bottom gravity the dialog spans the
		// bottom edge of the screen.
		wlp.width = display.getWidth();// 设置宽度
		getWindow().setAttributes(wlp);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null listener still dismisses the dialog, so the button closes it in every case.
			if (listener != null) {
				listener.deleteFollow(position, person);
			}
			ContactsDialog.this.dismiss();
		}
	};

	public interface Listener {
		void deleteFollow(int position, PersonBean person);
	}
}
