/*
 * Client for a community feed service, whose public methods each follow one pattern. A method
 * resets the field it will return, packs its arguments as named Parameter objects, passes them
 * with a method name to the inherited request or requestSimp, and returns that field.
 * getServiceUrl maps the same method name to an endpoint path. parseProperty, keyed by that name,
 * fills coummunityList, count, weiboInfo, commentsInfo, commentInfo, result, hotInfo or topicList
 * from the JSON reply. These fields are shared instance state, so each value is only meaningful
 * right after the call that set it. A caller sees null (or 0 for count) when parseProperty left
 * the field as the public method reset it.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.Parameter;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.page.HotTopicBean;
import com.daldafen.stock.bean.weibo.WeiboComBean;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现后台接口
 */
public class PageHttp extends HttpService {

	/**
	 * 用户的微博列表（全部微博）
	 */
	private List<WeiboInfoBean> coummunityList;

	/**
	 * Unread total filled by getNewcount. Most list methods take a parameter that is also named
	 * count, and it shadows this field. Inside them, count is the page size sent to the service,
	 * not this value.
	 */
	private int count;

	/**
	 * 微博资料-info
	 */
	private WeiboInfoBean weiboInfo;

	/**
	 * 微博评论-信息
	 */
	private List<WeiboComBean> commentsInfo;
	/**
	 * Single comment filled by getCommentInfo from the first element of the reply's Value array.
	 */
	private WeiboComBean commentInfo;

	/**
	 * 操作-结果
	 */
	private MsgInfo result;

	/**
	 * Topic detail filled by getTopicInfo from Value.TopicInfo; the next field holds the hot-topic
	 * list from getHotTopicList.
	 */
	private HotTopicBean hotInfo;
	private List<HotTopicBean> topicList;

	/**
	 * Only hands the context to HttpService. Every result field starts null and count starts at 0
	 * until a request fills them.
	 */
	public PageHttp(Context context) {
		super(context);
	}

	/**
	 * Recommended posts for one stock code, paged by start and count. parseProperty reads this
	 * reply in the shared plain-list branch, where Value itself is the array of posts.
	 */
	public List<WeiboInfoBean> getRecomendWeiboList(String stockCode, int start, int count) {
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter s = new Parameter("stockCode", stockCode);
		parameters.add(s);
		Parameter s1 = new Parameter("start", start);
		parameters.add(s1);
		Parameter s2 = new Parameter("count", count);
		parameters.add(s2);
		request("getRecomendWeiboList", parameters);
		return coummunityList;
	}

	/**
	 * 有多少条新数据
	 **/
	public int getNewcount(long CurrentTwitterId) {
		// Reset to 0 so that a reply with a non-zero Code, or an empty reply, returns 0 rather
		// than the previous total. parseProperty overwrites the field only when Code is 0.
		count = 0;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter s = new Parameter("currentTwitterId", CurrentTwitterId);
		parameters.add(s);
		request("getNewcount", parameters);
		return count;
	}

	/**
	 * 全部微博
	 * 
	 * @param userID 用户ID
	 **/
	public List<WeiboInfoBean> getAllWeibo(long userID, int start,int count) {
		// Sends the request name GetFollowWeiboList with userID and paging. The reply's Value
		// array becomes the returned list directly, through the shared plain-list branch.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter startNum = new Parameter("start", start);
		parameters.add(startNum);
		Parameter countNum = new Parameter("count", count);
		parameters.add(countNum);
		request("GetFollowWeiboList", parameters);
		return coummunityList;
	}

	
	/**
	 * 全部微博
	 * 
	 * @param userIds 多个用户ID，用英文逗号隔开
	 **/
	public List<WeiboInfoBean> getAllWeiboByIds(String userIds, int start,int count) {
		// userIds is sent as one string, comma-separated per its doc. Unlike the plain feeds,
		// parseProperty reads the posts from the Lists member inside Value rather than from Value
		// itself.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userIds0 = new Parameter("userIds", userIds);
		parameters.add(userIds0);
		Parameter startNum = new Parameter("start", start);
		parameters.add(startNum);
		Parameter countNum = new Parameter("count", count);
		parameters.add(countNum);
		request("getAllWeiboByIds", parameters);
		return coummunityList;
	}	
	
	/**
	 * 收藏的微博
	 * 
	 * @param userID
	 *            用户ID
	 **/
	public List<WeiboInfoBean> getFavoriteWeibo(long userID, int start,int count) {
		// Same paging shape as the follow feed. The name GetFavoriteWeibo is handled in the shared
		// plain-list branch, so a non-zero Code returns null.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter startNum = new Parameter("start", start);
		parameters.add(startNum);
		Parameter countNum = new Parameter("count", count);
		parameters.add(countNum);
		request("GetFavoriteWeibo", parameters);
		return coummunityList;
	}

