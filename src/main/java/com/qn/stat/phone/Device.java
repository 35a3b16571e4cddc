/*
 * Collects device facts into a JSON text: model, brand, OS release and SDK level, screen size in
 * pixels, and the Android ID.
 */
package com.qn.stat.phone;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.qn.stat.tool.StatLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类 : 设备信息
 * 功能：登记访客时随guid一起上传
 * */
public class Device {

	private Context mContext;

	public Device(Context context) {
		this.mContext = context;
	}

	/**
	 * 设备信息（json）：型号、品牌、系统版本、屏幕、设备编号
	 * */
	public String getDeviceInfo() {
		JSONObject json = new JSONObject();
		try {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			json.put("Model", Build.MODEL);
			json.put("Brand", Build.BRAND);
			json.put("Os", "Android " + Build.VERSION.RELEASE);
			json.put("Sdk", Build.VERSION.SDK_INT);
			// Width comes first, e.g. "1080x1920".
			json.put("Screen", dm.widthPixels + "x" + dm.heightPixels);
			json.put("DeviceId", Settings.Secure.getString(
					mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (JSONException e) {
			// Keys written before the failure stay in the object, so the method still returns JSON
			// text, "{}" at the least.
			StatLog.w("getDeviceInfo", e);
		}
		return json.toString();
	}
}
