/*
 * Records user-activity statistics. Actions become StatActionBean records that are stored locally
 * through VisitorBase; pushVisitorData later sends one stored batch through VisitorHttp and
 * deletes those rows only when the send reports success. Identity values (guid, user id, version)
 * come from the visitor SharedPreferences and the channel comes from app metadata; all four are
 * stamped onto each outgoing StatInfoBean. The saving methods, refreshVisitionStat and delAll each
 * start a new background thread per call, so they return at once and the order of inserts from
 * concurrent calls is not fixed. pushVisitorData and bindDevice run on the caller's thread.
 */
package com.qn.stat.dao.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.qn.stat.bean.StatActionBean;
import com.qn.stat.bean.StatInfoBean;
import com.qn.stat.constant.StatClass;
import com.qn.stat.constant.StatPreference;
import com.qn.stat.constant.StatTypeEnum;
import com.qn.stat.dao.VisitorDao;
import com.qn.stat.dao.base.VisitorBase;
import com.qn.stat.dao.http.StatRegistHttp;
import com.qn.stat.dao.http.VisitorHttp;
import com.qn.stat.tool.StatTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 访客操作实现
 */
public class VisitorImpl implements VisitorDao {
	private VisitorHttp http;
	/**
	 * Local action store: every save path inserts into it, and pushVisitorData reads batches from
	 * it and deletes them.
	 */
	private VisitorBase base;
	private Context mContext;
	private SharedPreferences share;

	public VisitorImpl(Context context) {
		this.mContext = context;
		http = new VisitorHttp(context);
		base = new VisitorBase(context);
		share = context.getSharedPreferences(
		StatPreference.Pref_Visitor, 0);
	}

	/**
	 * Lazily filled identity caches that the getters below read and fill.
	 */
	private String guid = "";
	private String userId = "";
	private String version = "";
	private int channel = -1;

	/**
	 * 获取唯一标示码
	 */
	private String getGuid() {
		// The check reads the userId field, which no code in this class assigns, so while share
		// exists the guid is re-read from preferences on every call. A missing key yields an empty
		// string.
		if ("".equals(this.userId) && share != null) {
			guid = share.getString(StatPreference.Visitor_Id, "");
		}

		return guid;
	}

	/**
	 * 获取用户ID
	 */
	private String getUserId() {
		// This local hides the field, so the value is never cached: each call reads preferences
		// afresh, and an empty string comes back when share is null or the key is missing.
		String userId = "";
		if ("".equals(this.userId) && share != null) {
			userId = share.getString(StatPreference.Visitor_UserId, "");
		}

		return userId;
	}

	/**
	 * 获取版本号
	 */
	private String getVersion() {
		// Cached after the first non-empty read; while the stored version is empty or missing,
		// every call goes back to preferences.
		if ("".equals(this.version) && share != null) {
			version = share.getString(StatPreference.Visitor_Ver, "");
		}

		return version;
	}

	/**
	 * 获取渠道号
	 */
	private int getChannel() {
		// -1 means not yet loaded; if getAppMetaData itself returns a negative number, it is
		// queried again on the next call.
		if (channel < 0) {
			channel = StatTool.getAppMetaData(mContext);

		}

		return channel;
	}

	/**
	 * 绑定vid
	 */
	@Override
	public void bindDevice(String guid) {
		// A new registration client per call; this local hides the http field, which is a
		// VisitorHttp.
		StatRegistHttp http = new StatRegistHttp(mContext);
		http.bindDevice(guid);
	}