	/**
	 * 微博详情
	 * 
	 * @param weiboId
	 *            微博ID
	 * @param userID
	 *            当前用户
	 **/
	public WeiboInfoBean getWeiboInfo(long weiboId, long userID) {
		// The reset matters: a reply whose Code is neither 0 nor 9999 leaves weiboInfo untouched,
		// and without it the previous post would be returned. The key here is spelt userID, not
		// userId as in most other calls.
		weiboInfo = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userID", userID);
		parameters.add(userId);
		request("GetWeiboInfo", parameters);
		return weiboInfo;
	}

	/**
	 * 微博详情
	 * 
	 * @param weiboId
	 *            微博ID
	 * @param userID
	 *            当前用户
	 **/
	public WeiboInfoBean getWeiboInfo(long weiboId, long userID,
			boolean isShowGoods) {
		// Same request as the two-argument overload plus the isshowgoods flag. Both overloads use
		// the name GetWeiboInfo, so they share the endpoint and the parse branch.
		weiboInfo = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userID", userID);
		parameters.add(userId);
		Parameter isshowgoods = new Parameter("isshowgoods", isShowGoods);
		parameters.add(isshowgoods);
		request("GetWeiboInfo", parameters);
		return weiboInfo;
	}

	/**
	 * 微博评论
	 * 
	 * @param weiboId
	 *            微博ID
	 * @param orderByAsc
	 *            是否升序
	 **/
	public List<WeiboComBean> getWeiboComment(long weiboId,int start,int count,boolean orderByAsc) {
		// The current user comes from User.getUserId() rather than an argument. On Code 0,
		// parseProperty stores the whole raw reply on list element 0. When UtilTool.isExtNull
		// holds for the list, it first inserts a blank WeiboComBean so that element exists.
		// Element 0 may therefore be a placeholder and not a real comment.
		commentsInfo = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userId", User.getUserId());
		parameters.add(userId);
		Parameter startP = new Parameter("start", start);
		parameters.add(startP);
		Parameter countP = new Parameter("count", count);
		parameters.add(countP);
		Parameter orderByAscP= new Parameter("orderByAsc", orderByAsc);
		parameters.add(orderByAscP);
		request("GetWeiboComment", parameters);
		return commentsInfo;
	}

	/**
	 * 单条评论id获取评论
	 * 
	 * @param commentId
	 *            评论Id
	 **/
	public WeiboComBean getCommentInfo(long commentId) {
		// One id is sent under the plural key commentIds. The reply's Value is read as an array
		// and only its first element is parsed. A success reply with an empty array therefore
		// returns a blank WeiboComBean rather than null.
		commentInfo = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter commentIds = new Parameter("commentIds", commentId);
		parameters.add(commentIds);
		request("getCommentInfo", parameters);
		return commentInfo;
	}

	/** 删除微博 **/
	public MsgInfo delWeibo(long userID, long weiboId) {
		// The flag parameter is fixed at 0. The returned MsgInfo is the whole reply deserialised
		// by Gson, so its code and message come straight from the service.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter opUserId = new Parameter("opUserId", userID);
		parameters.add(opUserId);
		Parameter flag = new Parameter("flag", 0);
		parameters.add(flag);
		request("DelWeibo", parameters);
		return result;
	}

	/** 删除评论 **/
	public MsgInfo delComment(long userID, long commentId) {
		// The key is the singular commentId here, unlike getCommentInfo. flag is fixed at 0 as in
		// delWeibo, and the reply goes through the same MsgInfo branch.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter commentIds = new Parameter("commentId", commentId);
		parameters.add(commentIds);
		Parameter opUserId = new Parameter("opUserId", userID);
		parameters.add(opUserId);
		Parameter flag = new Parameter("flag", 0);
		parameters.add(flag);
		request("DelComment", parameters);
		return result;
	}

	/**
	 * 收藏/取消收藏微博
	 * 
	 * @param userID 当前人ID
	 * @param weiboId 微博ID
	 **/
	public MsgInfo setFavorite(long userID, long weiboId) {
		// One call serves both setting and clearing the favorite, per its doc. No on/off flag is
		// sent, so the direction is not chosen by this client.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		request("SetFavorite", parameters);
		return result;
	}

	/**
	 * 支持/取消支持微博
	 * 
	 * @param userID 当前人ID
	 * @param weiboId 微博ID
	 **/
	public MsgInfo supportWeiBo(long userID, long weiboId) {
		// Like setFavorite, no direction flag is sent. The result is the full reply parsed into
		// MsgInfo by the shared write-call branch.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		request("SupportWeiBo", parameters);
		return result;
	}

	/**
	 * 反对/取消反对微博
	 * 
	 * @param userID 当前人ID
	 * @param weiboId 微博ID
	 **/
	public MsgInfo opposeWeiBo(long userID, long weiboId) {
		// Mirror of supportWeiBo under the name OpposeWeiBo; the parameters and parsing are the
		// same.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter twitterId = new Parameter("twitterId", weiboId);
		parameters.add(twitterId);
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		request("OpposeWeiBo", parameters);
		return result;
	}

