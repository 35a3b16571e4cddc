/*
 * Wraps community, bar and assess endpoints of the stock server as asynchronous GET calls on the
 * inherited MRequstClient. Each request method follows one path: it gathers its arguments into a
 * fresh list of MParameter and picks a fixed endpoint. It then passes both to doGet along with an
 * anonymous ResponseListener built around the caller's ResultListener. That listener's onResponse
 * reads the integer Code: zero means the Value field is parsed with Gson or read as an int, and
 * anything else yields an empty list, a blank bean, zero, false, or a MsgInfo carrying the
 * server's Msg. The methods share no state; only the getToken hook at the end reads the current
 * user's token, so the calls can be made in any order.
 */
package com.daldafen.stock.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.listener.ResultListener;
import com.ixvebex.volley.MRequstClient;
import com.daldafen.stock.bean.comb.CombAssessInfo;
import com.daldafen.stock.bean.comb.CombBarBean;
import com.daldafen.stock.bean.comb.CombCircleInfo;
import com.daldafen.stock.bean.comb.CombCommentInfo;
import com.daldafen.stock.bean.comb.CombReplyBean;
import com.daldafen.stock.bean.comb.RecomBean;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.notify.NotifyMsgInfo;
import com.daldafen.stock.bean.person.PersonBean;
import com.daldafen.stock.bean.stock.StockCombInfo;
import com.daldafen.stock.bean.weibo.WeiboInfoBean;
import com.daldafen.stock.tool.UtilTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request sending comes entirely from MRequstClient; the class declares no fields, so one instance
 * can issue any mix of the calls below.
 */
public class CombCircleHttp extends MRequstClient {
	/**
	 * The Context is only handed up to MRequstClient; nothing in this class keeps a reference to
	 * it.
	 */
	public CombCircleHttp(Context context) {
		super(context);
	}

	/**
	 * Fetches one page of posts for an account: start and count are forwarded unchanged for the
	 * server to interpret, so the caller owns the paging arithmetic, e.g. start 20 with count 10
	 * after two pages of ten.
	 */
	public void getCombWeiboList(long accountId, int start, int count,
			ResultListener<List<WeiboInfoBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("accountId", accountId));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", count));
		// commentCount is fixed at 3 here and in the other stock feeds, unlike
		// getUserStockWeiboList and getLzStockWeiboList, which take it from the caller.
		parameter.add(new MParameter("commentCount", 3));

		String url = "http://m.api.stockapp.example:6080/api/community/twitteraccount/getsformobile/";
		// This method returns void; rListener is involved only through the ResponseListener built
		// around it, so callers must wait for that callback instead of reading a return value.
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean> onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						// A nonzero Code gives an empty, mutable ArrayList instead of null, so
						// callers can iterate the result without a null check; Value is never read
						// in that branch.
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							// JSONObject.getString coerces a nested array to its JSON text, which
							// Gson then parses again; a missing Value makes getString throw out of
							// onResponse.
							String value = json.getString("Value");
							Gson gson = new Gson();
							// The anonymous TypeToken subclass keeps the generic type
							// List<WeiboInfoBean> at runtime, so Gson builds WeiboInfoBean items
							// instead of generic maps.
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	// 获取牛人推荐列表
	public void getRecomendWeiboList(String stockCode, int start, int count,
			ResultListener<List<WeiboInfoBean>> rListener) {
		// Same request shape as getCombWeiboList, but keyed by stockCode instead of accountId,
		// with the same fixed commentCount of 3.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", count));
		parameter.add(new MParameter("commentCount", 3));

		String url = "http://m.api.stockapp.example:6080/api/community/stocktwitterhot/getsformobile/";
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean> onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	// 获取牛人推荐个数
	public void getRecomCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		// The post id goes out as currentTwitterId together with the stock code; the reply's Value
		// is a single integer, not a list.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("currentTwitterId", weiboId));
		parameter.add(new MParameter("stockCode", stockCode));

		String url = "http://m.api.stockapp.example:6080/api/community/stocktwitterhot/getbeforecount/";
		doGet(url, parameter, new ResponseListener<Integer>(rListener) {

			@Override
			public Integer onResponse(JSONObject json) throws Exception {
				// A nonzero Code returns 0, so to the caller a failed request looks exactly like a
				// count of zero.
				if (json.getInt("Code") != 0) {
					return 0;
				} else {
					// getInt throws if Value is missing or not numeric, so only a well-formed
					// success reply reaches this return; the int is autoboxed into the Integer
					// result.
					Integer count = json.getInt("Value");
					return count;
				}
			}
		});
	}

