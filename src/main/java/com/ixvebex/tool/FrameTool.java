package com.ixvebex.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small helpers of the frame: text checks, network state and the app version.
 */
public class FrameTool {

	/**
	 * 字符串是否为空: null, "" and the text "null" count as empty.
	 */
	public static boolean isNull(String str) {
		// trim() is used only for the checks, so "  null " also counts as empty while " x " does
		// not.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * null becomes "", anything else its own text.
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean checkNetworkState(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when there is no network, which counts as not
			// connected.
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 程序版本名称, "" when the package can not be read.
	 */
	public static String getVersionName(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// versionName may be null; toString turns that into "".
			return toString(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
