/*
 * Static helpers for the statistics code: null-tolerant text and number conversions, a random id,
 * the simple class name of a context, the connection state, and a channel number read from the
 * application's manifest meta-data. The conversions fall back to "" or 0 instead of throwing.
 */
package com.qn.stat.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.UUID;

/**
 * 类 : 统计工具
 * */
public class StatTool {

	/**
	 * 渠道号在manifest中的meta-data名
	 * */
	private static final String Meta_Channel = "UMENG_CHANNEL";

	/**
	 * 字符串是否为空（null或只有空白）
	 * */
	public static boolean isNull(String str) {
		// Unlike toStrString, the text "null" is not empty here: isNull("null") is false.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 集合是否为空（null或没有元素）
	 * */
	public static boolean isExtNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 转成字符串，null为""
	 * */
	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 数据库中取出的字符串，保存时的"null"还原为null
	 * */
	public static String toStrString(String str) {
		// A value saved as the text "null" reads back as null. The match is case-sensitive, so
		// "NULL" stays as it is.
		if (str == null || "null".equals(str)) {
			return null;
		}
		return str;
	}

	/**
	 * 转成int，不能转换时为0
	 * */
	public static int toInteger(Object obj) {
		// A Number is cut toward zero: 12.9 gives 12, and 7L gives 7.
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			// Text must be a whole int: " 12 " gives 12, while "12.9" and null (read as "") give
			// 0.
			return Integer.parseInt(toString(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 转成long，不能转换时为0
	 * */
	public static long toLong(String str) {
		try {
			// null becomes "" and so 0. Values beyond int range, such as "1800003533", still fit.
			return Long.parseLong(toString(str).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 新的唯一标示码
	 * */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 界面名称（类名，不含包名）
	 * */
	public static String getActivityName(Context context) {
		// An activity class com.x.MainActivity gives "MainActivity". An anonymous class gives "".
		return context.getClass().getSimpleName();
	}

	/**
	 * 网络是否连接
	 * */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the info is null, and the result is false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 渠道号（application的meta-data），没有配置时为0
	 * */
	public static int getAppMetaData(Context context) {
		int channel = 0;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// The meta-data value may arrive as an Integer or as a String, and toInteger takes
				// both. A missing key gives null and so 0.
				channel = toInteger(info.metaData.get(Meta_Channel));
			}
		} catch (PackageManager.NameNotFoundException e) {
			StatLog.w("getAppMetaData", e);
		}
		return channel;
	}
}
