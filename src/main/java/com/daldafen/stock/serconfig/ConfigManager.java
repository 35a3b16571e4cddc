/*
 * Keeps server-driven settings in a private SharedPreferences file. initVersionInfo seeds them
 * from a bundled asset when no version has been saved yet. One second later it fetches the
 * server's version. Both paths go through saveConfigInfo, which stores the version id and copies
 * known keys into preference entries, and then addDefault, which adds the saved default stock
 * codes and user ids to local stores. getHttpVersion repeats the server fetch without adding
 * defaults. The asset read runs on its own thread, so it and the server fetch can finish in either
 * order, and the later save wins.
 */
package com.daldafen.stock.serconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.UserStockDao;
import com.daldafen.stock.dao.database.UserAttentionBase;
import com.daldafen.stock.dao.impl.UserStockImpl;
import com.daldafen.stock.tool.UtilTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求服务器配置文件管理操作类 处理默认操作
 * @ClassName : ConfigManager
 */
public class ConfigManager {

	private SharedPreferences share;
	private ConfigInfoHttp http;
	private Context mContext;

	public ConfigManager(Context context) {
		mContext = context;
		http = new ConfigInfoHttp(context);
		share = context.getSharedPreferences(Preference.Pref_Config,
				Context.MODE_PRIVATE);
	}

