/*
 * Prompt dialog that tells the user to long-press the given stock's symbol to see its price at the
 * time a post was published. It closes from the close row, the back key or a touch outside.
 */
package com.daldafen.stock.ui.page;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.stock.wbtool.WeiboContentParser;
import com.dalvivex.stock.R;

public class WeiboDialog extends Dialog {

	private String stockName = "";
	private Context mContext;
	public WeiboDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	/**
	 * Must be called before the dialog is first shown, since onCreate reads stockName when it
	 * builds the prompt; otherwise the empty default is used.
	 */
	public void setInfo(String stockName){
		this.stockName = stockName;
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
		TextView txtStockName = (TextView)findViewById(R.id.txt_stock_name);
		WeiboContentParser parser = WeiboContentParser.getInstance(getContext());
		String str = "长按$"+stockName+" 查看当前动态发布时股价";
		txtStockName.setText(parser.parseCombMsg(str, null));
		LinearLayout llClose = (LinearLayout)findViewById(R.id.ll_close);
		llClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboDialog.this.dismiss();
			}
		});
	}

	

}