	/**
	 * 发布微博
	 **/
	public MsgInfo addMyWeibo(long userID, String title, String content,
			int tType, String images) {
		// title and content go out under the titlebase64 and contentbase64 keys exactly as given;
		// this method applies no encoding. postFromUserId and postFromStockCode are fixed to 0 and
		// an empty string. Unlike the read methods, the request is sent through requestSimp.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter titleO = new Parameter("titlebase64", title);
		parameters.add(titleO);
		Parameter contentO = new Parameter("contentbase64", content);
		parameters.add(contentO);
		Parameter twitterType = new Parameter("twitterType", tType);
		parameters.add(twitterType);
		Parameter attachment = new Parameter("attachment", images);
		parameters.add(attachment);

		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		Parameter postFromUserId = new Parameter("postFromUserId", 0);
		parameters.add(postFromUserId);
		Parameter postFromStockCode = new Parameter("postFromStockCode", "");
		parameters.add(postFromStockCode);
		requestSimp("AddWeibo64", parameters);
		return result;
	}

	/**
	 * 发布微博
	 **/
	public MsgInfo addWeibo(long userID, String title, String content,
			int tType, String images, long postFromUserId,
			String postFromStockCode) {
		// Same fields as addMyWeibo, but the post-from user and stock code come from the caller.
		// For example, passing 0 and an empty string sends exactly what addMyWeibo sends.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter titleO = new Parameter("titlebase64", title);
		parameters.add(titleO);
		Parameter contentO = new Parameter("contentbase64", content);
		parameters.add(contentO);
		Parameter twitterType = new Parameter("twitterType", tType);
		parameters.add(twitterType);
		Parameter attachment = new Parameter("attachment", images);
		parameters.add(attachment);

		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		Parameter postFromUserId1 = new Parameter("postFromUserId",
				postFromUserId);
		parameters.add(postFromUserId1);
		Parameter postFromStockCode1 = new Parameter("postFromStockCode",
				postFromStockCode);
		parameters.add(postFromStockCode1);
		requestSimp("AddWeibo64", parameters);
		return result;
	}

	public MsgInfo addCombWeibo(long userID, String title, String content,
			int tType, String images, long combID) {
		// Same parameters as addMyWeibo with accountId, taken from combID, appended last. It uses
		// the same AddWeibo64 name, so the endpoint and the MsgInfo parsing are the ones
		// addMyWeibo gets.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter titleO = new Parameter("titlebase64", title);
		parameters.add(titleO);
		Parameter contentO = new Parameter("contentbase64", content);
		parameters.add(contentO);
		Parameter twitterType = new Parameter("twitterType", tType);
		parameters.add(twitterType);
		Parameter attachment = new Parameter("attachment", images);
		parameters.add(attachment);

		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		Parameter postFromUserId = new Parameter("postFromUserId", 0);
		parameters.add(postFromUserId);
		Parameter postFromStockCode = new Parameter("postFromStockCode", "");
		parameters.add(postFromStockCode);
		Parameter accountId = new Parameter("accountId", combID);
		parameters.add(accountId);
		requestSimp("AddWeibo64", parameters);
		return result;
	}

	public MsgInfo addWeiboGoods(long userID, String content, String images,
			long fromUserId, String stockCode, String goodsTitle,
			String goodsContent, int goodsPrice) {
		// Unlike the AddWeibo64 calls, there is no title or twitterType, and the text goes under
		// the plain content key. The goods title, goods text and integer price follow. The reply
		// is parsed into MsgInfo by the same branch as the other write calls.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter contentO = new Parameter("content", content);
		parameters.add(contentO);
		Parameter attachment = new Parameter("attachment", images);
		parameters.add(attachment);

		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		Parameter postFromUserId1 = new Parameter("postFromUserId", fromUserId);
		parameters.add(postFromUserId1);
		Parameter postFromStockCode1 = new Parameter("postFromStockCode",
				stockCode);
		parameters.add(postFromStockCode1);

		Parameter goodsTitle0 = new Parameter("goodsTitle", goodsTitle);
		parameters.add(goodsTitle0);
		Parameter goodsContent0 = new Parameter("goodsContent", goodsContent);
		parameters.add(goodsContent0);
		Parameter goodsPrice0 = new Parameter("goodsPrice", goodsPrice);
		parameters.add(goodsPrice0);
		requestSimp("AddWeiboGoods", parameters);
		return result;
	}

	/**
	 * 发表评论
	 */
	public MsgInfo addComment(long userID, long weiboID, String content,
			int share) {
		// The reply is not deserialised whole. parseProperty builds a MsgInfo from Code, taking
		// the message from Msg when Code is non-zero and from Value when Code is 0. On success,
		// the message therefore holds whatever the service returned as Value.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter contentO = new Parameter("content", content);
		parameters.add(contentO);
		Parameter twitterId = new Parameter("reTwitterId", weiboID);
		parameters.add(twitterId);
		Parameter isShare = new Parameter("isShare", share);
		parameters.add(isShare);
		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		requestSimp("AddComment", parameters);
		return result;
	}