	/**
	 * 初始化配置: 本地无版本时先读取本地配置文件, 一秒后再获取服务器配置
	 */
	public void initVersionInfo() {// 初始化
		// 0 means no version has been saved, and only then is the asset loaded.
		int vId = share.getInt(Preference.Config_Version, 0);
		if (vId == 0) {
			initConfigInfo();
		}
		// The Handler uses the calling thread's Looper, so this needs a thread that has one; the
		// server fetch runs whether or not the asset was loaded.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initHttpVersion(true);
			}
		}, 1000);

	}

	/**
	 * 获取最新服务器配置文件
	 */
	private void initHttpVersion(final boolean isAdd) {
		if (http != null) {
			// Only onSucc changes stored settings; onRequestEnd is left empty.
			http.getVersionById(0, new ResultListener<ConfigInfoBean>() {

				@Override
				public void onSucc(ConfigInfoBean result) {
					saveConfigInfo(result);
					if (isAdd) {
						addDefault();
					}
				}

				@Override
				public void onRequestEnd() {

				}
			});
		}
	}

	/**
	 * 获取最新服务器配置文件
	 */
	public void getHttpVersion() {
		initHttpVersion(false);
	}

	/**
	 * 保存配置信息
	 * 
	 * @param result
	 */
	private void saveConfigInfo(ConfigInfoBean result) {
		// A null bean changes nothing, but an empty bean from a non-zero Code still overwrites the
		// version with 0.
		if (result == null) {
			return;
		}
		if (share != null) {
			share.edit()
					.putInt(Preference.Config_Version, result.getVersionId())
					.commit();
		}
		List<ConfigBean> list = result.getConfigInfo();
		// With no entries only the version is stored, and every derived key keeps its old value.
		if (!UtilTool.isExtNull(list)) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (ConfigBean bean : list) {
				// A repeated key keeps its last value.
				map.put(bean.getConfigKey(), bean.getConfigValue());
			}

			// 向SharePreference中添加数据
			// 添加默认购股数量
			int addNum = UtilTool.toInteger(map.get("Search_Stock_AutoAddNum"));
			share.edit()
					.putInt(Preference.Stock_Auto_Add_Num, addNum).commit();
			// SDK间隔时间
			int time = UtilTool.toInteger(map.get("SDK_Interval_Time"));
			// -1 is stored as is, a positive value replaces the stored time, and 0 or another
			// negative value leaves the previous one.
			if (time == -1) {
				share.edit().putInt(Preference.Sdk_Time, -1).commit();
			} else if(time > 0){
				share.edit().putInt(Preference.Sdk_Time, time).commit();
			}
			// 自动添加的股票代码
			String codes = UtilTool.toString(map.get("Stock_AutoAdd_Code"));
			share.edit()
					.putString(Preference.Stock_AutoAdd_Code, codes).commit();
			// 用户
			String ids = UtilTool.toString(map.get("User_AutoAdd_UserId"));
			share.edit()
					.putString(Preference.User_AutoAdd_UserId, ids).commit();
			// 沪深
			String tabA = UtilTool.toString(map.get("Stock_A_Tab_Config"));
			// When UtilTool.isNull holds for the value, it falls back to "1,1,1"; the HK tab below
			// does the same.
			if (UtilTool.isNull(tabA)) {
				tabA = "1,1,1";
			}
			share.edit()
					.putString(Preference.Stock_A_Tab_Config, tabA).commit();
			// 港股
			String tabHK = UtilTool.toString(map.get("Stock_HK_Tab_Config"));
			if (UtilTool.isNull(tabHK)) {
				tabHK = "1,1,1";
			}
			share.edit()
					.putString(Preference.Stock_HK_Tab_Config, tabHK).commit();
			// 启动封面广告
			String logoAd = UtilTool.toString(map.get("Start_Logo_AD"));
			share.edit()
					.putString(Preference.Start_Logo_AD, logoAd).commit();
			// 自选股广告
			String stockAd = UtilTool.toString(map.get("Favor_Stock_Ad_Top"));
			share.edit()
					.putString(Preference.Favor_Stock_Ad_Top, stockAd).commit();
			int timeSpan=UtilTool.toInteger(map.get("Chat_Refresh_TimeSpan"));
			// Stored in milliseconds: a server value of 5 becomes 5000.
			timeSpan*=1000;
			share.edit()
					.putInt(Preference.Chat_Refresh_TimeSpan, timeSpan).commit();
		}
	}

	/**
	 * 添加默认自选股和关注用户
	 */
	private void addDefault() {
		// Reads back what saveConfigInfo stored, so it must run after the save; with empty strings
		// addStock returns early, but addUser still runs.
		if (share != null) {
			String codes = share.getString(Preference.Stock_AutoAdd_Code, "");
			String ids = share.getString(Preference.User_AutoAdd_UserId, "");
			addStock(codes);
			addUser(ids);
		}
	}

	/**
	 * 读取配置信息
	 */
	private void initConfigInfo() {
		Thread readConfig = new Thread() {

			@Override
			public void run() {
				try {
					// Read from the classpath; the asset uses the same Value wrapper as the server
					// response.
					String result = readResource("/assets/configinfo.txt");
					// An empty result from a missing resource or a read error skips parsing.
					if (!UtilTool.isNull(result)) {
						JSONObject json = new JSONObject(result);
						String value = json.getString("Value");

						Gson gson = new Gson();
						ConfigInfoBean info = gson.fromJson(value,
								ConfigInfoBean.class);
						saveConfigInfo(info);
						addDefault();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		readConfig.start();

	}

	private String readResource(String path) {
		String result = "";
		try {
			// 使用InputStream为字节流
			InputStream in = getClass().getResourceAsStream(path);
			// 转换为utf-8编码
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			// Lines are joined without their line breaks, which JSON parsing does not need.
			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 添加默认股票至本地自选股
	 */
	private void addStock(final String codes) {
		if (UtilTool.isNull(codes)) {
			return;
		}
		// The DAO is built on the calling thread and used on a new thread.
		final UserStockDao dao=new UserStockImpl(mContext);
		Thread add = new Thread() {
			@Override
			public void run() {
				dao.addGuideStock(codes);
			}
		};
		
		add.start();
	}

	/**
	 * 添加用户
	 */
	private void addUser(String ids) {
		final UserAttentionBase base = new UserAttentionBase(mContext);
		// The fixed id is always prepended, so empty ids yield that id followed by a comma.
		final String idStr = "1800003533," + ids;
		Thread th = new Thread() {
			@Override
			public void run() {
				base.addUser(idStr);
			}
		};
		th.start();
	}
}
