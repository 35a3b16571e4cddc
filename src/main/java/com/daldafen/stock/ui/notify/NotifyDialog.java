/*
 * A dialog anchored to the bottom of the screen shows three tappable rows (expert, notify, warn),
 * each with a count label. onCreate inflates the layout, looks up the rows and labels, and wires
 * each row to one shared click listener. A tap dismisses the dialog and posts a message with what
 * 100 to the caller's Handler, with arg1 set to 0, 1 or 2 for the row. refreshView uses the labels
 * found in onCreate, so it works only after the dialog has been created.
 */
package com.daldafen.stock.ui.notify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvivex.stock.R;

/**
 * 通知信息的显示对话框
 */
public class NotifyDialog extends Dialog {
    
    private Context mContext;
    private Handler mHandler;
    /**
     * The row views double as identities: the click listener compares the clicked view against
     * them to decide which index to send.
     */
    private RelativeLayout rlExpert, rlNotify, rlWarn;
    private TextView txtExpertCount, txtNotifyCount, txtWarnCount;
    
    /**
     * The handler receives the selection message; onClick calls it with no null check.
     */
    public NotifyDialog(Context context, Handler handler) {
           super(context, R.style.AlertDialog);
           this.mContext = context;
           this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_dialog);
        
        initView();
        setParams();
    }
    
    private void initView() {
        rlExpert = (RelativeLayout) findViewById(R.id.rl_expert);
        rlExpert.setOnClickListener(clickListener);
        rlNotify = (RelativeLayout) findViewById(R.id.rl_notify);
        rlNotify.setOnClickListener(clickListener);
        rlWarn = (RelativeLayout) findViewById(R.id.rl_warn);
        rlWarn.setOnClickListener(clickListener);
        txtExpertCount = (TextView) findViewById(R.id.txt_expert_count);
        txtNotifyCount = (TextView) findViewById(R.id.txt_notify_count);
        txtWarnCount = (TextView) findViewById(R.id.txt_warn_count);
    }
    
    /**
     * Only visibility changes here, never the label text; for example (3, 0, 0) shows the expert
     * label and hides the other two, and a negative count hides its label like zero.
     */
    public void refreshView(int expertCount, int notifyCount, int warnCount) {
        if (expertCount > 0) {
            txtExpertCount.setVisibility(View.VISIBLE);
        } else {
            txtExpertCount.setVisibility(View.GONE);
        }
        if (notifyCount > 0) {
            txtNotifyCount.setVisibility(View.VISIBLE);
        } else {
            txtNotifyCount.setVisibility(View.GONE);
        }
        if (warnCount > 0) {
            txtWarnCount.setVisibility(View.VISIBLE);
        } else {
            txtWarnCount.setVisibility(View.GONE);
        }
    }
    
    View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The dialog is dismissed before the message is posted, so the handler runs
                    // with it already closed.
                    NotifyDialog.this.dismiss();
                    
                    // 0: expert, 1: notify, 2: warn
                    int type = -1;
                    // A view matching none of the rows leaves type at -1 and still sends the
                    // message.
                    if (v == rlExpert) {
                            type = 0;
                    } else if (v == rlNotify) {
                            type = 1;
                    } else if (v == rlWarn) {
                            type = 2;
                    }
                    Message msg = new Message();
                    msg.what = 100;
                    msg.arg1 = type;
                    mHandler.sendMessage(msg);
            }
    };
    
    private void setParams() {
    	try {
            getWindow().setGravity(Gravity.BOTTOM);
            WindowManager manager = (WindowManager) mContext
                            .getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // The width comes from the default display's width in pixels.
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            // 设定宽度为屏幕宽度
            wl.width = display.getWidth();
    	} catch (Exception e) {
    		// Any failure is printed and swallowed, so the dialog still shows with its theme's
    		// default size and position.
    		e.printStackTrace();
    	}
           
    }
}
