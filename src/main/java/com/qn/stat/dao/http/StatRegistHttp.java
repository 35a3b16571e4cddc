/*
 * Binds a device to a visitor record once. bindDevice posts the guid and device info unless a
 * shared-preference flag says the device is already bound. parseProperty, on a response whose Code
 * is 0, sets that flag and keeps the returned Value in vId. bindDevice returns vId after request,
 * so both methods share that field.
 */
package com.qn.stat.dao.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.qn.stat.constant.StatPreference;
import com.qn.stat.phone.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 访客登记服务
 */
public class StatRegistHttp extends StatHttpService {
	private Context mContext;

	public StatRegistHttp(Context context) {
		super(context);
		this.mContext = context;
	}

	private String vId;
	
	/**
	 * 绑定用户设备（未绑定时返回访客ID，失败为空；已绑定则返回传入的guid）
	 */
	public String bindDevice(String guid) {
		// Cleared first so a failed or unparsed bind returns an empty string, not an earlier
		// result.
		vId = "";
		if (mContext != null) {
			SharedPreferences visShare = mContext.getSharedPreferences(
			StatPreference.Pref_Visitor, Context.MODE_PRIVATE);
			boolean isBind = visShare.getBoolean(StatPreference.Visitor_Bind, false);
			if (!isBind) {
				Device device = new Device(mContext);
				List<Parameter> parameter = new ArrayList<Parameter>();
				parameter.add(new Parameter("guid", guid));
				parameter.add(new Parameter("deviceInfo", device
						.getDeviceInfo()));
				this.request("bindDevice", parameter,this.type_post);

				return vId;
			}
		}

		// Reached when already bound or when mContext is null; the caller's guid comes back
		// unchanged.
		return guid;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String serviceUrl = "http://m.api.stat-service.example:6080/api/passport/registervisitorguid/";
		return serviceUrl;
	}

	@Override
	protected void parseProperty(String object, String methodName)
			throws Exception {
		if ("bindDevice".equals(methodName)) {
			this.vId = "";
			
			JSONObject json = new JSONObject(object);
			// 服务器返回的代码
			int code = json.getInt("Code");

			if (code == 0) {
				SharedPreferences visShare = mContext.getSharedPreferences(
				StatPreference.Pref_Visitor, Context.MODE_PRIVATE);
				// Once the flag is true, later bindDevice calls skip the request.
				visShare.edit().putBoolean(StatPreference.Visitor_Bind, true).commit();
				this.vId = json.getString("Value");
			}
		}
	}
}