	/**
	 * 刷新状态-界面统计
	 */
	@Override
	public void refreshVisitionStat(final String guid,
			final StatTypeEnum type) {
		new Thread() {
			@Override
			public void run() {
				try {
					// An interrupted pause is only printed; the report is still built and sent.
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				StatInfoBean info = new StatInfoBean();
				info.setGuid(getGuid());
				info.setVer(getVersion());
				info.setUserId(getUserId());
				info.setChannel(getChannel());

				List<StatActionBean> actions = new ArrayList<StatActionBean>();
				StatActionBean action = new StatActionBean();
				action.setIsClick(0);
				action.setActivity("" + String.valueOf(type));
				// Milliseconds divided down to whole seconds, e.g. 12345 ms gives "12".
				long time = new Date().getTime() / 1000;
				action.setTime("" + time);

				actions.add(action);

				info.setCollection(actions);
				// Sent straight to the server, bypassing the local store; the returned result is
				// not checked.
				http.pushVisitorData(info);
			}
		}.start();
	}

	@Override
	public void saveAction(StatTypeEnum type, Object value) {
		// An empty string stands in for the missing parameter, so branches that cast parameter to
		// a Map throw, and the catch in save drops that action.
		this.save(type, value, "");
	}

	@Override
	public void saveAction(StatTypeEnum type, Object value, Object parameter) {
		this.save(type, value, parameter);
	}

	private void save(final StatTypeEnum type, final Object value,
			final Object parameter) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					// The pause and every step after it run on the new thread; the caller never
					// sees failures.
					String val = StatTool.toString(value);

					StatActionBean action = new StatActionBean();
					// The branches choose which field receives the stringified value: stock types
					// store a stock code, user types another user id, comb types an account id.
					if (StatTypeEnum.stock_add.equals(type)
							|| StatTypeEnum.stock_del.equals(type)
							|| StatTypeEnum.stock_add_auto.equals(type)
							|| StatTypeEnum.stock_sell.equals(type)
							|| StatTypeEnum.stock_buy.equals(type)
							|| StatTypeEnum.forecast_up.equals(type)
							|| StatTypeEnum.forecast_down.equals(type)
							|| StatTypeEnum.sign_stock.equals(type)
							|| StatTypeEnum.sign_stock_auto.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						action.setStockCode(val);
					} else if (StatTypeEnum.user_add.equals(type)
							|| StatTypeEnum.user_del.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						action.setOtherUserId(val);
					} else if (StatTypeEnum.comb_add.equals(type)
							|| StatTypeEnum.comb_del.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						action.setAccountId(val);
					} else if (StatTypeEnum.send_comment.equals(type)
							|| StatTypeEnum.send_comment_share.equals(type)
							|| StatTypeEnum.send_letter.equals(type)
							|| StatTypeEnum.send_room.equals(type)) {
						action.setActivity("" + String.valueOf(type));
					} else if (StatTypeEnum.share.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						action.setStockCode("" + val);
						action.setStrParam1(StatTool.toString(parameter));
					} else if (StatTypeEnum.web_report.equals(type)
							|| StatTypeEnum.web_research.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						action.setStrParam1(val);
					} else if (StatTypeEnum.send_weibo.equals(type)) {
						action.setActivity("" + String.valueOf(type));
						// parameter must be a Map holding "code" and "userId"; a non-Map or null
						// throws, and the outer catch prints it, so nothing is inserted.
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) parameter;
						action.setStockCode(StatTool.toString(map
								.get("code")));
						action.setOtherUserId(StatTool.toString(map
								.get("userId")));
					} else if (StatTypeEnum.view_open.equals(type)
							|| StatTypeEnum.view_click.equals(type)) {
						String param = StatTool.toString(parameter);
						// For screen events the activity is the screen name passed as value, not
						// the event type, and parameter is routed by screen. For example, a value
						// equal to StockInfoActivity's string puts parameter into the stock code.
						action.setActivity("" + val);

						if (StatClass.StockInfoActivity.toString().equals(val)
								|| StatClass.ForecastActivity.toString()
										.equals(val)) {
							action.setStockCode(param);
						} else if (StatClass.PersonInfoActivity.toString()
								.equals(val)) {
							action.setOtherUserId(param);
						} else if (StatClass.TradeAccountActivity.toString()
								.equals(val)) {
							action.setAccountId(param);
						} else if (StatClass.CombRecordActivity.toString()
								.equals(val)) {
							// This screen needs a Map carrying "code", "userId" and "accountId",
							// filling three fields at once.
							@SuppressWarnings("unchecked")
							Map<String, String> map = (Map<String, String>) parameter;
							action.setStockCode(StatTool.toString(map
									.get("code")));
							action.setOtherUserId(StatTool.toString(map
									.get("userId")));
							action.setAccountId(StatTool.toString(map
									.get("accountId")));
						} else {
							action.setStrParam1(param);
						}
					} else {
						// Any other type records only its name.
						action.setActivity("" + String.valueOf(type));
					}

