/*
 * Checks a server-reported version against the installed one and, when it is newer, shows an
 * update dialog. checkVersion first tests the network, then asks the UpdateDao for a map of update
 * fields. isCheck validates that map, keeps it in updateInfo and fills newVerCode, savePath,
 * updateSaveName and updateUrl, which the dialog builders read later. The Permit field then picks
 * a forced download dialog, a normal prompt or no prompt. Results reach the caller as empty
 * message 0 on the handler, so setHandler should be called before checkVersion for the caller to
 * be told and for optional toasts to appear.
 */
package com.daldafen.stock.tool;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.dao.UpdateDao;
import com.daldafen.stock.dao.impl.UpdateImpl;
import com.daldafen.stock.download.DownloadDialog;
import com.daldafen.stock.download.UpdateDialog;

import java.io.File;
import java.util.HashMap;

/**
 * 检查是否需要更新
 * 
 */
public class OpeUpdate {

	private UpdateDao dao;
	private Context mContext;

	DownloadDialog lowDialog;
	private int newVerCode;
	private double apkSize;
	private String savePath;
	private String updateSaveName;
	/**
	 * Set from the ApkPath field by isCheck and handed to whichever dialog is shown.
	 */
	private String updateUrl = "";
	private String updateContent = "";
	/**
	 * Holds Local_Latest_Version, the last version code recorded after a default-permit prompt.
	 */
	private SharedPreferences share;
	/**
	 * Stays false until setHandler enables it, so checks are silent by default.
	 */
	private boolean showToast = false;
	private Handler handler;
	private HashMap<String, String> updateInfo;

	public OpeUpdate(Context context) {
		mContext = context;
		dao = new UpdateImpl(context);
		share = context.getSharedPreferences("Pref_Local_Data",
				Context.MODE_PRIVATE);
	}

	public void setHandler(Handler handler, boolean showToast) {
		this.handler = handler;
		this.showToast = showToast;
	}

	/**
	 * 取当前程序的版本号
	 * 
	 */
	public int getVerCode() {
		return dao.getVerCode();
	}

	/**
	 * isUpdate only matters for Permit "3": true prompts, false just reports completion.
	 */
	public void checkVersion(final boolean isUpdate) {
		// 如果没有网络，则返回
		if (!UtilTool.checkNetworkState(mContext)) {
			Error();
			return;
		}
		if (dao != null) {
			dao.checkVersion(new ResultListener<HashMap<String, String>>() {
				@Override
				public void onSucc(HashMap<String, String> map) {
					// This toast ignores showToast, and no handler message is sent on this path.
					if (map == null) {
						Toast.makeText(mContext, "当前为最新版本",
								Toast.LENGTH_SHORT).show();
					} else {
						boolean result = isCheck(map);

						// When isCheck returns false it has already shown any toast and notified
						// the handler.
						if (!result || updateInfo == null) {
							return;
						}
						/* 说明更新信息不为空 */
						String permit = updateInfo.get("Permit");
						if ("1".equals(permit)) { // 强制
							createForceUpdateDialog();
						} else if ("2".equals(permit)) { // 非强制
							showData(false);
						} else if ("3".equals(permit)) { // 启动必检，非强制
							if (isUpdate) {
								showData(false);
							} else {
								finishGet();
							}
						} else { // 默认非强制，提示后记录该版本
							showData(true);
						}
					}

				}

			});
		}
	}

	private void showData(boolean isSave) {
		// Example: stored 12, newVerCode 12 and showToast false gives finishGet with no dialog;
		// with showToast true the dialog is still shown.
		int version = share.getInt("Local_Latest_Version", 0);
		if (!showToast && newVerCode <= version) {
			finishGet();
			return;
		}
		if (isSave) {
			share.edit().putInt("Local_Latest_Version",
					newVerCode).commit();
		}
		// API level 10 and below get the DownloadDialog variant.
		if (Build.VERSION.SDK_INT > 10) {
			createUpdateDialog();
		} else {
			createUpdateDialogLow();
		}
	}

	/**
	 * 检查是否需要更新
	 * 
	 */
	private boolean isCheck(HashMap<String, String> map) {
		boolean result = false;
		if (map == null) {
			Error();
			return false;
		}
		updateInfo = map;
		// An empty map means the server reported nothing to install.
		if (updateInfo != null && updateInfo.isEmpty()) {
			noNewVersion();
			return false;
		}
		String code = updateInfo.get("VersionCode");
		if (UtilTool.isNull(code)) {
			noNewVersion();
			return false;
		}
		savePath = getSavePath().getPath();
		newVerCode = Integer.parseInt(code);
		// Example: server code 15 against installed 14 goes on to the size check; 14 or lower
		// counts as no new version.
		if (newVerCode > dao.getVerCode()) {
			apkSize = Double.parseDouble(updateInfo.get("ApkSize"));
			String apkName = updateInfo.get("VersionName");
			updateSaveName = "DalviVex_" + apkName + ".apk";
			updateUrl = updateInfo.get("ApkPath");
			// Free space must be strictly larger than apkSize; an equal value is treated as too
			// little.
			if (dao.getAvailableStore(savePath) <= apkSize) {
				if (showToast) {
					Toast.makeText(mContext, "存储空间不足", Toast.LENGTH_SHORT)
							.show();
				}
				finishGet();
				result = false;
			} else {
				updateContent = updateInfo.get("UpdateInfo");
				// The server text carries literal backslash-n pairs, which become real line breaks
				// here.
				updateContent = updateContent.replace("\\n", "\n");
				updateInfo.put("UpdateInfo", updateContent);
				result = true;
			}
		} else {
			noNewVersion();
			result = false;
		}
		return result;
	}

