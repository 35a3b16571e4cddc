/*
 * Wraps the community user service: each public method clears its result field, builds a Parameter
 * list and calls request with a method name, then returns that field. getServiceUrl maps the
 * method name to an endpoint, and parseProperty turns the JSON reply into beans or error strings
 * in the matching field. The public methods read the field right after request returns, so they
 * rely on request having run parseProperty for the same method name by then. Results pass through
 * shared instance fields, so one instance should serve one call at a time.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.AtFriendsBean;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子--人
 * 
 */

public class PersonHttp extends HttpService
{
	/**
	 * Set only by the getuserinfoforweb reply; holds either the parsed profile with errCode "0" or
	 * an empty bean whose errCode is the server Msg.
	 */
	private PersonBean info;
	/**
	 * Shared by getContactsList and getMyAttentionExpert, so each call overwrites the other's last
	 * result.
	 */
	private List<PersonBean> contactsList;
	private List<PersonBean> infoList;
	private List<HashMap<String, String>> mapList;
	/**
	 * Not sent to the server; getServiceUrl reads it to choose between the fans and follow
	 * endpoints.
	 */
	private String contactsType;
	/**
	 * Empty string means no error message was recorded for the last follow or unfollow call.
	 */
	private String errcode;
	private List<AtFriendsBean> atList;


	public PersonHttp(Context context)
	{
		super(context);
	}

	/**
	 * Returns null when the reply has Code "0" but an empty Value array, since nothing replaces
	 * the null set first.
	 */
	public PersonBean getHeaderInfo(long userId, long currentUserId)
	{
		setInfo(null);

		List<Parameter> parameters = new ArrayList<Parameter>();
		// The key is plural, but only the one id is sent, and the parser keeps only the first
		// array entry.
		Parameter userIdParameter = new Parameter("userIds", userId);
		parameters.add(userIdParameter);
		Parameter currentUserIdParameter = new Parameter("currentUserId", currentUserId);
		parameters.add(currentUserIdParameter);

		request("getuserinfoforweb", parameters);
		
			
		return getInfo();
	}

	public List<PersonBean> searchUser(String keyword, int start, int pageSize)
	{
		// parseProperty replaces this with an empty list before checking Code, so a non-zero Code
		// yields an empty list rather than null.
		this.infoList = null;

		List parameters = new ArrayList();

		Parameter keywordParameter = new Parameter("keywords", keyword);
		parameters.add(keywordParameter);
		Parameter startParameter = new Parameter("start", start);
		parameters.add(startParameter);
		Parameter countParameter = new Parameter("count", pageSize);
		parameters.add(countParameter);

		request("searchUser", parameters);

		return this.infoList;
	}

	public List<HashMap<String, String>> getUserIdByName(String nickname)
	{
		// On any parsed reply the result is a one-element list whose map always has a "Code"
		// entry; see parseProperty for the other keys.
		setMapList(null);

		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter nicknameParameter = new Parameter("nickName", nickname);
		parameters.add(nicknameParameter);

		request("getUserIdByName", parameters);
		return getMapList();
	}

	public List<PersonBean> getContactsList(long userId, long currentUserId, int start, int count, String strtype)
	{
			// Must be assigned before request, because getServiceUrl reads it when building the
			// URL; for example "fans" picks the fans endpoint and any other value, null included,
			// picks the follow endpoint.
			this.contactsType = strtype;
			setContactsList(null);
		
			List parameters = new ArrayList();
			
			Parameter userIdParameter = new Parameter("userId", userId);
			parameters.add(userIdParameter);
			Parameter currentUserIdParameter = new Parameter("currentUserId", currentUserId);
			parameters.add(currentUserIdParameter);
			Parameter startParameter = new Parameter("start", start);
			parameters.add(startParameter);
			Parameter countParameter = new Parameter("count", count);
			parameters.add(countParameter);
			
			request("getsContactsforweb", parameters);
			// Null when Code is non-zero; an empty list when Code is "0" but Value is empty.
			return getContactsList();
	}

	public List<AtFriendsBean> getAttentionList(long userID, int uNumber)
	{
		this.atList = null;

		List<Parameter> parameters = new ArrayList<Parameter>();
		// The same id is sent as both userId and currentUserId, and paging always starts at 0 with
		// uNumber entries.
		Parameter userIdParameter = new Parameter("userId", userID);
		parameters.add(userIdParameter);
		Parameter currentUserIdParameter = new Parameter("currentUserId", userID);
		parameters.add(currentUserIdParameter);
		Parameter startParameter = new Parameter("start", 0);
		parameters.add(startParameter);
		Parameter countParameter = new Parameter("count", uNumber);
		parameters.add(countParameter);

		request("GetAllAttentions", parameters);

		// Stays null when Code is non-zero, since parseProperty only assigns atList on success.
		return this.atList;
	}
	