	/**
	 * 回复评论
	 */
	public MsgInfo addComment(long userID, long weiboID, long commentID,
			String content, int share) {
		// Same as the top-level addComment plus reCommentId. It uses the name AddReComment, which
		// shares addComment's parse branch and so its Msg-or-Value message rule.
		result = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId = new Parameter("userId", userID);
		parameters.add(userId);
		Parameter contentO = new Parameter("content", content);
		parameters.add(contentO);
		Parameter twitterId = new Parameter("reTwitterId", weiboID);
		parameters.add(twitterId);
		Parameter commentId = new Parameter("reCommentId", commentID);
		parameters.add(commentId);

		Parameter isShare = new Parameter("isShare", share);
		parameters.add(isShare);
		Parameter comeform = new Parameter("comeFrom", "Android");
		parameters.add(comeform);
		requestSimp("AddReComment", parameters);
		return result;
	}

	/** 获取个人发布的微博 **/
	public List<WeiboInfoBean> getPersonIssueList(long userId, int start /*页数*/,
			int count /*每页条数*/) {
		// userId selects whose posts are listed, while currentUserId always comes from
		// User.getUserId(). The request name is spelt getsPerosnTwitter, and getServiceUrl and
		// parseProperty must use the same spelling or the call gets an empty URL and no parsing.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userID = new Parameter("userId", userId);
		parameters.add(userID);
		Parameter startP = new Parameter("start", start);
		parameters.add(startP);
		Parameter countP = new Parameter("count", count);
		parameters.add(countP);
		Parameter currentUserId = new Parameter("currentUserId",
				User.getUserId());
		parameters.add(currentUserId);
		request("getsPerosnTwitter", parameters);
		return coummunityList;
	}

	/** 个人@我的 **/
	public List<WeiboInfoBean> GetAtTwitter(long userId, int start /*页数*/, int count/*每页条数*/) {
		// Paged list for the GetAtTwitter name. It is parsed in the shared plain-list branch, so a
		// non-zero Code returns null.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userID = new Parameter("userId", userId);
		parameters.add(userID);
		Parameter startP = new Parameter("start", start);
		parameters.add(startP);
		Parameter countP = new Parameter("count", count);
		parameters.add(countP);
		request("GetAtTwitter", parameters);
		return coummunityList;
	}

	/** 个人记录 **/
	public List<WeiboInfoBean> GetPersonRecord(long userId, int start /*页数*/, int count/*每页条数*/) {
		// Paged list for the GetPersonRecord name, parsed like the other plain feeds.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userID = new Parameter("userId", userId);
		parameters.add(userID);
		Parameter startP = new Parameter("start", start);
		parameters.add(startP);
		Parameter countP = new Parameter("count", count);
		parameters.add(countP);
		request("GetPersonRecord", parameters);
		return coummunityList;
	}

	/**
	 * 通过话题名获取#话题相关的微博列表
	 * 
	 * @param topic
	 *            话题名称，参与搜索的话题名
	 */
	public List<WeiboInfoBean> getTopicWeiboList(String topic, int start /*页数*/, int count/*每页条数*/) {
		// commentCount is fixed at 3. On Code 0 the result is an empty list, not null, when Value
		// has no Twitters array or JsonArrayIsNull holds for it. null means the reply was empty or
		// its Code was not 0.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();

		Parameter topicO = new Parameter("topic", topic);
		parameters.add(topicO);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		Parameter commentCount = new Parameter("commentCount", 3);
		parameters.add(commentCount);
		request("GetTopicWeiboList", parameters);
		return coummunityList;
	}

	/** 获取#话题#详情 **/
	public HotTopicBean getTopicInfo(String topicName) {
		// start 0 and count 1 are fixed. Only Value.TopicInfo is deserialised into the bean; other
		// members of Value are ignored.
		hotInfo = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter topic = new Parameter("topic", topicName);
		parameters.add(topic);
		Parameter start = new Parameter("start", 0);
		parameters.add(start);
		Parameter count = new Parameter("count", 1);
		parameters.add(count);
		request("getTopicInfo", parameters);
		return hotInfo;
	}

	/**
	 * 获取某话题下的大V账号
	 * 
	 * @param topic
	 *            话题名称，参与搜索的话题名
	 */
	public List<WeiboInfoBean> getTopicVIPWeiboList(String topic, int start/*页数*/,
			int count/*每页条数*/) {
		// Adds the user id from User.getUserId(). It is parsed by the same Twitters branch as
		// getTopicWeiboList, so success with no Twitters gives an empty list rather than null.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();

		Parameter topicO = new Parameter("topic", topic);
		parameters.add(topicO);
		Parameter userId = new Parameter("userId", User.getUserId());
		parameters.add(userId);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		request("GetTopicVIPWeiboList", parameters);
		return coummunityList;
	}

