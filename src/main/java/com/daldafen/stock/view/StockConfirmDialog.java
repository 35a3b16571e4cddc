/*
 * A two-button confirmation dialog whose confirm action depends on the type set before it is
 * shown. Type 1 shows a delete-combination prompt and passes the stored bean to the listener's
 * delTrade. Any other type sends the stored Handler message. setType, setTradeOprate and
 * setHandler should be called before the dialog is shown. Both buttons dismiss the dialog.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldafen.stock.adapter.TradeEditAdapter;
import com.daldafen.stock.bean.comb.CombOptionalBean;
import com.dalvivex.stock.R;

public class StockConfirmDialog extends Dialog {

	private Button btnCancel;

	private Button btnConfirm;

	private Handler mHandler;
	
	private Message mMessage;

	private int type;

	private TradeEditAdapter.TradeOprateListener listener;
	
	private CombOptionalBean bean;
	private TextView txtTitle;

	public StockConfirmDialog(Context context) {
		super(context, R.style.AlertDialog);
	}

	public StockConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	protected StockConfirmDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}
	
	public void setType(int type){
		this.type=type;
	}
	
	public void setTradeOprate(CombOptionalBean bean,TradeEditAdapter.TradeOprateListener listener){
		this.bean=bean;
		this.listener=listener;
	}
	
	public void setHandler(Handler handler,Message message){
		this.mHandler=handler;
		this.mMessage=message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirm_dialog);

		txtTitle=(TextView)this.findViewById(R.id.txt_title);
		
		btnConfirm=(Button)this.findViewById(R.id.btn_confirm);
		
		// The type is read only once here for the title, so calling setType after the dialog is
		// first created leaves the title unchanged. Any type other than 1 keeps the layout's own
		// title text.
		if(type==1){
			txtTitle.setText("确认删除该自选组合?");
		}
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// When the type is 1 but no listener was set, control drops to the handler branch,
				// so a stored Handler and Message are still sent.
				if(type==1 && listener!=null){
					listener.delTrade(bean);
				}else{
					if(mHandler!=null && mMessage!=null){
						mHandler.sendMessage(mMessage);
					}
				}

				// The dialog closes after either action, and also when neither a listener nor a
				// handler was supplied.
				dismiss();
			}
		});
		
		btnCancel=(Button)this.findViewById(R.id.btn_cancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