					// The user id is read when the insert happens, after the pause, not when
					// saveAction was called.
					base.insert(getUserId(), action);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public boolean pushVisitorData() {
		boolean b = false;
		
		try{
			// Without a network nothing is read or sent and false is returned.
			if (StatTool.checkNetworkState(mContext)) {
				// Expected to hold the stored batch under "localData" and its row ids under "ids".
				// A null map or info, or ids or actions failing StatTool.isExtNull, ends with
				// false.
				Map<String, Object> map = base.getLocalDataById();
				if (map != null) {
					StatInfoBean info = (StatInfoBean) map.get("localData");
					if (info != null) {
						@SuppressWarnings("unchecked")
						List<Integer> ids = (List<Integer>) map.get("ids");
						if (!StatTool.isExtNull(ids)) {
							List<StatActionBean> actions = info.getCollection();
							if (!StatTool.isExtNull(actions)) {
								// Identity is stamped at send time, replacing whatever the stored
								// info carried.
								info.setGuid(getGuid());
								info.setVer(getVersion());
								info.setUserId(getUserId());
								info.setChannel(getChannel());
								
								try{
									// Errors are caught as well as exceptions, so b stays false
									// and the rows are kept for another try.
									b = this.http.pushVisitorData(info);
								}catch(Exception e){
									e.printStackTrace();
								}catch(Error e){
									e.printStackTrace();
								}
								
								// Only actions the server took are deleted; the rest wait for the next push.
								if (b) {
									base.delLocalData(ids);
								}
							}
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory anywhere in the load or send is printed and reported as false.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return b;
	}

	@Override
	public void delAll() {
		// Runs with no pause, so it may clear the store before or after saves still sleeping in
		// their own threads.
		new Thread() {
			@Override
			public void run() {
				base.delAll();
			}
		}.start();
	}

	@Override
	public void saveAction(final String activity, final int type,
			final Object obj, final boolean isClick) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);

					StatActionBean action = new StatActionBean();
					// Prefixing "" turns a null activity into the text "null".
					action.setActivity("" + activity);
					if (isClick) {
						action.setIsClick(1);
					} else {
						action.setIsClick(0);
					}

					// type selects the payload: 1 stores obj as a string, 2 as an integer, and 3
					// as a Map whose optional keys StockCode, UserId and AccountId fill the
					// matching fields. Any other type records only the activity and click flag.
					if (type == 1) {
						String val = StatTool.toString(obj);
						action.setStrParam1(val);
					} else if (type == 2) {
						int val = StatTool.toInteger(obj);
						action.setIntParam1(val);
					} else if (type == 3) {
						// A non-Map or null obj throws here; the catch below prints it and the
						// action is not stored.
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) obj;
						if (map.containsKey("StockCode")) {
							String code = StatTool.toString(map.get("StockCode"));
							action.setStockCode(code);
						}

						if (map.containsKey("UserId")) {
							String userId = StatTool.toString(map.get("UserId"));
							action.setOtherUserId(userId);
						}
						
						
						if (map.containsKey("AccountId")) {
							String userId = StatTool.toString(map.get("AccountId"));
							action.setAccountId(userId);
						}
					}

					base.insert(getUserId(), action);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