	/**
	 * 社区 获取 大V账户（关注大V）
	 * 
	 * @param userID 用户ID
	 * @param start 开始项
	 * @param count 项数
	 */
	public List<WeiboInfoBean> getVIPWeiboList(long userID, int start/*页数*/,
			int count/*每页条数*/) {
		// Paged list for the GetVIPWeiboList name. Value is the list itself, as in the other plain
		// feeds.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userNo = new Parameter("userId", userID);
		parameters.add(userNo);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		request("GetVIPWeiboList", parameters);
		return coummunityList;
	}

	/**
	 * 热门微博
	 * 
	 * @param userID 当前登陆人
	 * @param start 开始项
	 * @param count 项数
	 */
	public List<WeiboInfoBean> getHotWeiboList(long userID, int start/*页数*/,
			int count/*每页条数*/) {
		// Paged list for the GetHotWeiboList name, handled by the shared plain-list branch.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userNo = new Parameter("userId", userID);
		parameters.add(userNo);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		request("GetHotWeiboList", parameters);
		return coummunityList;
	}

	/**
	 * 社区 个人中心 点赞和分享
	 **/
	public List<WeiboInfoBean> getRecordList(long userID, int start,int count) {
		// Paged list for the GetRecordList name, handled by the shared plain-list branch.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userNo = new Parameter("userId", userID);
		parameters.add(userNo);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		request("GetRecordList", parameters);
		return coummunityList;
	}

	/**
	 * 微博搜索
	 * 
	 * @param keyword
	 *            关键字
	 * @param start
	 *            分页开始位置
	 * @param count
	 *            每页大小
	 **/
	public List<WeiboInfoBean> searchWeibo(String keyword, int start,int count) {
		// The search text goes under the plural key keywords, and the user id from
		// User.getUserId() is added alongside the paging values.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter keywords = new Parameter("keywords", keyword);
		parameters.add(keywords);

		Parameter userId = new Parameter("userId", User.getUserId());
		parameters.add(userId);

		Parameter startParam = new Parameter("start", start);
		parameters.add(startParam);

		Parameter countParam = new Parameter("count", count);
		parameters.add(countParam);

		request("searchWeibo", parameters);
		return coummunityList;
	}




	/**分页获取微博通知
	 * @param userId 用户ID
	 * @param start	分页开始位置
	 * @param count	每页大小
	 * */
	public List<WeiboInfoBean> getNotifyPersons(long userId,int start,int count){
		// Offset-based notification page. getServiceUrl maps this name and getNotifyPersonsById to
		// one endpoint. Only the parameter set differs: start here, currentTwitterId and upOrDown
		// in the other overload.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId0 = new Parameter("userId", userId);
		parameters.add(userId0);
		Parameter start0 = new Parameter("start", start);
		parameters.add(start0);
		Parameter count0 = new Parameter("count", count);
		parameters.add(count0);
		request("getNotifyPersonsByStart", parameters);
		return coummunityList;
	}


	/**分页获取微博通知
	 * @param userId 用户ID
	 * @param currentTwitterId	当前的twitterId
	 * @param upOrDown 1为向上0为向下
	 * @param count	个数
	 * */
	public List<WeiboInfoBean> getNotifyPersons(long userId,long currentTwitterId,int upOrDown,int count){
		// Pages relative to currentTwitterId instead of an offset. upOrDown is 1 for upward and 0
		// for downward per its doc. It is passed on unchecked, so any other int reaches the
		// service as it is.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter userId0 = new Parameter("userId", userId);
		parameters.add(userId0);
		Parameter currentTwitterId0 = new Parameter("currentTwitterId", currentTwitterId);
		parameters.add(currentTwitterId0);
		Parameter upOrDown0 = new Parameter("upOrDown", upOrDown);
		parameters.add(upOrDown0);
		Parameter count0 = new Parameter("count", count);
		parameters.add(count0);
		request("getNotifyPersonsById", parameters);
		return coummunityList;
	}

	/**我所有的关注
	 * @param userID 当前用户ID
	 * @param start 页数
	 * @param count 每页条数
	 * */
	public List<WeiboInfoBean> getDaldaFenWeiboList(long userID, int start,int count) {
		// Paged list for the getDaldaFenWeiboList name; userID goes under the userId key and the
		// reply is parsed as a plain list.
		coummunityList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter stockNo = new Parameter("userId", userID);
		parameters.add(stockNo);
		Parameter startO = new Parameter("start", start);
		parameters.add(startO);
		Parameter countO = new Parameter("count", count);
		parameters.add(countO);
		request("getDaldaFenWeiboList", parameters);
		return coummunityList;
	}



	/** 获取话题热点 */
	public List<HotTopicBean> getHotTopicList() {
		// Sends only count, fixed at 1. On Code 0, Value is parsed as a list of HotTopicBean.
		topicList = null;
		List<Parameter> parameters = new ArrayList<Parameter>();
		Parameter count = new Parameter("count", 1);
		parameters.add(count);
		request("GetHotTopicList", parameters);
		return topicList;
	}

