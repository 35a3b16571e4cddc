/*
 * Shows a brief dialog with the given name followed by a pinned-to-top notice, then closes itself
 * 1800 ms after creation. setName must come before the dialog is first created, because the text
 * is only set in onCreate.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.daldafen.stock.tool.UtilTool;
import com.dalvivex.stock.R;

public class ToastDialog extends Dialog {
    private TextView toast;
    private String name;

    public ToastDialog(Context context) {
        super(context, R.style.confirmDialog);
    }

    public ToastDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ToastDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setName(String name) {
        this.name = name;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_dialog);

        toast = (TextView) this.findViewById(R.id.txt_toast);
        // The text is fixed at creation, so a later setName does not update an already created
        // dialog.
        toast.setText(UtilTool.toString(name) + "已置顶");
        // The message code 0 is ignored, because handleMessage dismisses the dialog on any
        // message.
        handler.sendEmptyMessageDelayed(0, 1800);
    }

    /**
     * This field is initialised at construction, so the no-argument Handler binds to the Looper of
     * the constructing thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };
}