	/**
	 * 取一个保存文件的路径
	 * 
	 */
	private File getSavePath() {
		// Uses the external daldafen/file folder when storage is mounted and the folder can be
		// created or written, otherwise the app's internal files directory.
		File file;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			file = new File(Environment.getExternalStorageDirectory()
					+ "/daldafen/file");
			if (!file.exists()) {
				boolean flag = file.mkdirs();
				if (!flag) {
					file = mContext.getFilesDir();
				}
			} else {
				if (!file.canWrite()) {
					file = mContext.getFilesDir();
				}
			}
		} else {
			file = mContext.getFilesDir();
		}
		return file;
	}

	private void finishGet() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	private void finishGetWithDialog() {
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	private void Error() {
		if (showToast) {
			Toast.makeText(mContext, "请检查网络或稍后再试", Toast.LENGTH_SHORT)
					.show();
		}
		finishGet();
	}

	private void noNewVersion() {
		// Both possible download folders are passed to dao.delAllFile because no newer package is
		// needed.
		dao.delAllFile(Environment.getExternalStorageDirectory()
				+ "/daldafen/file/");
		dao.delAllFile(mContext.getFilesDir().toString());

		if (showToast) {
			Toast.makeText(mContext, "当前为最新版本", Toast.LENGTH_SHORT).show();
		}
		finishGet();
	}

	/**
	 * 创建一个更新Dialog
	 */
	private void createUpdateDialog() {
		if (mContext == null || updateInfo == null) {
			return;
		}
		/* 说明更新信息不为空 */
		String newVerName = updateInfo.get("VersionName");
		String info = updateInfo.get("UpdateInfo");
		info = info.replace("\\n", "\n");
		UpdateDialog dialog = new UpdateDialog(mContext);
		dialog.setInfo(info, updateUrl, newVerName);
		dialog.show();
		// The handler is notified right after the dialog opens, not when the user finishes with
		// it.
		finishGetWithDialog();
	}

	/**
	 * 带保存路径的更新Dialog
	 */
	@SuppressWarnings("unused")
	private void createNotificationService() {
		UpdateDialog dialog = new UpdateDialog(mContext);
		String updateinfo = updateInfo.get("UpdateInfo");
		String newVerName = updateInfo.get("VersionName");
		String info = updateinfo.replace("\\n", "\n");
		dialog.setInfo(info, updateUrl, newVerName);
		dialog.setSaveName(true, savePath, updateSaveName);
		dialog.show();
	}

	/** 低版本android的更新对话框 */
	private void createUpdateDialogLow() {
		// IsSDCard shows its toast whether or not showToast is set.
		if (mContext == null || updateInfo == null || !IsSDCard()) {
			finishGet();
			return;
		}
		String updateinfo = updateInfo.get("UpdateInfo");
		String newVerName = updateInfo.get("VersionName");
		String info = updateinfo.replace("\\n", "\n");
		lowDialog = new DownloadDialog(mContext, updateUrl, info, newVerName,
				true);
		lowDialog.setCanceledOnTouchOutside(false);
		lowDialog.setOnKeyListener(new DialogLowOnKeyListener());
		lowDialog.show();
		finishGetWithDialog();
	}

	public class DialogLowOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Repeat count 0 limits this to the first event of a back press; returning false lets
			// the dialog still process the key.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if (lowDialog != null) {
					lowDialog.setCancel(true);
				}
			}
			return false;
		}
	}

	private boolean IsSDCard() {
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			Toast.makeText(mContext, "没有SD卡,无法更新...", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/** 强制更新显示出更新对话框 */
	private void createForceUpdateDialog() {
		if (mContext == null || updateInfo == null || !IsSDCard()) {
			finishGet();
			return;
		}
		String updateinfo = updateInfo.get("UpdateInfo");
		String newVerName = updateInfo.get("VersionName");
		String info = updateinfo.replace("\\n", "\n");
		DownloadDialog dialog = new DownloadDialog(mContext, updateUrl, info,
				newVerName, false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		// The key listener is attached after show, and outside touches cannot close this dialog.
		dialog.setOnKeyListener(new DialogOnKeyListener());
		finishGetWithDialog();
	}

	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// Back on the forced dialog terminates the whole process rather than returning to
				// the app.
				System.exit(0);
			}
			return false;
		}
	}

}