	@Override
	protected String getServiceUrl(String methodName) {
		// Starts as an empty string, so a method name not listed below yields an empty URL. Names
		// are compared case-sensitively; for example, getWeiboInfo would not match GetWeiboInfo.
		// Each branch joins the same host prefix with its own path.
		String url = "";
		if ("getRecomendWeiboList".equals(methodName)) {// 推荐微博
			url = "http://m.api.community.example:6080/api"
					+ "/community/stocktwitterhot/getsformobile/";
		} else if ("GetFollowWeiboList".equals(methodName)) {// 个人全部微博（Follow）
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/userfeed/gets";
		} else if ("getNewcount".equals(methodName)) {// 剩下没有看的条数
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/userfeed/getbeforecount/";
		} else if ("getAllWeiboByIds".equals(methodName)) {// 多个用户的全部微博
			url = "http://m.api.community.example:6080/api"
					+ "/Community/UserTwitter/GetsByUserIds";
		} else if ("GetFavoriteWeibo".equals(methodName)) {// 获取收藏微博
			url = "http://m.api.community.example:6080/api" + "/mobile/community/userfavorite/gets";
		} else if ("GetWeiboInfo".equals(methodName)) {// 获取微博详情
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/twitter/gettwitterinfo";
		} else if ("GetWeiboComment".equals(methodName)) {// 获取微博评论
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/twittercomment/gets";
		} else if ("getCommentInfo".equals(methodName)) {// 根据commentId获取评论
			url = "http://m.api.community.example:6080/api"
					+ "/community/comment/getsforweb";
		} else if ("SetFavorite".equals(methodName)) {// 设置收藏
			url = "http://m.api.community.example:6080/api"
					+ "/community/favorite/set";
		} else if ("DelWeibo".equals(methodName)) {// 删除微博
			url = "http://m.api.community.example:6080/api"
					+ "/community/twitter/remove";
		} else if ("DelComment".equals(methodName)) {// 删除评论
			url = "http://m.api.community.example:6080/api"
					+ "/community/comment/remove";
		} else if ("AddWeibo".equals(methodName)) {// 发布微博
			url = "http://m.api.community.example:6080/api"
					+ "/community/twitter/publish/";
		} else if ("AddWeibo64".equals(methodName)) {// 发布微博（base64）
			url = "http://m.api.community.example:6080/api"
					+ "/community/twitter/publishbase64/";
		} else if ("AddWeiboGoods".equals(methodName)) {// 发布微博(带商品)
			url = "http://m.api.community.example:6080/api"
					+ "/community/twitter/publishforgoods/";
		} else if ("AddComment".equals(methodName)) {// 发表评论
			url = "http://m.api.community.example:6080/api"
					+ "/community/comment/publishfortwitter/";
		} else if ("AddReComment".equals(methodName)) {// 回复评论
			url = "http://m.api.community.example:6080/api"
					+ "/community/comment/publishforcomment/";
		} else if ("getsPerosnTwitter".equals(methodName)) {// 获取个人微博接口
			url = "http://m.api.community.example:6080/api" + "/mobile/community/usertwitter/gets";
		} else if ("GetPersonRecord".equals(methodName)) {// 个人记录
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/usertwitteraction/gets";
		} else if ("GetAtTwitter".equals(methodName)) {// 个人@我的
			url = "http://m.api.community.example:6080/api" + "/mobile/community/userat/getsoftwitter";
		} else if ("GetTopicWeiboList".equals(methodName)) {// 通过话题名获取#话题相关的微博列表
			url = "http://m.api.community.example:6080/api" + "/mobile/community/topictwitter/gets";
		} else if ("getTopicInfo"/* 话题详情 */.equals(methodName)) {// getsforweb
			url = "http://m.api.community.example:6080/api"
					+ "/community/topictwitter/getsforweb";
		} else if ("GetTopicVIPWeiboList"/* 获取某话题下的大V账号 */.equals(methodName)) {// GetTopicVIPWeiboList
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/topictwittervip/gets";
		} else if ("GetVIPWeiboList"/* 社区 获取 大V账户（关注大V） */.equals(methodName)) {
			url = "http://m.api.community.example:6080/api" + "/mobile/community/twittervip/gets";
		} else if ("GetHotWeiboList"/* 热门微博 */.equals(methodName)) {
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/community/twitterhot/gets";
		} else if ("GetRecordList"/* 个人中心 点赞和分享 */.equals(methodName)) {
			url = "http://m.api.community.example:6080/api" + "/mobile/community/userfeedaction/gets";
		} else if ("SupportWeiBo"/* 支持/取消支持 */.equals(methodName)) {// /community/good/set
			url = "http://m.api.community.example:6080/api" + "/community/good/set";
		} else if ("OpposeWeiBo"/* 反对/取消反对 */.equals(methodName)) {// /community/bad/set
			url = "http://m.api.community.example:6080/api" + "/community/bad/set";
		} else if ("searchWeibo".equals(methodName)) {// 微博搜索
			url = "http://m.api.community.example:6080/api"
					+ "/mobile/twittersearch/search";
		} else if ("getNotifyPersonsByStart".equals(methodName)||"getNotifyPersonsById".equals(methodName)) {//分页获取微博通知
			url = "http://m.api.community.example:6080/api" + "/mobile/community/userfeedlast/getsorderbytime";
		}else if ("getDaldaFenWeiboList".equals(methodName)) {// 我所有的关注
			url = "http://m.api.community.example:6080/api" + "/mobile/community/twitterall/gets";
		} else if ("GetHotTopicList".equals(methodName)) {// 热点话题列表
			url = "http://m.api.community.example:6080/api" + "/community/topichot/gethot";
		}
		return url;
	}
	
