/*
 * Dialog that shows the notify_comment_dialog layout, using the confirmDialog style when built
 * from a context alone. The context is stored on construction.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvivex.stock.R;

public class NotifyCommentDialog extends Dialog {

	private Context mContext;

	public NotifyCommentDialog(Context context) {
		super(context, R.style.confirmDialog);
		this.mContext = context;
	}

	public NotifyCommentDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	protected NotifyCommentDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_comment_dialog);
		
		initView();
	}

	/**
	 * 初始了界面控件
	 */
	private void initView(){
		
		// These lookups must follow setContentView, since findViewById only finds views once the
		// layout is inflated.
		TextView txtReplyComment = (TextView) findViewById(R.id.txt_reply_comment);
		TextView txtSeeConversation = (TextView) findViewById(R.id.txt_see_conversation);
		TextView txtOriginalDynamic = (TextView) findViewById(R.id.txt_original_dynamic);
	}
}
