/*
 * Fetches notification data for the stock app over HTTP and turns the JSON replies into NotifyBean
 * and NotifyStockBean lists or a user id. Each public call clears a result field, builds a
 * name/value parameter list and passes a method-name string to request. getServiceUrl maps that
 * same string to an endpoint, and parseProperty uses it to pick a parser that fills the shared
 * field, which the caller then returns. Because results and the notification type travel through
 * instance fields, one instance should serve one call at a time.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.notify.NotifyBean;
import com.daldafen.stock.bean.notify.NotifyStockBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息提醒信息
 * 
 */
public class NotifyStockHttp extends HttpService
{
	/**
	 * Result of getStockAlias: reset to 0 before the request and set only when the reply's Code is
	 * 0.
	 */
	private long userId;
	/**
	 * Result of the two stock-list calls; it stays null unless parseProperty runs for that method,
	 * and is an empty list when Code is non-zero or Value is empty.
	 */
	private List<NotifyStockBean> stockList;
	/**
	 * Result of the system, app and stock notice calls, with the same null and empty rules as
	 * stockList.
	 */
	private List<NotifyBean> noticeList;
	/**
	 * Notification type of the current stock-list call, read by parseProperty to choose which
	 * count the reply fills.
	 */
	private int type;

	public NotifyStockHttp(Context context)
	{
		super(context);
	}

	/**
	 * Returns system notices for one page; the names nowPage and pageSize are sent as given, with
	 * no range check.
	 */
	public List<NotifyBean> getNotifySysInfo(int nowPage, int uPageSize)
	{
		this.noticeList = null;

		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter pageParameter = new Parameter("nowPage", nowPage);
		parameters.add(pageParameter);
		Parameter pageSizeParameter = new Parameter("pageSize", uPageSize);
		parameters.add(pageSizeParameter);

		request("getNotifySysInfo", parameters);

		return this.noticeList;
	}
	
	/**
	 * Returns app messages for one page; each parsed item gets type 2, against type 1 for system
	 * notices.
	 */
	public List<NotifyBean> getNotifyAppInfo(int appIdEnum, long userId, int nowPage, int uPageSize)
	{
		this.noticeList = null;

		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter appIdParameter = new Parameter("appIdEnum", appIdEnum);
		parameters.add(appIdParameter);
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter pageParameter = new Parameter("nowPage", nowPage);
		parameters.add(pageParameter);
		Parameter pageSizeParameter = new Parameter("pageSize", uPageSize);
		parameters.add(pageSizeParameter);

		request("getNotifyAppInfo", parameters);

		return this.noticeList;
	}

	/**
	 * Sets type before the request so the parser knows which count to fill, and sets it back to 0
	 * afterwards so a later parse does not reuse it.
	 */
	public List<NotifyStockBean> getStockListByType(int type, long userId)
	{
		this.stockList = null;
		this.type = type;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter typeParameter = new Parameter("notificationType", type);
		parameters.add(typeParameter);

		request("getStockListByType", parameters);

		this.type = 0;
		return this.stockList;
	}

	/**
	 * Same flow as getStockListByType, but each reply item carries the count directly as its Value
	 * rather than an object holding Count and LastContent.
	 */
	public List<NotifyStockBean> getStockListCountByType(int type, long userId)
	{
		this.stockList = null;
		this.type = type;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter typeParameter = new Parameter("notificationType", type);
		parameters.add(typeParameter);

		request("getStockListCountByType", parameters);

		this.type = 0;
		return this.stockList;
	}

	/**
	 * Sends count 0 with the stock code and type; the return value is the constant true whatever
	 * the reply holds.
	 */
	public boolean clearUnreadMsg(String code, int type, long userId)
	{
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter typeParameter = new Parameter("notificationType", type);
		parameters.add(typeParameter);
		Parameter codeParameter = new Parameter("stockCode", code);
		parameters.add(codeParameter);
		Parameter countParameter = new Parameter("count", 0);
		parameters.add(countParameter);

		request("clearUnreadMsg", parameters);

		return true;
	}

	/**
	 * The parameter name here is lower-case stockcode, unlike the stockCode used by
	 * clearUnreadMsg.
	 */
	public long getStockAlias(String stockCode)
	{
		this.userId = 0;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter codeParameter = new Parameter("stockcode", stockCode);
		parameters.add(codeParameter);


		request("getStockAlias", parameters);

		return this.userId;
	}

	/**
	 * The type argument is sent under the name appIdEnum, and code is not added to the parameters.
	 */
	public List<NotifyBean> getStockNotifyByType(String code, int type, int nowPage, int uPageSize)
	{
		this.noticeList = null;

		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter appIdParameter = new Parameter("appIdEnum", type);
		parameters.add(appIdParameter);
		Parameter pageParameter = new Parameter("nowPage", nowPage);
		parameters.add(pageParameter);
		Parameter pageSizeParameter = new Parameter("pageSize", uPageSize);
		parameters.add(pageSizeParameter);

		request("getStockNotifyByType", parameters);

		return this.noticeList;
	}

