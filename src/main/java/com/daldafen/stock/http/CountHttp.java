package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.daldafen.stock.bean.QNCount;
import com.daldafen.stock.bean.common.CountMsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.notify.CountInfo;
import com.daldafen.stock.constant.HttpUrlTable;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息未读数
 * Requests run on the caller's thread; each returns null (false) when the request failed.
 */
public class CountHttp extends HttpService {

	private QNCount count;
	private CountMsgInfo countInfo;
	private boolean isClear;

	public CountHttp(Context context) {
		super(context);
	}

	/**
	 * 获取未读消息数
	 * @param userId 登录用户id
	 */
	public QNCount getUnreadCount(long userId) {
		count = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		this.request("getUnreadCount", parameter);
		return count;
	}

	/**
	 * 清除某类消息的未读数
	 * @param type 1 @微博 2 @评论 11 评论 21 粉丝 51 组合 61 系统 81 跟帖 91 私信 101 讨论间
	 * @return 清除后该类消息的统计
	 */
	public CountMsgInfo clearUnreadCount(long userId, int type) {
		countInfo = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		parameter.add(new Parameter("type", type));
		this.request("clearUnreadCount", parameter);
		return countInfo;
	}

	/**
	 * 清除全部未读数
	 */
	public boolean clearAllUnreadCount(long userId) {
		isClear = false;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("userId", userId));
		this.request("clearAllUnreadCount", parameter);
		return isClear;
	}

	/** The Count of a group of the reply, 0 when it has none. */
	private int countOf(JSONObject groups, String name) {
		JSONObject group = groups.optJSONObject(name);
		return group == null ? 0 : group.optInt("Count");
	}

	@Override
	protected String getServiceUrl(String methodName) {
		String url = "";
		if ("getUnreadCount".equals(methodName)) {
			url = HttpUrlTable.Notification.GetUnreadNum;
		} else if ("clearUnreadCount".equals(methodName)) {
			url = HttpUrlTable.Notification.ClearUnreadNum;
		} else if ("clearAllUnreadCount".equals(methodName)) {
			url = HttpUrlTable.Notification.ClearAllUnreadNum;
		}
		return url;
	}

	@Override
	protected void parseProperty(String result, String methodName) throws Exception {
		JSONObject json = new JSONObject(result);
		if ("getUnreadCount".equals(methodName)) {
			if (json.getInt("Code") == 0) {
				count = new QNCount();
				String value = json.getString("Value");
				if (!UtilTool.JsonIsNull(value)) {
					// Value holds one {Count, LastContent, LastDate} per kind of message.
					Gson gson = new Gson();
					CountInfo info = gson.fromJson(value, CountInfo.class);
					count.setFansNum(info.getFans().getCount());
					count.setCommentNum(info.getCommentOfReceive().getCount());
					count.setAtNum(info.getAtOfTwitter().getCount());
					count.setCombNum(info.getSimulate().getCount());
					count.setImNum(info.getIM().getCount());
					count.setChatNum(info.getChat().getCount());
					// 各页面读取的新消息数
					JSONObject groups = new JSONObject(value);
					count.setNewCommentNum(info.getCommentOfReceive().getCount());
					count.setNewAtTwitterNum(info.getAtOfTwitter().getCount());
					count.setNewAtCommentNum(countOf(groups, "AtOfComment"));
					count.setNewSysNum(countOf(groups, "System"));
					count.setNewTieNum(countOf(groups, "Tie"));
				}
			}
		} else if ("clearUnreadCount".equals(methodName)) {
			if (json.getInt("Code") == 0) {
				countInfo = new CountMsgInfo();
				String value = json.getString("Value");
				if (!UtilTool.JsonIsNull(value)) {
					Gson gson = new Gson();
					countInfo = gson.fromJson(value, CountMsgInfo.class);
				}
			}
		} else if ("clearAllUnreadCount".equals(methodName)) {
			isClear = json.getInt("Code") == 0;
		}
	}
}