	@Override 
	protected void parseProperty(String jsonM, String methodName)
			throws Exception {
		// An empty reply, as judged by UtilTool.isNull, skips parsing entirely, so each field
		// stays as its public method reset it. Otherwise the reply is read as one JSON object, and
		// the branch is picked by the same method name the public method passed in.
		if (!UtilTool.isNull(jsonM)) {
			// new JSONObject throws on text that is not a JSON object. Because the method declares
			// throws Exception, that failure goes to whoever invoked parseProperty.
			JSONObject jsonO = new JSONObject(jsonM);
			if ("GetWeiboInfo".equals(methodName)) {// 获取微博详情
				 // On Code 0, Value is deserialised into the post, and that assignment replaces
				 // the blank bean created just before.
				 if (jsonO.getInt("Code") == 0) {
					weiboInfo = new WeiboInfoBean();
					Gson gson = new Gson();
					Type datatype = new TypeToken<WeiboInfoBean>() {
		                }.getType();  
		            weiboInfo = gson.fromJson(jsonO.getString("Value"), datatype); 
				}
				 else  if (jsonO.getInt("Code") == 9999) {// 没权限
					 // Code 9999 (no permission, per the comment) returns a blank bean with
					 // twitterStatus set to 1 instead of null, so callers get an object they can
					 // test for this state. Any other code leaves weiboInfo null.
					 weiboInfo = new WeiboInfoBean();
					 weiboInfo.getPropertyInfo().setTwitterStatus(1);
				 }
			} else if ("SetFavorite".equals(methodName)||
					"SupportWeiBo".equals(methodName)||
					"OpposeWeiBo".equals(methodName)||
					"DelWeibo".equals(methodName)||
					"DelComment".equals(methodName)||
					"AddWeibo".equals(methodName)||
					"AddWeibo64".equals(methodName)||
					"AddWeiboGoods".equals(methodName)) {// 设置收藏，点赞和反对， 删除微博,评论 发布微博 发布微博（带商品）
				// These replies are deserialised from jsonM, not from Value, so MsgInfo receives
				// the reply's top-level fields directly.
				Gson gson = new Gson();
				Type datatype = new TypeToken<MsgInfo>() {
                }.getType(); 
				result = gson.fromJson(jsonM, datatype);
			}else if("AddComment".equals(methodName)||
					"AddReComment".equals(methodName)
					){//发表评论
				// A fresh MsgInfo is always built here, whatever the Code, so these two names
				// return non-null once a reply arrives. Only the source of the message text
				// changes.
				MsgInfo msg = new MsgInfo();
				if(jsonO.getInt("Code") != 0){
					msg.setCode(jsonO.getInt("Code"));
					msg.setMsg(jsonO.getString("Msg"));
				} else {
					msg.setCode(jsonO.getInt("Code"));
					msg.setMsg(jsonO.getString("Value"));
				}
				result = msg;
			}
			else if ("GetWeiboComment".equals(methodName)) {// 获取微博评论
				// Failure codes leave commentsInfo null, which is how callers tell a failed fetch
				// from an empty one.
				if (jsonO.getInt("Code") == 0) {
					commentsInfo = new ArrayList<WeiboComBean>();
					JSONObject jsonObject = jsonO.getJSONObject("Value");
					// Comments is parsed only when JsonIsNull does not hold for Value and Value
					// has that key. Otherwise the list stays the empty one created above.
					if (!UtilTool.JsonIsNull(jsonO.getString("Value")) && jsonObject.has("Comments")) {
						Gson gson = new Gson();
						Type datatype = new TypeToken<List<WeiboComBean>>() {}.getType();  
						commentsInfo = gson.fromJson(jsonObject.getString("Comments"), datatype); 
					}
					// Guarantees that index 0 exists for the next step, by adding a blank
					// WeiboComBean when isExtNull holds for the list.
					if(UtilTool.isExtNull(commentsInfo)){
						WeiboComBean comBean = new WeiboComBean();
						commentsInfo.add(comBean);
					}
					// The full reply JSON is attached to element 0 so that a caller can read
					// fields beyond the comment list from it.
					commentsInfo.get(0).setWeiboJson(jsonM);// 获取评论成功后赋值给第一个
				}
			}  else if ("getCommentInfo".equals(methodName)) {// 获取评论根据评论Id
				if (jsonO.getInt("Code") == 0) {
					commentInfo = new WeiboComBean();
					// Value must be an array in this reply; getJSONArray throws if it is not.
					JSONArray value = jsonO.getJSONArray("Value");
					if(!UtilTool.JsonArrayIsNull(value)){
						// Only the first element is used, even though the request key is the
						// plural commentIds.
						String textContent = UtilTool.toString(value.get(0));
						Gson gson = new Gson();
						commentInfo = gson.fromJson(textContent, WeiboComBean.class);
					}
				}
			} else if ("GetFollowWeiboList".equals(methodName)
					||"getsPerosnTwitter".equals(methodName)
					||"GetFavoriteWeibo".equals(methodName)
					||"GetAtTwitter".equals(methodName)
					||"searchWeibo".equals(methodName)
					||"GetVIPWeiboList".equals(methodName)
					||"GetHotWeiboList".equals(methodName)
					||"GetPersonRecord".equals(methodName)
					||"GetRecordList".equals(methodName)
					||"getNotifyPersonsByStart".equals(methodName)
					||"getNotifyPersonsById".equals(methodName)
					||"getDaldaFenWeiboList".equals(methodName)
					||"getRecomendWeiboList".equals(methodName)) {// 微博列表，Value 即为列表
				// Value itself is the array here. The empty ArrayList assigned first is replaced
				// by Gson's result.
				if (jsonO.getInt("Code") == 0) {
					coummunityList = new ArrayList<WeiboInfoBean>();
					Gson gson = new Gson();
					Type datatype = new TypeToken<List<WeiboInfoBean>>() {
					}.getType();
					coummunityList = gson.fromJson(jsonO.getString("Value"),
							datatype);
				}
			} else if ("getNewcount".equals(methodName)) {// 没有看的条数
				if (jsonO.getInt("Code") == 0) {
					// Value is read as an int; for example, a reply with Code 0 and Value 5 makes
					// getNewcount return 5.
					count = jsonO.getInt("Value");
				}
			}else if ("getAllWeiboByIds".equals(methodName)) { 
				if (jsonO.getInt("Code") == 0) {
					coummunityList = new ArrayList<WeiboInfoBean>();
					JSONObject jsonObject = jsonO.getJSONObject("Value");
					// The posts sit in Lists inside Value. getString hands them to Gson as text.
					String text = jsonObject.getString("Lists");
					Gson gson = new Gson();
					Type datatype = new TypeToken<List<WeiboInfoBean>>() {}.getType();  
					coummunityList = gson.fromJson(text, datatype);
				}
			} 
			else if ("GetTopicWeiboList".equals(methodName)
					||"GetTopicVIPWeiboList".equals(methodName)) {// 话题微博列表
				if (jsonO.getInt("Code") == 0) {
					coummunityList = new ArrayList<WeiboInfoBean>();
					JSONObject jsonObject = jsonO.getJSONObject("Value");
					// Parsing is skipped when Twitters is missing or JsonArrayIsNull holds for it.
					// The list then stays empty on success, which differs from the null a failure
					// code leaves.
					if (jsonObject.has("Twitters") && !UtilTool.JsonArrayIsNull(jsonObject.getJSONArray("Twitters"))) {
						Gson gson = new Gson();
						Type datatype = new TypeToken<List<WeiboInfoBean>>() {}.getType();  
						coummunityList = gson.fromJson(jsonObject.getString("Twitters"), datatype); 
					}
				}
			} else if ("getTopicInfo".equals(methodName)) {// 话题详情 getsforweb
				if (jsonO.getInt("Code") == 0) {
					hotInfo = new HotTopicBean();
					JSONObject jsontopicinfo = jsonO
							.getJSONObject("Value");	
					Gson gson = new Gson();
					// The topic object sits in TopicInfo inside Value; the blank HotTopicBean
					// created above is replaced by the parsed one.
					String topicinfo = jsontopicinfo.getString("TopicInfo");
					hotInfo = gson.fromJson(topicinfo,
							HotTopicBean.class);
				}
			} else if ("GetHotTopicList".equals(methodName)) {// 热点话题列表
				if (jsonO.getInt("Code") == 0) {
					topicList = new ArrayList<HotTopicBean>();
					Gson gson = new Gson();
					Type datatype = new TypeToken<List<HotTopicBean>>() {
					}.getType();
					// Value is the topic array itself. The empty list created above is replaced by
					// Gson's result.
					topicList = gson.fromJson(jsonO.getString("Value"),
							datatype);
				}
			}
		}

	}
	@Override
	protected void clearProperty(String methodName) {
		// Resets coummunityList, weiboInfo, commentsInfo and result. count, commentInfo, hotInfo
		// and topicList are not touched here; their public methods reset them before each request.
		coummunityList = null;
		weiboInfo = null;
		commentsInfo = null;
		result = null;
	}

}
