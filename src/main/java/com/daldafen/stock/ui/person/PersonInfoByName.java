/*
 * Looks up a user by nickname and opens the matching screen. A stock account opens the stock
 * detail page; any other account, or an empty lookup result, opens the achievement page.
 * getPersonUserId registers a task listener: its background step asks the DAO for rows by
 * nickname, and its post step passes them to initData, which reads only the first row.
 */
package com.daldafen.stock.ui.person;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixvebex.listener.TaskListener;
import com.ixvebex.task.MFrameTask;
import com.daldafen.stock.dao.PersonInfoDao;
import com.daldafen.stock.dao.impl.PersonInfoImpl;
import com.daldafen.stock.tool.UtilTool;
import com.daldafen.stock.ui.achieve.AchieveOtherActivity;
import com.daldafen.stock.ui.stockinfo.StockInfoActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 根据昵称获取个人信息
 * 
 * @name PersonInfoByName
 * @package com.daldafen.stock.ui.person
 * 
 */
public class PersonInfoByName {
	private Context mContext;
	private String nickname;

	private PersonInfoDao dao;

	private List<HashMap<String, String>> mapList;
	private long userId;
	private String userFlag;
	private String userFlagIntro;

	public PersonInfoByName(Context context, String nickname) {
		this.mContext = context;
		this.nickname = nickname;

		// Each instance holds its own DAO, bound to the context passed in.
		dao = new PersonInfoImpl(mContext);
	}

	/**
	 * 通过昵称获取用户UserId信息
	 */
	public void getPersonUserId() {
		MFrameTask<List<HashMap<String, String>>> mTask = new MFrameTask<List<HashMap<String, String>>>();

		// doInBackground returns the raw rows from getUserIdByName, and onPostExecute passes them
		// unchanged to initData.
		mTask.setTaskListener(new TaskListener<List<HashMap<String, String>>>() {
			@Override
			public List<HashMap<String, String>> doInBackground() {
				return dao.getUserIdByName(nickname);
			}

			@Override
			public void onPostExecute(List<HashMap<String, String>> param) {
				initData(param);
			}
		});
	}

	private void initData(List<HashMap<String, String>> paramList) {
		// An empty or null result still opens the achievement page, with userId 0 and the nickname
		// as given.
		if (UtilTool.isExtNull(paramList) || paramList.size() < 1) {
			Intent intent = new Intent();
			intent.putExtra("userId", 0);
			intent.putExtra("userName", nickname);
			intent.setClass(mContext, AchieveOtherActivity.class);
			// NEW_TASK is needed because mContext may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			// A Code other than "0" in the first row is treated as an error, and that row's Msg is
			// shown as a toast; nothing is opened.
			if (!"0".equals(paramList.get(0).get("Code"))) {
				Toast.makeText(mContext, paramList.get(0).get("Msg"), Toast.LENGTH_SHORT).show();
			} else {
				mapList = paramList;
				HashMap<String, String> userMap = mapList.get(0);
				userId = UtilTool.toLong(userMap.get("UserId"));
				userFlag = userMap.get("UserFlag");
				userFlagIntro = userMap.get("UserFlagIntro");

				Intent intent = new Intent();
				// Flag "4" marks a stock account. Only an exact match counts; an empty or missing
				// flag opens the achievement page.
				if ("4".equals(userFlag)) { // 股票
					// The stock code is userFlagIntro minus its first two characters, upper-cased;
					// for example "xy12ab" gives "12AB". Intros of two characters or fewer add no
					// stockCode extra.
					if (!UtilTool.isNull(userFlagIntro) && userFlagIntro.length() > 2) {
						intent.putExtra("stockCode", userFlagIntro.substring(2).toUpperCase());
					}
					intent.putExtra("stockName", nickname);
					intent.setClass(mContext, StockInfoActivity.class);
				} else {
					intent.putExtra("userId", userId);
					intent.putExtra("userName", nickname);
					intent.setClass(mContext, AchieveOtherActivity.class);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
}
