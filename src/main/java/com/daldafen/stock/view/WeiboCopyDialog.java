/*
 * A bottom-anchored action sheet offering copy, report and cancel for one item. setInfo stores the
 * item's type, id and text. onCreate inflates the layout, docks the window to the bottom with the
 * display's width, and routes all three views to this dialog's onClick. Copy places the stored
 * text on the clipboard. Report opens QnReportActivity with the type and id as "type" and "id"
 * extras. Every action ends by dismissing the dialog.
 */
package com.daldafen.stock.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldafen.stock.ui.page.QnReportActivity;
import com.dalvivex.stock.R;

public class WeiboCopyDialog extends Dialog implements View.OnClickListener {
    /**
     * Clipboard access, the window service and activity starts all go through this context, not
     * through the dialog itself.
     */
    private Context mContext;
    /**
     * The value starts empty, so copying before setInfo puts an empty string on the clipboard.
     */
    private String copyContent = "";
    private int type;
    private long id;

    public WeiboCopyDialog(Context context) {
        super(context, R.style.AlertDialog);
        mContext = context;
    }

    public WeiboCopyDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    protected WeiboCopyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public void setInfo(int type, long id, String copyContent) {
        this.copyContent = copyContent;
        this.type = type;
        this.id = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_copy_dialog);

        setParams();
        // This must follow setContentView, because findViewById searches the inflated layout.
        initView();
    }

    private void initView() {
        TextView txtCopy = (TextView) this.findViewById(R.id.txt_copy);
        txtCopy.setOnClickListener(this);

        TextView txtReport = (TextView) this.findViewById(R.id.txt_report);
        txtReport.setOnClickListener(this);

        TextView btnCancel = (TextView) this.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }


    @SuppressWarnings("deprecation")
    private void copyLink() {
        // android.content.ClipboardManager.setText is deprecated, which is why the method
        // suppresses warnings. It stores the text as plain clipboard text.
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copyContent);
    }

    @Override
    public void onClick(View v) {
        // The switch is keyed on view ids, and ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.txt_copy:
                copyLink();
                dismiss();
                break;
            case R.id.txt_report:
                Intent intent = new Intent();
                intent.setClass(mContext, QnReportActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                // NEW_TASK is required because mContext may not be an Activity, and starting an
                // activity from a non-Activity context without this flag fails.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 设置窗口靠底显示、宽度铺满屏幕
     */
    @SuppressWarnings("deprecation")
    private void setParams() {
        try {
            getWindow().setGravity(Gravity.BOTTOM);
            // Display.getWidth is deprecated and returns pixels. The suppression annotation covers
            // this call.
            Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = display.getWidth();
        } catch (Exception e) {
            // Any exception here is only printed, and the dialog still shows, with whatever
            // placement was already applied.
            e.printStackTrace();
        }
    }
}