	public String addFollowUser(long userId, String followerIds)
	{
		// Cleared first so a previous call's message is not returned; followerIds is sent as
		// given, as a string.
		setErrcode("");
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter followerParameter = new Parameter("followerId", followerIds);
		parameters.add(followerParameter);

		request("addfollower", parameters);
		
		return getErrcode();
	}
	
	public String deleteFollowUser(long userId, long followerId)
	{
		setErrcode("");
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIdParameter = new Parameter("userId", userId);
		parameters.add(userIdParameter);
		Parameter followerParameter = new Parameter("followerId", followerId);
		parameters.add(followerParameter);

		request("remove", parameters);
		
		return getErrcode();
	}
	

	//我的关注专家list
	public List<PersonBean> getMyAttentionExpert()
	{
		setContactsList(null);
		List<Parameter> parameters = new ArrayList<Parameter>();
		// Takes the id from User.getUserId() instead of an argument.
		Parameter userIdParameter = new Parameter("userId", User.getUserId());
		parameters.add(userIdParameter);
		
		request("getMyAttentionExpert", parameters);
		// Null unless Code is "0" and Value is non-empty; unlike getContactsList, an empty Value
		// leaves null.
		return getContactsList();
	}
	
	@Override
	protected String getServiceUrl(String methodName)
	{
		// Unknown method names fall through every branch and get the empty string.
		String s = "";
		// 获取个人信息
		if ("getuserinfoforweb".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/mobile/community/user/getuserinfo";
		}
		// 搜索用户信息
		else if ("searchUser".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/mobile/community/user/search";
		}
		// 根据用户昵称获取用户id
		else if ("getUserIdByName".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/passport/userinfomationbynickname";
		}
		// 获取我的联系人列表（粉丝或关注）
		else if ("getsContactsforweb".equals(methodName))
		{
			if ("fans".equals(this.contactsType))
			{
				s = "http://m.api.stockservice.example:6080/api/mobile/community/fans/gets";
			}
			else
			{
				s = "http://m.api.stockservice.example:6080/api/mobile/community/follow/gets";
			}			

		}
		// 获取全部关注
		else if ("GetAllAttentions".equals(methodName))
		{
			// Same endpoint as the non-fans branch of getsContactsforweb, but the reply is parsed
			// into AtFriendsBean instead of PersonBean.
			s = "http://m.api.stockservice.example:6080/api/mobile/community/follow/gets";
		}	
		// 关注某人
		else if ("addfollower".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/community/follow/addfollower";
		}
		// 取消关注某人
		else if ("remove".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/community/follow/remove";
		}
		//我的关注专家list
		else if ("getMyAttentionExpert".equals(methodName))
		{
			s = "http://m.api.stockservice.example:6080/api/simstockrank/getuserfollowrankyieldlist";
		}
		return s;
	}

