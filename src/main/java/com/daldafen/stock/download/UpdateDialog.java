/*
 * Shows update notes and a version line. On confirmation it either starts UpdateIntentService with
 * the URL and save location or, when external storage is mounted, starts an ApkDownLoad for the
 * URL. setInfo and setSaveName must be called before the dialog is first shown, because onCreate
 * reads the fields only once, through initView. Both the update and the close actions dismiss the
 * dialog.
 */
package com.daldafen.stock.download;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvebex.download.ApkDownLoad;
import com.daldafen.stock.ui.update.UpdateIntentService;
import com.dalvivex.stock.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String info;
	private String apkUrl;
	private String version;
	private boolean isOpen = false;
	private String savePath;
	private String updateSaveName;

	public UpdateDialog(Context context) {
		super(context, R.style.confirmDialog);
		mContext = context;
	}

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setInfo(String info, String apkUrl, String version) {
		this.info = info;
		this.apkUrl = apkUrl;
		this.version = version;
	}

	/**
	 * isOpen selects the service path in onClick; savePath and updateSaveName are passed along
	 * only on that path.
	 */
	public void setSaveName(boolean isOpen, String savePath,
			String updateSaveName) {
		this.isOpen = isOpen;
		this.savePath = savePath;
		this.updateSaveName = updateSaveName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_dialog);
		initView();
	}

	private void initView() {
		TextView txtInfo = (TextView) findViewById(R.id.txt_info);
		// Concatenating with "" shows a null info as the text "null" rather than passing null to
		// setText.
		txtInfo.setText(info + "");
		TextView txtUpdate = (TextView) findViewById(R.id.txt_update);
		txtUpdate.setOnClickListener(this);
		TextView txtClose = (TextView) findViewById(R.id.txt_close);
		txtClose.setOnClickListener(this);
		TextView txtVersion = (TextView) findViewById(R.id.txt_version);
		txtVersion.setText("欢迎升级千牛股v" + version);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_update:
			// The dialog is dismissed after either choice, without waiting for the download to
			// begin.
			if (isOpen) {
				Intent intent = new Intent(mContext, UpdateIntentService.class);
				intent.putExtra("URL", apkUrl);
				intent.putExtra("SavePath", savePath);
				intent.putExtra("SaveName", updateSaveName);
				mContext.startService(intent);
			} else {
				doDownLoadApk(apkUrl);
			}
			cancel();
			break;
		case R.id.txt_close:
			cancel();
			break;
		}
	}

	/**
	 * 下载安装包
	 */
	private void doDownLoadApk(String apkUrl) {
		// Without mounted storage, only the warning toast appears and nothing is downloaded.
		if (IsSDCard()) {
			Toast.makeText(mContext, "开始下载", Toast.LENGTH_LONG).show();
			try {
				// Exceptions thrown while constructing or starting it are printed, and onClick
				// still closes the dialog.
				new ApkDownLoad(mContext, apkUrl, "千牛股").execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测SD卡是否装载上
	 */
	private boolean IsSDCard() {
		boolean state = true;
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			// 表示未装载上SDCard卡
			Toast.makeText(mContext, "没有SD卡,无法更新...",
					Toast.LENGTH_LONG).show();
			state = false;
		}
		return state;
	}
}