	// 获取牛人微圈列表
	public void getNewWeiboList(String stockCode, int start, int count,
			ResultListener<List<WeiboInfoBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The key is lower-case stockcode in this request and in getNiuRenOpeList, but stockCode
		// in their count requests; the server receives exactly these strings.
		parameter.add(new MParameter("stockcode", stockCode));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", count));
		parameter.add(new MParameter("commentCount", 3));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/stocktwitter/getsformobile/";
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean> onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	// 获取牛人微圈个数
	public void getNewCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		// Pairs with getNewWeiboList: same path prefix, getbeforecount in place of getsformobile,
		// and the same zero-on-failure rule as getRecomCount.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("currentTwitterId", weiboId));
		parameter.add(new MParameter("stockCode", stockCode));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/stocktwitter/getbeforecount/";
		doGet(url, parameter, new ResponseListener<Integer>(rListener) {

			@Override
			public Integer onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") != 0) {
					return 0;
				} else {
					Integer count = json.getInt("Value");
					return count;
				}
			}
		});
	}

	// 获取牛人动向列表
	public void getNiuRenOpeList(String stockCode, int start, int count,
			ResultListener<List<WeiboInfoBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// Lower-case stockcode again, matching getNewWeiboList rather than getNiurenCount, which
		// sends stockCode.
		parameter.add(new MParameter("stockcode", stockCode));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", count));
		parameter.add(new MParameter("commentCount", 3));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/twitteraction/getsformobile/";
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean> onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	// 获取牛人动向个数
	public void getNiurenCount(long weiboId, String stockCode,
			ResultListener<Integer> rListener) {
		// Count for the feed that getNiuRenOpeList reads; a nonzero Code yields 0, as in the other
		// two count calls.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("currentTwitterId", weiboId));
		parameter.add(new MParameter("stockCode", stockCode));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/twitteraction/getbeforecount/";
		doGet(url, parameter, new ResponseListener<Integer>(rListener) {

			@Override
			public Integer onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") != 0) {
					return 0;
				} else {
					Integer count = json.getInt("Value");
					return count;
				}
			}
		});
	}

	/**
	 * A single unpaged request: only the stock code and a fixed platformType reach the server, and
	 * the reply is parsed into RecomBean items.
	 */
	public void getRecomList(String stockCode, ResultListener<List<RecomBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));
		// platformType is always 0, so a caller cannot ask for another platform through this
		// method.
		parameter.add(new MParameter("platformType", 0));

		String url = "http://m.api.stockapp.example:6080/api/community/userstock/gettop";
		doGet(url, parameter, new ResponseListener<List<RecomBean>>(rListener) {

			@Override
			public List<RecomBean> onResponse(JSONObject json)
					throws Exception {
				List<RecomBean> rs;
				if (json.getInt("Code") != 0) {
					rs = new ArrayList<RecomBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					rs = gson.fromJson(value, new TypeToken<List<RecomBean>>() {
					}.getType());
				}
				return rs;
			}
		});
	}

	/**
	 * Paging uses start plus pageSize, and pageSize goes out under the key count, matching the
	 * parameter names of the post feeds.
	 */
	public void getStockCombList(String stockCode, int start, int pageSize,
			ResultListener<List<StockCombInfo>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));

		String url = "http://m.api.stockapp.example:6080/api/community/userstock/getsorderbystock";
		doGet(url, parameter,
				new ResponseListener<List<StockCombInfo>>(rListener) {

					@Override
					public List<StockCombInfo>  onResponse(JSONObject json)
							throws Exception {
						// On a nonzero Code the caller gets an empty list, so an empty page and a
						// failed request cannot be told apart here.
						List<StockCombInfo> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<StockCombInfo>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<StockCombInfo>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	/**
	 * Identical parameters and parsing to getStockCombList; only the endpoint path differs.
	 */
	public void getStockRecomCombList(String stockCode, int start,
			int pageSize, ResultListener<List<StockCombInfo>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));

		String url = "http://m.api.stockapp.example:6080/api/community/userstock/getsrecommend";
		doGet(url, parameter,
				new ResponseListener<List<StockCombInfo>>(rListener) {

					@Override
					public List<StockCombInfo>  onResponse(JSONObject json)
							throws Exception {
						List<StockCombInfo> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<StockCombInfo>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<StockCombInfo>>() {
									}.getType());
						}
						return rs;
					}
				});
	}

	/**
	 * 获取牛人个人股票动态
	 * @param userId
	 * @param start
	 * @param pageSize
	 * @param stockCode
	 * @param commentCount
	 * @param rListener
	 */
	public void getUserStockWeiboList(long userId, int start,
			int pageSize, String stockCode,int commentCount,
			ResultListener<List<WeiboInfoBean>> rListener) {
		// Unlike the stock feeds above, commentCount comes from the caller, and stockCode narrows
		// one user's posts to a single stock.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("commentCount", commentCount));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/userstocktwitter/gets";
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean>  onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}
	
	/**
	 * 获取楼主个人股票动态
	 * @param userId
	 * @param start
	 * @param pageSize
	 * @param stockCode
	 * @param commentCount
	 * @param rListener
	 */
	public void getLzStockWeiboList(long userId, int start,int pageSize, 
			String stockCode,int commentCount,ResultListener<List<WeiboInfoBean>> rListener) {
		// Same parameters, key names and parsing as getUserStockWeiboList; only the endpoint path
		// differs.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));
		parameter.add(new MParameter("stockCode", stockCode));
		parameter.add(new MParameter("commentCount", commentCount));

		String url = "http://m.api.stockapp.example:6080/api/mobile/community/userstockownertwitter/gets";
		doGet(url, parameter,
				new ResponseListener<List<WeiboInfoBean>>(rListener) {

					@Override
					public List<WeiboInfoBean>  onResponse(JSONObject json)
							throws Exception {
						List<WeiboInfoBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<WeiboInfoBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<WeiboInfoBean>>() {
									}.getType());
						}
						return rs;
					}
				});
	}
	
	/**
	 * 获取组合吧
	 * @param accountId
	 * @param rListener
	 */
	public void getBarInfo(long accountId,ResultListener<CombBarBean> rListener){
		// typeId 1 with joinId set to the account id selects the bar; getCombCircleList,
		// getCombAssess and addAssess send the same pair.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("typeId", 1));
		parameter.add(new MParameter("joinId", accountId));

		String url = "http://m.api.stockapp.example:6080/api/tieba/ba/get";
		doGet(url, parameter,new ResponseListener<CombBarBean>(rListener) {
					@Override
					public CombBarBean onResponse(JSONObject json)
							throws Exception {
						CombBarBean rs;
						if (json.getInt("Code") != 0) {
							// On failure a blank CombBarBean is returned, never null, so callers
							// detect a missing bar from its fields, not from the reference.
							rs = new CombBarBean();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							// Value holds a single object here, so Gson can take CombBarBean.class
							// directly; a TypeToken is only needed for generic types.
							rs = gson.fromJson(value,
									CombBarBean.class);
						}
						return rs;
					}
				});
	}
	
	/**
	 * baId is an int here, although addTie takes its bar id as a long, so a bar id above
	 * 2147483647 cannot be passed to this method.
	 */
	public void getCombTop(int baId, ResultListener<List<WeiboInfoBean>> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("baId", baId));

		String url = "http://m.api.stockapp.example:6080/api/tieba/subject/getsbytop";
		doGet(url, parameter, new ResponseListener<List<WeiboInfoBean>>(rListener) {
			@Override
			public List<WeiboInfoBean> onResponse(JSONObject json) throws Exception {
				List<WeiboInfoBean> rs;
				if (json.getInt("Code") != 0) {
					rs = new ArrayList<WeiboInfoBean>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					rs = gson.fromJson(value,
							new TypeToken<List<WeiboInfoBean>>() {}.getType());
				}
				return rs;
			}
		});
	}
	
	/**
	 * 获取组合的贴子
	 * @param accountId
	 * @param page
	 * @param pageSize
	 * @param rListener
	 */
	public void getCombCircleList(long accountId, int page, int pageSize, ResultListener<CombCircleInfo> rListener) {
		// Paging here is by page number: nowPage and pageSize, not start and count, so the caller
		// passes a page index rather than an item offset.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("typeId", 1));
		parameter.add(new MParameter("joinId", accountId));
		parameter.add(new MParameter("nowPage", page));
		parameter.add(new MParameter("pageSize", pageSize));

		String url = "http://m.api.stockapp.example:6080/api/mobile/tieba/subject/gets";
		doGet(url, parameter, new ResponseListener<CombCircleInfo>(rListener) {
			@Override
			public CombCircleInfo onResponse(JSONObject json) throws Exception {
				// The reply is one CombCircleInfo wrapper rather than a list, and a nonzero Code
				// yields an empty wrapper instead of null.
				CombCircleInfo rs;
				if (json.getInt("Code") != 0) {
					rs = new CombCircleInfo();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					rs = gson.fromJson(value,
							CombCircleInfo.class);
				}
				return rs;
			}
		});
	}
	
	/**
	 * 发贴子
	 * @param barId
	 * @param usrId
	 * @param title
	 * @param content
	 * @param rListener
	 */
	public void addTie(long barId,long usrId,String title,String content,ResultListener<MsgInfo> rListener){
		// title travels under subjectContent and content under postContent, alongside the bar id
		// and the publishing user.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("baId", barId));
		parameter.add(new MParameter("publishUserId", usrId));
		parameter.add(new MParameter("subjectContent", title));
		parameter.add(new MParameter("postContent", content));
		
		String url = "http://m.api.stockapp.example:6080/api/tieba/subject/publish";
		doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				// A fresh MsgInfo is built for both outcomes and Code is copied through unchanged,
				// so callers compare the code with 0 themselves.
				MsgInfo rs = new MsgInfo();
				if (json.getInt("Code") != 0) {
					rs.setCode(json.getInt("Code"));
					// Msg is read only on failure; if the reply lacks it, getString throws and no
					// MsgInfo is produced.
					rs.setMsg(json.getString("Msg"));
				} else {
					rs.setCode(json.getInt("Code"));
					// On success Msg is set to an empty string, never left null.
					rs.setMsg("");
				}
				return rs;
			}
		});
	}
	
	/**
	 * 删除贴子
	 * @param subjectId
	 * @param usrId
	 * @param rListener
	 */
	public void delTie(long subjectId,long usrId,ResultListener<Boolean> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		// The acting user goes out as opUserId; setTop and cancelTop send the same two parameters.
		parameter.add(new MParameter("subjectId", subjectId));
		parameter.add(new MParameter("opUserId", usrId));
		
		String url = "http://m.api.stockapp.example:6080/api/tieba/subject/delete";
		doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				// Any nonzero Code collapses to false, so both the specific code and the server's
				// Msg are dropped; setTop and cancelTop use the same rule.
				if (json.getInt("Code") == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * 置顶:bar
	 * @param subjectId
	 * @param usrId
	 * @param rListener
	 */
	public void setTop(long subjectId,long usrId, ResultListener<Boolean> rListener){
		// Same parameters and true/false mapping as delTie; only the endpoint path differs.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("subjectId", subjectId));
		parameter.add(new MParameter("opUserId", usrId));
		
		String url = "http://m.api.stockapp.example:6080/api/tieba/subject/top";
		doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * 取消置顶:bar
	 * @param subjectId
	 * @param usrId
	 * @param rListener
	 */
	public void cancelTop(long subjectId,long usrId,ResultListener<Boolean> rListener){
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("subjectId", subjectId));
		parameter.add(new MParameter("opUserId", usrId));
		
		// Unlike setTop's path, which ends in top, this path ends in channeltop.
		String url = "http://m.api.stockapp.example:6080/api/tieba/subject/channeltop";
		doGet(url, parameter, new ResponseListener<Boolean>(rListener) {
			@Override
			public Boolean onResponse(JSONObject json) throws Exception {
				if (json.getInt("Code") == 0) {
					return true;
				} else {
					return false;
				}
			}
		});
	}
	
	/**
	 * 获取评论列表
	 * @param subjectId
	 * @param page
	 * @param pageSize
	 * @param rListener
	 */
	public void getCombCommentList(long subjectId, int page, int pageSize, ResultListener<List<CombCommentInfo>> rListener) {
		// Comments under one subject are paged by nowPage and pageSize, the same scheme as
		// getCombCircleList.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("subjectId", subjectId));
		parameter.add(new MParameter("nowPage", page));
		parameter.add(new MParameter("pageSize", pageSize));

		String url = "http://m.api.stockapp.example:6080/api/mobile/tieba/post/gets";
		doGet(url, parameter, new ResponseListener<List<CombCommentInfo>>(rListener) {
			@Override
			public List<CombCommentInfo> onResponse(JSONObject json) throws Exception {
				List<CombCommentInfo> rs;
				// A nonzero Code gives an empty list, so the caller's list view can be rebuilt
				// without a null check.
				if (json.getInt("Code") != 0) {
					rs = new ArrayList<CombCommentInfo>();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					rs = gson.fromJson(value, new TypeToken<List<CombCommentInfo>>() {}.getType());
				}
				return rs;
			}
		});
	}
	
	/**
	 * 增加评论
	 * @param subjectId
	 * @param usrId
	 * @param content
	 * @param rListener
	 */
	public void addComment(long subjectId,long usrId,String content,ResultListener<MsgInfo> rListener){
		// Comments attach to a subject id, and the MsgInfo result is built as in addTie, with Msg
		// filled only on failure.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("subjectId", subjectId));
		parameter.add(new MParameter("publishUserId", usrId));
		parameter.add(new MParameter("postContent", content));
		
		String url = "http://m.api.stockapp.example:6080/api/tieba/post/publish";
		doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo rs = new MsgInfo();
				if (json.getInt("Code") != 0) {
					rs.setCode(json.getInt("Code"));
					rs.setMsg(json.getString("Msg"));
				} else {
					rs.setCode(json.getInt("Code"));
					rs.setMsg("");
				}
				return rs;
			}
		});
	}
	
	/**
	 * 增加回复
	 * @param postId
	 * @param usrId
	 * @param content
	 * @param rListener
	 */
	public void addReply(long postId,long usrId,String content,ResultListener<MsgInfo> rListener){
		// Replies attach to a post id rather than a subject id, and the text goes under
		// replyContent instead of postContent.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("postId", postId));
		parameter.add(new MParameter("publishUserId", usrId));
		parameter.add(new MParameter("replyContent", content));
		
		String url = "http://m.api.stockapp.example:6080/api/tieba/reply/publish";
		doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo rs = new MsgInfo();
				if (json.getInt("Code") != 0) {
					rs.setCode(json.getInt("Code"));
					rs.setMsg(json.getString("Msg"));
				} else {
					rs.setCode(json.getInt("Code"));
					rs.setMsg("");
				}
				return rs;
			}
		});
	}
	
	/**
	 * 获取组合消息
	 * @param userId
	 * @param start
	 * @param pageSize
	 * @param rListener
	 */
	public void getCombMsgList(long userId, int start, int pageSize, ResultListener<NotifyMsgInfo> rListener) {
		// Messages are paged by start and count, not by nowPage, even though the endpoint sits
		// under the bar paths.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("start", start));
		parameter.add(new MParameter("count", pageSize));

		String url = "http://m.api.stockapp.example:6080/api/mobile/tieba/message/gets";
		doGet(url, parameter, new ResponseListener<NotifyMsgInfo>(rListener) {
			@Override
			public NotifyMsgInfo onResponse(JSONObject json) throws Exception {
				NotifyMsgInfo rs;
				if (json.getInt("Code") != 0) {
					// Failure yields an empty NotifyMsgInfo rather than null, so callers check its
					// contents.
					rs = new NotifyMsgInfo();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					rs = gson.fromJson(value,
							NotifyMsgInfo.class);
				}
				return rs;
			}
		});
	}
	
	/**
	 * 获取组合的镖王信息
	 * @param accountId
	 * @param userId
	 * @param rListener
	 */
	public void getCombAssess(long accountId, long userId, ResultListener<CombAssessInfo> rListener) {
		List<MParameter> parameter = new ArrayList<MParameter>();
		// typeId 1 and joinId select the same target as getBarInfo, with the account id as joinId.
		parameter.add(new MParameter("typeId", 1));
		parameter.add(new MParameter("joinId", accountId));

		String url = "http://m.api.stockapp.example:6080/api/mobile/assess/getall";
		// super.doGet calls the inherited method directly; this class declares no doGet of its
		// own, so it behaves like the plain doGet calls above.
		super.doGet(url, parameter, new ResponseListener<CombAssessInfo>(rListener) {
			@Override
			public CombAssessInfo onResponse(JSONObject json) throws Exception {
				CombAssessInfo rs;
				if (json.getInt("Code") != 0) {
					rs = new CombAssessInfo();
				} else {
					String value = json.getString("Value");
					Gson gson = new Gson();
					// A nonzero Code yields an empty CombAssessInfo; otherwise the single Value
					// object is parsed straight into that class.
					rs = gson.fromJson(value,
							CombAssessInfo.class);
				}
				return rs;
			}
		});
	}
	
	/**
	 * 增加镖
	 * @param accountId
	 * @param userId
	 * @param num
	 * @param rListener
	 */
	public void addAssess(long accountId, long userId, int num, ResultListener<MsgInfo> rListener) {
		// num is sent under the key value, and the content parameter is always an empty string, so
		// no text goes with the request.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("typeId", 1));
		parameter.add(new MParameter("joinId", accountId));
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("value", num));
		parameter.add(new MParameter("content", ""));
		
		String url = "http://m.api.stockapp.example:6080/api/assess/add";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				// The result mirrors the other publish calls: the code is copied and Msg is read
				// only when the code is nonzero.
				MsgInfo rs = new MsgInfo();
				if (json.getInt("Code") != 0) {
					rs.setCode(json.getInt("Code"));
					rs.setMsg(json.getString("Msg"));
				} else {
					rs.setCode(json.getInt("Code"));
					rs.setMsg("");
				}
				return rs;
			}
		});
	}
	
	/**
	 * 获取组合订阅列表
	 * @param accountId
	 * @param userId
	 * @param rListener
	 */
	public void getCombUserList(long accountId, long userId,
			ResultListener<List<PersonBean>> rListener) {
		// Both accountId and userId are sent, and the reply is parsed into PersonBean items, or an
		// empty list on a nonzero Code.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("accountId", accountId));
		parameter.add(new MParameter("userId", userId));
		
		String url = "http://m.api.stockapp.example:6080/api/mobile/favoraccount/getfavorusersbyaccountid";
		super.doGet(url, parameter,
				new ResponseListener<List<PersonBean>>(rListener) {
					@Override
					public List<PersonBean> onResponse(JSONObject json)
							throws Exception {
						List<PersonBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<PersonBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<PersonBean>>() {}.getType());
						}
						return rs;
					}
				});
	}
	
	/**
	 * 获取组合评论的回复列表
	 * @param postId
	 * @param page
	 * @param pageSize
	 * @param rListener
	 */
	public void getCombReplyList(long postId, int page, int pageSize,
			ResultListener<List<CombReplyBean>> rListener) {
		// Replies are paged like comments, by nowPage and pageSize, under the same post id that
		// addReply takes.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("postId", postId));
		parameter.add(new MParameter("nowPage", page));
		parameter.add(new MParameter("pageSize", pageSize));
		
		String url = "http://m.api.stockapp.example:6080/api/mobile/tieba/reply/gets";
		super.doGet(url, parameter,
				new ResponseListener<List<CombReplyBean>>(rListener) {
					@Override
					public List<CombReplyBean> onResponse(JSONObject json)
							throws Exception {
						List<CombReplyBean> rs;
						if (json.getInt("Code") != 0) {
							rs = new ArrayList<CombReplyBean>();
						} else {
							String value = json.getString("Value");
							Gson gson = new Gson();
							rs = gson.fromJson(value,
									new TypeToken<List<CombReplyBean>>() {}.getType());
						}
						return rs;
					}
				});
	}
	
	/**
	 * 发布组合微博
	 * @param userId
	 * @param content
	 * @param attachment
	 * @param fromUserId
	 * @param stockCode
	 * @param rListener
	 */
	public void addCombProfitInfo(long userId, String content,String attachment,long fromUserId,String stockCode, ResultListener<MsgInfo> rListener) {
		// content goes out unchanged under contentbase64; nothing here encodes it, so any encoding
		// that key calls for has to be done by the caller.
		List<MParameter> parameter = new ArrayList<MParameter>();
		parameter.add(new MParameter("userId", userId));
		parameter.add(new MParameter("contentbase64", content));
		// twitterType 0 and comeFrom Android are fixed, so every post made through this method
		// carries the same values.
		parameter.add(new MParameter("twitterType", 0));
		parameter.add(new MParameter("attachment", attachment));
		parameter.add(new MParameter("comeFrom", "Android"));
		// fromUserId and stockCode travel as postFromUserId and postFromStockCode; both are always
		// sent, so the caller must supply some value even without that context.
		parameter.add(new MParameter("postFromUserId", fromUserId));
		parameter.add(new MParameter("postFromStockCode", stockCode));
		// This is the only call that also puts the encoded token in its parameters; it is the same
		// expression getToken returns, evaluated when the request is built.
		parameter.add(new MParameter("token", UtilTool.encode(User.getToken())));

		String url = "http://m.api.stockapp.example:6080/api/community/twitter/publishbase64/";
		super.doGet(url, parameter, new ResponseListener<MsgInfo>(rListener) {
			@Override
			public MsgInfo onResponse(JSONObject json) throws Exception {
				MsgInfo rs = new MsgInfo();
				if (json.getInt("Code") != 0) {
					rs.setCode(json.getInt("Code"));
					rs.setMsg(json.getString("Msg"));
				} else {
					rs.setCode(json.getInt("Code"));
					rs.setMsg("");
				}
				return rs;
			}
		});
	}

	/**
	 * Overrides the inherited hook with the current user's token passed through UtilTool.encode;
	 * nothing is cached, so each invocation reads User afresh and a changed token is picked up the
	 * next time it is asked for.
	 */
	@Override
	protected String getToken() {
		return UtilTool.encode(User.getToken());
	}
}
