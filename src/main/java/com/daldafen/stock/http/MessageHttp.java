/*
 * Sends room and direct messages and fetches message lists, user info and discussion properties
 * through the HttpService base class, keyed by a method name string. Each public method clears its
 * result field, builds a Parameter list, and calls request or requestSimp with its name.
 * getServiceUrl maps that name to an endpoint, and parseProperty decodes the reply body into the
 * matching field, which the public method then returns. The five result fields are per-instance
 * state shared by these paths. Each field is written only in parseProperty or cleared at the start
 * of a public method.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.msg.IMMsgInfo;
import com.daldafen.stock.bean.msg.MsgTalkBean;
import com.daldafen.stock.bean.msg.TalkStockBean;
import com.daldafen.stock.bean.weibo.UserInfo;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageHttp extends HttpService {

	public MessageHttp(Context context) {
		super(context);
	}

	// 发送讨论区消息
	public MsgInfo sendRoomMsg(long roomid, String stockcode, String content) {
		// Clearing first means that when no reply is parsed for this call, the method returns null
		// rather than an earlier call's MsgInfo. The content goes out under contentbase64 exactly
		// as given, since nothing here encodes it.
		msgInfo = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("roomid", roomid));
		parameter.add(new Parameter("stockcode", stockcode));
		parameter.add(new Parameter("contentbase64", content));
		requestSimp("sendRoomMsg", parameter);
		return msgInfo;
	}

	// 发送个人消息
	public MsgInfo sendMsg(long otherUserId, String content) {
		// Same pattern as sendRoomMsg, addressed to one user instead of a room and a stock.
		msgInfo = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("otherUserId", otherUserId));
		parameter.add(new Parameter("contentbase64", content));
		requestSimp("sendMsg", parameter);
		return msgInfo;
	}

	// 获取消息列表（分组）
	public Map<Long, MsgTalkBean> getMsgTalkList() {
		// Passes isClear true; parseProperty fills map from the Value field keyed by Long.
		map = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("isClear", true));
		request("getMsgTalkList", parameter);

		return map;
	}

	// 获取单个用户消息详情
	public List<IMMsgInfo> getMsgInfoList(long otherUserId) {
		// Shares msgList with getGuidMsgInfoList, and both replies are decoded by the same branch
		// of parseProperty.
		msgList = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("otherUserId", otherUserId));
		parameter.add(new Parameter("isClear", true));
		request("getMsgInfoList", parameter);
		return msgList;
	}

	// 获取指定序列号消息详情
	public List<IMMsgInfo> getGuidMsgInfoList(String guid, long otherUserId) {
		msgList = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		parameter.add(new Parameter("guid", guid));
		parameter.add(new Parameter("otherUserId", otherUserId));
		parameter.add(new Parameter("isClear", true));
		request("getGuidMsgInfoList", parameter);
		return msgList;
	}

	// 获取用户信息
	public Map<Long, UserInfo> getUserInfo(List<Long> list) {
		userInfo = null;
		// When UtilTool.isExtNull flags the list, null is returned and no request is sent.
		if (UtilTool.isExtNull(list)) {
			return userInfo;
		} else {
			String ids = "";
			for (int i = 0; i < list.size(); i++) {
				// Every id gets a leading comma and the first comma is then removed, e.g. [5, 9]
				// builds ",5,9" and becomes "5,9".
				ids = ids + "," + list.get(i);
			}
			ids = ids.replaceFirst(",", "");
			List<Parameter> parameter = new ArrayList<Parameter>();
			parameter.add(new Parameter("userIds", ids));
			request("getUserInfo", parameter);
			return userInfo;
		}

	}
	
	//获取消息属性,主要包括讨论区个股;
	public TalkStockBean getMsgProperty() {
		talkStock = null;
		List<Parameter> parameter = new ArrayList<Parameter>();
		// Sent with an empty parameter list.
		request("getMsgProperty", parameter);
		return talkStock;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		// Method names not listed here get an empty URL.
		String serviceUrl = "";
		if ("sendMsg".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/im/msg/sendmsg/";
		} else if ("sendRoomMsg".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/chatroom/sendmsg/";
		} else if ("getMsgTalkList".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/im/msg/getsunreadtalk/";
		} else if ("getMsgInfoList".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/im/msg/getsunreadmsg/";
		} else if ("getGuidMsgInfoList".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/im/msg/getsunreadguidmsg/";
		} else if ("getUserInfo".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/community/user/getuserinfo/";
		} else if ("getMsgProperty".equals(methodName)) {
			serviceUrl = "http://m.api.quotes.example:6080/api/chatroom/getmsgproperty/";
		}
		return serviceUrl;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void parseProperty(String object, String methodName)
			throws Exception {
		// Both send methods share one reply shape: a nonzero Code takes its text from Msg and a
		// zero Code from Value, so callers read getMsg for either outcome.
		if ("sendMsg".equals(methodName) || "sendRoomMsg".equals(methodName)) {
			JSONObject json = new JSONObject(object);
			// 消息类
			msgInfo = new MsgInfo();
			if (json.getInt("Code") != 0) {
				msgInfo.setCode(json.getInt("Code"));
				msgInfo.setMsg(json.getString("Msg"));
			} else {
				msgInfo.setCode(json.getInt("Code"));
				msgInfo.setMsg(json.getString("Value"));
			}
		} else if ("getMsgTalkList".equals(methodName)) {
			// The empty HashMap is replaced by Gson's result and survives only if parsing or
			// reading Value throws, in which case the caller gets an empty map rather than null.
			map = new HashMap<Long, MsgTalkBean>();
			JSONObject json = new JSONObject(object);
			String value = json.getString("Value");
			Gson gson = new Gson();
			map = gson.fromJson(value,
					new TypeToken<Map<Long, MsgTalkBean>>() {
					}.getType());
		} else if ("getMsgInfoList".equals(methodName)
				|| "getGuidMsgInfoList".equals(methodName)) {
			// Same replace-after-decode pattern: Value is read as a string and decoded by Gson
			// into a list of IMMsgInfo.
			msgList = new ArrayList<IMMsgInfo>();
			JSONObject json = new JSONObject(object);
			String value = json.getString("Value");
			Gson gson = new Gson();
			msgList = (List<IMMsgInfo>) gson.fromJson(value,
					new TypeToken<List<IMMsgInfo>>() {
					}.getType());
		} else if ("getUserInfo".equals(methodName)) {
			// Same pattern again, with Value decoded into a map of UserInfo keyed by Long user id.
			userInfo = new HashMap<Long, UserInfo>();
			JSONObject json = new JSONObject(object);
			String value = json.getString("Value");
			Gson gson = new Gson();
			userInfo = gson.fromJson(value,
					new TypeToken<Map<Long, UserInfo>>() {
					}.getType());
		} else if ("getMsgProperty".equals(methodName)) {
			// Value decodes into a single TalkStockBean rather than a collection.
			talkStock = new TalkStockBean();
			JSONObject json = new JSONObject(object);
			String value = json.getString("Value");
			Gson gson = new Gson();
			talkStock = gson.fromJson(value,
					TalkStockBean.class);
		}
	}

	/**
	 * Result slots written by parseProperty and read back by the public methods right after their
	 * request call returns.
	 */
	private MsgInfo msgInfo = null;
	private List<IMMsgInfo> msgList = null;
	private Map<Long, MsgTalkBean> map = null;
	private Map<Long, UserInfo> userInfo = null;
	private TalkStockBean talkStock=null;
}
