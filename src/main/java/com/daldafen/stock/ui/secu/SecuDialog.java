/*
 * A confirm-style dialog whose title text and button visibility depend on a type code. setType
 * must be called before show(), because the text is chosen in onCreate through initView. The
 * one-argument constructor applies the confirmDialog style. Only type_1, type_2 and type_3 change
 * the layout; any other code leaves the layout's own text and visibility, and the confirm button
 * just dismisses the dialog.
 */
package com.daldafen.stock.ui.secu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 自定义Dialog
 */
public class SecuDialog extends Dialog {
	private Context mContext;                 
	
	private int type;
	private String time;
	
	public static final int type_1 = 1;
	public static final int type_2 = 2;
	public static final int type_3 = 3;
	public static final int type_4 = 4;
	public static final int type_5 = 5;
	
	public SecuDialog(Context context) {
		super(context, R.style.confirmDialog);
		mContext = context;
	}

	public SecuDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected SecuDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext  = context;
	}

	/**
	 * 设置显示选项
	 * @param type 类型
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * The time string is read only by the type_2 branch, where it is spliced into the
	 * abnormal-login message.
	 */
	public void setType(int type, String time) {
		this.type = type;
		this.time = time;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secu_dialog);
		initView();
	}
	
	/**
	 * 初始化界面控件
	 */
	private void initView() {
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		TextView txtLineColor = (TextView) findViewById(R.id.txt_line_color);
		Button btnConfirm = (Button) findViewById(R.id.btn_confirm);
		// type_1 shows only the title, hiding both the divider line and the confirm button, so
		// there is no confirm button to close it.
		if (type_1 == type) {
			txtTitle.setText("请到券商取回密码");
			txtLineColor.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);
		} else if (type_2 == type) {
			txtTitle.setText("你的账号于" + time + "被异常登录。若" +
					"非本人操作，你的登录密码可能已经泄露，" +
					"请及时改密。");
			txtLineColor.setVisibility(View.VISIBLE);
			btnConfirm.setVisibility(View.VISIBLE);
		} else if (type_3 == type) {
			txtTitle.setText("你的账号长时间未操作，为了你的账号安全，请重新登录");
			txtLineColor.setVisibility(View.VISIBLE);
			btnConfirm.setVisibility(View.VISIBLE);
		}
		
		// The listener is attached for every type, but it can only be clicked when the branch
		// above left the button visible.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