	/**
	 * Maps a method name to its full endpoint URL; a name with no branch here gives an empty
	 * string.
	 */
	@Override
	protected String getServiceUrl(String methodName)
	{
		String s = "";
		// 获取消息回复
		if ("getMessageComment".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/community/usercomment/getsofreceiveforweb";
		}
		// @某人
		else if ("getNotifyAtComment".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/community/userat/getsofcommentforweb";
		}
		// 系统消息
		else if ("getNotifySysInfo".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/notification/systemmsginfos";
		}
		// appmsg
		else if ("getNotifyAppInfo".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/notification/userappmessageinfos";
		}
		// 股票提醒信息
		else if ("getStockListByType".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/notification/stocknotificationinfo";
		}
		// 股票提醒信息总数
		else if ("getStockListCountByType".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/notification/stocknotificationinfoformobile";
		}
		// 清除未读消息
		else if ("clearUnreadMsg".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/notification/stocknotificationset";
		}
		// 获取个股别名对应的用户id
		else if ("getStockAlias".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/stock/getstockalias";
		}		

		return s;
	}

	/**
	 * Each branch parses the whole reply as a JSON object, reads its Code, and fills a field only
	 * when Code is 0; missing keys make the org.json getters throw, and the exception passes to
	 * the caller of parseProperty.
	 */
	@Override
	protected void parseProperty(String responseText, String methodName)
			throws Exception
	{
		// 系统消息解析
		if ("getNotifySysInfo".equals(methodName))
		{
			// The list is created before Code is checked, so a reply that does parse returns an
			// empty list rather than null on a non-zero Code.
			noticeList = new ArrayList<NotifyBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			// Value is fetched once for this check and again below; getJSONArray throws if Value
			// is absent or is not an array.
			if (code==0 && !UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value")))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("Value");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					NotifyBean noticeBean = new NotifyBean();
					JSONObject jsonO = jsonArray.getJSONObject(i);
					noticeBean.setId(jsonO.getLong("MsgId"));
					// Type 1 marks a system notice, so items from both notice sources can share
					// one list.
					noticeBean.setType(1);
					noticeBean.setContent(jsonO.getString("MsgContent"));
					String  time = jsonO.getString("MsgDate");
					noticeBean.setTime(UtilTool.formatHttpDateString(time));
					noticeList.add(noticeBean);
				}
			}
		}

		// appmsg解析
		else if ("getNotifyAppInfo".equals(methodName))
		{
			noticeList = new ArrayList<NotifyBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			if (code==0 && !UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value")))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("Value");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					NotifyBean noticeBean = new NotifyBean();
					JSONObject jsonO = jsonArray.getJSONObject(i);
					noticeBean.setId(jsonO.getLong("MessageId"));
					noticeBean.setType(2);
					noticeBean.setContent(jsonO.getString("MessageContent"));
					String  time = jsonO.getString("MessageDate");
					noticeBean.setTime(UtilTool.formatHttpDateString(time));
					noticeList.add(noticeBean);
				}
			}
		}		
		// 个股解析
		else if ("getStockListByType".equals(methodName))
		{
			stockList = new ArrayList<NotifyStockBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			if (code==0 && !UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value")))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("Value");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					NotifyStockBean stockBean = new NotifyStockBean();
					JSONObject jsonO = jsonArray.getJSONObject(i);
					stockBean.setStockCode(jsonO.getString("Key"));
					JSONObject jsonValue = jsonO.getJSONObject("Value");

					// With type 1, a reply item whose Value holds Count 3 sets expertCount to 3;
					// any other type puts the same 3 into notifyCount.
					if (this.type == 1)
					{
						int expertCount = jsonValue.getInt("Count");
						stockBean.setExpertCount(expertCount);
					}
					else
					{
						int notifyCount = jsonValue.getInt("Count");
						stockBean.setNotifyCount(notifyCount);
					}
					String contList = jsonValue.getString("LastContent");
					// A time is set only when LastContent is non-empty, so stocks with no last
					// message keep the bean's default time.
					if (UtilTool.isNull(contList) == false)
					{
						String  time = jsonValue.getString("LastDate");
						stockBean.setTime(UtilTool.formatHttpDateString(time));
					}
					stockList.add(stockBean);
				}
			}
		}
		// 个股数量解析
		else if ("getStockListCountByType".equals(methodName))
		{
			stockList = new ArrayList<NotifyStockBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			if (code==0 && !UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value")))
			{
				JSONArray jsonArray = jsonObject.getJSONArray("Value");

				for (int i = 0; i < jsonArray.length(); i++)
				{
					NotifyStockBean stockBean = new NotifyStockBean();
					JSONObject jsonO = jsonArray.getJSONObject(i);
					stockBean.setStockCode(jsonO.getString("Key"));

					// Here the count is the item's Value itself, for example Key with Value 5
					// giving a count of 5.
					if (this.type == 1)
					{
						int expertCount = jsonO.getInt("Value");
						stockBean.setExpertCount(expertCount);
					}
					else
					{
						int notifyCount = jsonO.getInt("Value");
						stockBean.setNotifyCount(notifyCount);
					}
					stockList.add(stockBean);
				}
			}
		}
		// 清除未读消息
		else if ("clearUnreadMsg".equals(methodName))
		{
			// The reply is still parsed, so a body that is not valid JSON or has no Code throws
			// here too.
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			if (code != 0)
			{
			}

		}
		// 获取个股别名对应的用户id
		else if ("getStockAlias".equals(methodName))
		{
			// The stock list is replaced by an empty list here even though this call returns only
			// userId.
			stockList = new ArrayList<NotifyStockBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			int code = jsonObject.getInt("Code");

			// On a non-zero Code, userId keeps the 0 set by getStockAlias, which the caller
			// receives.
			if (code==0 )
			{
				JSONObject jsonO = jsonObject.getJSONObject("Value");
				userId = jsonO.getLong("UserId");
			}
		}		
	}
}