	@Override
	protected void parseProperty(String responseText, String methodName)throws Exception
	{
		// 用户信息实体解析
		if ("getuserinfoforweb".equals(methodName))
		{
			// Cleared again here, so a reply that has Code "0" but an empty Value still leaves
			// info null.
			setInfo(null);

			JSONObject jsonObject = new JSONObject(responseText);
			
			if ("0".equals(jsonObject.getString("Code"))) 
			{
				if (!UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value"))) 
				{
	
					PersonBean info =new PersonBean();
					Type listType = new TypeToken<PersonBean>(){}.getType();
					Gson gson = new Gson();

					// Only the first element of Value is deserialized; any further entries are
					// ignored.
					info = gson.fromJson(jsonObject.getJSONArray("Value").get(0).toString(), listType);
					
					// Marks success so callers can tell a real profile from the error bean built
					// in the else branch.
					info.setErrCode("0");
					setInfo(info);
				}				
			}
			else
			{
				PersonBean info =new PersonBean();
				// The bean carries no profile data, only the server Msg in errCode.
				info.setErrCode(jsonObject.getString("Msg"));
				setInfo(info);
			}
			

		} 
		// 用户列表
		else if ("searchUser".equals(methodName))
		{
			infoList = new ArrayList<PersonBean>();
			JSONObject jsonObject = new JSONObject(responseText);
			if ("0".equals(jsonObject.getString("Code"))) 
			{
				// Value is read as a string and handed whole to Gson as a JSON array of
				// PersonBean.
				String jsonStr = jsonObject.getString("Value");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<PersonBean>>(){}.getType();
				infoList = gson.fromJson(jsonStr, listType);
			}
		} 
		// 根据用户昵称获取用户id
		else if ("getUserIdByName".equals(methodName))
		{
			setMapList(null);

			JSONObject jsonObject = new JSONObject(responseText);

			if ("0".equals(jsonObject.getString("Code")))
			{
				JSONObject jso = jsonObject.getJSONObject("Value");
				List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				// Code is copied into the map so callers can tell success from failure; on success
				// the map also holds UserId, UserFlag and UserFlagIntro, on failure only Msg.
				map.put("Code", jsonObject.getString("Code"));
				map.put("UserId", jso.getString("UserId"));
				map.put("UserFlag", jso.getString("UserFlag"));
				map.put("UserFlagIntro", jso.getString("UserFlagIntro"));
				
				mapList.add(map);
				setMapList(mapList);
			}
			else
			{
				List<HashMap<String, String>> mapList = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Code", jsonObject.getString("Code"));
				map.put("Msg", jsonObject.getString("Msg"));
				mapList.add(map);

				setMapList(mapList);
			}
		} 
		// 获取我的联系人列表
		else if ("getsContactsforweb".equals(methodName))
		{
			JSONObject jsonObject = new JSONObject(responseText);
			if ("0".equals(jsonObject.getString("Code"))) 
			{
				// Starts empty so a Code "0" reply with an empty Value still sets a non-null list.
				List<PersonBean> contactsList=new ArrayList<PersonBean>();
				
				if (!UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value"))) 
				{
					Gson gson = new Gson();
					Type listType = new TypeToken<List<PersonBean>>(){}.getType();
					contactsList =gson.fromJson(jsonObject.getString("Value"),listType);

					setContactsList(contactsList);
				}
				else
				{
					setContactsList(contactsList);
				}
			}		

		} 
		//获取我全部关注
		else if ("GetAllAttentions".equals(methodName))
		{
			JSONObject jsonObject = new JSONObject(responseText);
			if ("0".equals(jsonObject.getString("Code"))) 
			{
				atList = new ArrayList<AtFriendsBean>();
				
				Gson gson = new Gson();
				Type listType = new TypeToken<List<AtFriendsBean>>(){}.getType();
				// The empty list created just above is replaced by the Gson result.
				atList =gson.fromJson(jsonObject.getString("Value"),listType);
			}
		} 
		//addfollower
		else if ("addfollower".equals(methodName))
		{
			// Reset here too, so the field reflects only this reply; it stays empty when Code is
			// "0".
			setErrcode("");
			JSONObject jsonObject = new JSONObject(responseText);
			//关注失败时记录错误信息
			if (!"0".equals(jsonObject.getString("Code"))) 
			{
				setErrcode(jsonObject.getString("Msg"));
			}
		} 
		//remove
		else if ("remove".equals(methodName))
		{
			setErrcode("");
			JSONObject jsonObject = new JSONObject(responseText);
			//取消关注失败时记录错误信息
			if (!"0".equals(jsonObject.getString("Code"))) 
			{
				setErrcode(jsonObject.getString("Msg"));
			}
		} 
		//我的关注专家list
		else if ("getMyAttentionExpert".equals(methodName))
		{
			JSONObject jsonObject = new JSONObject(responseText);
			if ("0".equals(jsonObject.getString("Code"))) 
			{
				List<PersonBean> contactsList = new ArrayList<PersonBean>();
				// When Value is empty nothing is set, leaving the null that getMyAttentionExpert
				// assigned before the request.
				if (!UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Value"))) 

				{
					Gson gson = new Gson();
					Type listType = new TypeToken<List<PersonBean>>(){}.getType();
					contactsList =gson.fromJson(jsonObject.getString("Value"),listType);
					
					setContactsList(contactsList);
				}
			}
		}
	}

	/**
	 * Intentionally does nothing; each public method clears its own field before calling request.
	 */
	@Override
	protected void clearProperty(String methodName)
	{
	}

	public PersonBean getInfo()
	{
		return info;
	}

	public void setInfo(PersonBean info)
	{
		this.info = info;
	}

	public List<PersonBean> getContactsList()
	{
		return contactsList;
	}

	/**
	 * Accepts null, which getContactsList and getMyAttentionExpert use to mark "no result yet".
	 */
	public void setContactsList(List<PersonBean> list)
	{
		this.contactsList = list;
	}

	public List<HashMap<String, String>> getMapList()
	{
		return mapList;
	}

	public void setMapList(List<HashMap<String, String>> mapList)
	{
		this.mapList = mapList;
	}

	/**
	 * Returns the empty string after a successful follow or unfollow, otherwise the server Msg.
	 */
	public String getErrcode()
	{
		return errcode;
	}

	public void setErrcode(String errcode)
	{
		this.errcode = errcode;
	}

}
