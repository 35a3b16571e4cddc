/*
 * The data-layer endpoints of the stand-in server: the Http classes CountHttp, ForecastHttp,
 * HotSearchHttp, ImageHttp, LoginHttp, NotifyMsgHttp, SecuHttp and WeiXinHttp, and the notification
 * URLs of NotifyStockHttp that NotifyStockImpl reads. Everything is read from and written to the store
 * (seed keys: users, notifyCounts, forecasts, userStockPosts, hotStocks, hotUsers, hotAccounts,
 * stockNotifyPosts, stockNotifications, appMessages, systemMessages, wxAuthCodes, secuAccounts,
 * secuPositions, secuBusiness, secuBankAccounts, secuQuotes; written: images, wxTokens, secuTokens, secuPublicTokens,
 * secuEntrusts, secuTransfers, secuTransOpens).
 * The unread counts (notifyCounts) go up as users act (countUp: comments 11 and replies 81 on a user's posts, @s 1 and 2,
 * fans 21, letters 91) and the clear calls reset them.
 * The app's replies are {"Code":0,"Msg":"","Value":...}, or a non-zero Code with a Msg when refused;
 * the broker answers {"data":[...]} or {"error_no","error_info"}; WeChat a flat object or {"errcode"}.
 * Users are known by "token" (the app sends it url-encoded) or by userId.
 * The hot lists name stocks, users and combs; their figures are computed: a stock's posts (posts that name it,
 * userStockPosts), whom the asking user follows (follows), a comb's yields and followers (combs, combFavors).
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DataEndpoints {

	private DataEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		// notification counts (CountHttp)
		server.route("/api/notification/notificationinfo", req -> unreadCounts(st, req));
		server.route("/api/notification/notificationset", req -> clearCount(st, req));
		server.route("/api/notification/notificationremove/", req -> clearAllCounts(st, req));
		// stock notifications (NotifyStockHttp, NotifyMsgHttp)
		server.route("/api/notification/stocknotificationinfo", req -> stockNotifications(st, req, true));
		server.route("/api/notification/stocknotificationinfoformobile", req -> stockNotifications(st, req, false));
		server.route("/api/notification/stocknotificationset", req -> setStockNotification(st, req));
		server.route("/api/notification/userappmessageinfos", req -> appMessages(st, req));
		server.route("/api/notification/systemmsginfos", req -> systemMessages(st, req));
		server.route("/api/MsgInfo/getStockInfo", req -> stockNotifyPosts(st, req));
		// forecasts (ForecastHttp)
		server.route("/api/community/forecast/setforecast/", req -> setForecast(st, req));
		server.route("/api/community/forecast/getsformobile/", req -> forecastOfStock(st, req));
		server.route("/api/community/forecast/getstop5stockformobile/", req -> topForecasts(st, req));
		server.route("/api/community/twitter/gettwitterpublishtime/", req -> postTimes(st, req));
		// hot search (HotSearchHttp)
		server.route("/api/community/topichotstock/gethot", req -> hotStocks(st));
		server.route("/api/mobile/community/userhot/gethot", req -> hotUsers(st, req));
		server.route("/api/simstockhot/getrandomhot", req -> hotAccounts(st));
		// e-mail and third-party login (LoginHttp)
		server.route("/api/passport/userloginbyemail/", req -> loginByEmail(st, req));
		server.route("/api/passport/userregisterbyemail/", req -> registByEmail(st, req));
		server.route("/api/passport/userregisterbyopenid", req -> registByOpenId(st, req));
		server.route("/api/passport/userloginbyopenid", req -> loginByOpenId(st, req));
		// pictures (ImageHttp)
		server.route("/upload.ashx", req -> uploadImage(st, req));
		server.route("/api/passport/userinformationuserimageupdate", req -> setUserImage(st, req));
		// WeChat (WeiXinHttp)
		server.route("/sns/oauth2/access_token", req -> wxAccessToken(st, req));
		server.route("/sns/userinfo", req -> wxUserInfo(st, req));
		// broker (SecuHttp)
		server.route("/api/secu/oauth2/token", req -> secuToken(st, req));
		server.route("/api/secu/v1/account/bankaccount_qry", req -> secuFind(st, req, "secuBankAccounts", "bank_no"));
		server.route("/api/secu/v1/entrust/normalentrust_enter", req -> secuEntrust(st, req));
		server.route("/api/secu/v1/query/entrust_qry", req -> secuFind(st, req, "secuEntrusts", null));
		server.route("/api/secu/v1/query/historyentrust_qry", req -> secuHistory(st, req, "secuEntrusts"));
		server.route("/api/secu/v1/query/stockposition_qry", req -> secuFind(st, req, "secuPositions", null));
		server.route("/api/secu/v1/query/business_qry", req -> secuFind(st, req, "secuBusiness", null));
		server.route("/api/secu/v1/query/historybusiness_qry", req -> secuHistory(st, req, "secuBusiness"));
		server.route("/api/secu/v1/bank/banktransfer", req -> secuTransfer(st, req));
		server.route("/api/secu/v1/bank/stocktrans_open", req -> secuTransOpen(st, req));
		server.route("/api/secu/v1/query/enableamount_qry", req -> secuEnableAmount(st, req));
		server.route("/api/secu/v1/quote/real", req -> secuReal(st, req));
	}

	/* ---------------------------------------------------------------- notification counts */

	/** notificationinfo kinds: reply key and the clear types (CountHttp) summed into it. */
	private static final Object[][] COUNT_KINDS = { { "Fans", new int[] { 21 } },
			{ "CommentOfReceive", new int[] { 11 } }, { "AtOfTwitter", new int[] { 1 } },
			{ "AtOfComment", new int[] { 2 } }, { "Simulate", new int[] { 51 } }, { "System", new int[] { 61 } },
			{ "Tie", new int[] { 81 } }, { "IM", new int[] { 91 } }, { "Chat", new int[] { 101 } } };

	private static JsonObject unreadCounts(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		if (isEmpty(userId)) {
			return answer(1, "userId missing");
		}
		JsonObject value = new JsonObject();
		synchronized (st) {
			List<JsonObject> rows = st.find("notifyCounts", "UserId", userId);
			for (Object[] kind : COUNT_KINDS) {
				value.add((String) kind[0], countOf(rows, (int[]) kind[1]));
			}
		}
		return value(value);
	}

	/** Sum of Count over the rows of the types, with the content and date of the newest row. */
	private static JsonObject countOf(List<JsonObject> rows, int... types) {
		int count = 0;
		JsonObject newest = null;
		for (JsonObject row : rows) {
			int type = row.get("Type").getAsInt();
			for (int t : types) {
				if (t == type) {
					count += row.get("Count").getAsInt();
					if (newest == null || str(row, "LastDate").compareTo(str(newest, "LastDate")) > 0) {
						newest = row;
					}
				}
			}
		}
		JsonObject info = new JsonObject();
		info.addProperty("Count", count);
		info.add("LastContent", newest == null ? JsonNull.INSTANCE : newest.get("LastContent"));
		info.add("LastDate", newest == null ? JsonNull.INSTANCE : newest.get("LastDate"));
		return info;
	}

	private static JsonObject clearCount(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		String type = req.get("type");
		if (isEmpty(userId) || isEmpty(type)) {
			return answer(1, "userId or type missing");
		}
		synchronized (st) {
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : st.find("notifyCounts", "UserId", userId)) {
				if (type.equals(str(row, "Type"))) {
					row.addProperty("Count", 0);
					rows.add(row);
				}
			}
			return value(countOf(rows, Integer.parseInt(type)));
		}
	}

	/** One more unread of the type for the user, as the community's writes record them; the clear calls reset it. */
	static void countUp(Store st, JsonElement userId, int type, String content) {
		synchronized (st) {
			JsonObject row = null;
			for (JsonObject r : st.find("notifyCounts", "UserId", userId.getAsString())) {
				row = r.get("Type").getAsInt() == type ? r : row;
			}
			if (row == null) {
				row = new JsonObject();
				row.add("UserId", userId);
				row.addProperty("Type", type);
				row.addProperty("Count", 0);
				st.add("notifyCounts", row);
			}
			row.addProperty("Count", row.get("Count").getAsInt() + 1);
			row.addProperty("LastContent", content);
			row.addProperty("LastDate", PageEndpoints.now());
		}
	}

	private static JsonObject clearAllCounts(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		if (isEmpty(userId)) {
			return answer(1, "userId missing");
		}
		synchronized (st) {
			for (JsonObject row : st.find("notifyCounts", "UserId", userId)) {
				row.addProperty("Count", 0);
			}
		}
		return answer(0, "");
	}

	/* ---------------------------------------------------------------- stock notifications */

	/** Per stock of the user and type: {Key: code, Value: {Count, LastContent, LastDate}} or {Key, Value: count}. */
	private static JsonObject stockNotifications(Store st, StubServer.Request req, boolean withContent) {
		String userId = req.get("userId");
		String type = req.get("notificationType");
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject row : st.find("stockNotifications", "UserId", userId)) {
				if (!str(row, "Type").equals(type)) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.add("Key", row.get("StockCode"));
				if (withContent) {
					JsonObject v = new JsonObject();
					v.add("Count", row.get("Count"));
					v.add("LastContent", row.get("LastContent"));
					v.add("LastDate", row.get("LastDate"));
					item.add("Value", v);
				} else {
					item.add("Value", row.get("Count"));
				}
				list.add(item);
			}
		}
		return value(list);
	}

	private static JsonObject setStockNotification(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		String type = req.get("notificationType");
		String code = req.get("stockCode");
		int count = isEmpty(req.get("count")) ? 0 : Integer.parseInt(req.get("count"));
		int changed = 0;
		synchronized (st) {
			for (JsonObject row : st.find("stockNotifications", "UserId", userId)) {
				if (str(row, "Type").equals(type) && str(row, "StockCode").equals(code)) {
					row.addProperty("Count", count);
					changed++;
				}
			}
		}
		return changed > 0 ? answer(0, "") : answer(1, "no such notification");
	}

	private static JsonObject appMessages(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		String app = req.get("appIdEnum");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject row : st.find("appMessages", "UserId", userId)) {
				if (str(row, "AppId").equals(app)) {
					rows.add(row);
				}
			}
			// 2, the deals of the combs the user follows: each message names its deal's id
			for (JsonObject favor : "2".equals(app) ? st.find("combFavors", "UserId", userId) : new ArrayList<JsonObject>()) {
				for (JsonObject deal : CombEndpoints.deals(st, str(favor, "AccountId"), null)) {
					JsonObject row = new JsonObject();
					row.add("MessageId", deal.get("DealId"));
					row.add("MessageContent", deal.get("DealId"));
					row.add("MessageDate", deal.get("DealDate"));
					rows.add(row);
				}
			}
		}
		sortDesc(rows, "MessageDate");
		return value(page(rows, req.get("nowPage"), req.get("pageSize")));
	}

	private static JsonObject systemMessages(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("systemMessages")) {
				rows.add(e.getAsJsonObject());
			}
		}
		sortDesc(rows, "MsgDate");
		return value(page(rows, req.get("nowPage"), req.get("pageSize")));
	}

	/** Posts about a stock of one kind (1 expert moves, 2 announcements), newest first, from start. */
	private static JsonObject stockNotifyPosts(Store st, StubServer.Request req) {
		String type = req.get("type");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject row : st.find("stockNotifyPosts", "StockCode", req.get("stockCode"))) {
				if (str(row, "Type").equals(type)) {
					rows.add(row);
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b.getAsJsonObject("PropertyInfo"), "PublishTime")
						.compareTo(str(a.getAsJsonObject("PropertyInfo"), "PublishTime"));
			}
		});
		return value(slice(rows, intOf(req.get("start"), 0), intOf(req.get("count"), rows.size())));
	}

	/* ---------------------------------------------------------------- forecasts */

	private static JsonObject setForecast(Store st, StubServer.Request req) {
		String code = req.get("stockCode");
		String forecast = req.get("forecast");
		if (isEmpty(code) || isEmpty(forecast)) {
			return answer(1, "stockCode or forecast missing");
		}
		synchronized (st) {
			JsonObject user = userByToken(st, req.get("token"));
			if (user == null) {
				return answer(1, "请先登录");
			}
			String userId = str(user, "UserId");
			String now = now();
			long next = 1;
			String name = str(QuoteEndpoints.stock(st, code), "Name");
			for (JsonElement e : st.list("forecasts")) {
				JsonObject row = e.getAsJsonObject();
				next = Math.max(next, row.get("ForecastId").getAsLong() + 1);
				if (str(row, "UserId").equals(userId) && str(row, "StockCode").equals(code)) {
					// the open forecast on that stock ends when a new one is made
					if (isEmpty(str(row, "EndTime"))) {
						row.addProperty("EndTime", now);
					}
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("ForecastId", next);
			row.addProperty("UserId", Long.parseLong(userId));
			row.addProperty("StockCode", code);
			row.addProperty("StockName", name);
			row.addProperty("Forecast", Integer.parseInt(forecast));
			row.addProperty("BeginTime", now);
			row.addProperty("EndTime", "");
			row.addProperty("ForecastScore", 0);
			st.add("forecasts", row);
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", String.valueOf(next));
			return answer;
		}
	}

	/** The user's forecasts grouped by stock: summary of the stock with its forecasts newest first. */
	private static List<JsonObject> forecastsByStock(Store st, String userId) {
		Map<String, List<JsonObject>> byStock = new LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject row : st.find("forecasts", "UserId", userId)) {
			String code = str(row, "StockCode");
			if (!byStock.containsKey(code)) {
				byStock.put(code, new ArrayList<JsonObject>());
			}
			byStock.get(code).add(row);
		}
		List<JsonObject> beans = new ArrayList<JsonObject>();
		for (List<JsonObject> rows : byStock.values()) {
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return str(a, "BeginTime").compareTo(str(b, "BeginTime"));
				}
			});
			JsonObject last = rows.get(rows.size() - 1);
			double score = 0;
			JsonArray infos = new JsonArray();
			// newest first, each with its result from the stock's prices
			for (int i = rows.size() - 1; i >= 0; i--) {
				JsonObject info = ForecastEndpoints.judged(st, rows.get(i));
				score += info.get("ForecastScore").getAsDouble();
				infos.add(info);
			}
			JsonObject bean = new JsonObject();
			bean.add("UserId", last.get("UserId"));
			bean.add("StockCode", last.get("StockCode"));
			bean.add("StockName", last.get("StockName"));
			bean.add("CurrentForecast", last.get("Forecast"));
			bean.add("CurrentForecastBeginTime", last.get("BeginTime"));
			bean.addProperty("ForecastScore", score);
			bean.add("ForecastInfos", infos);
			beans.add(bean);
		}
		return beans;
	}

	private static JsonObject forecastOfStock(Store st, StubServer.Request req) {
		synchronized (st) {
			for (JsonObject bean : forecastsByStock(st, req.get("userId"))) {
				if (str(bean, "StockCode").equals(req.get("stockCode"))) {
					return value(bean);
				}
			}
			// none on that stock: its score and no current forecast (a begin time before 2015)
			JsonObject stock = QuoteEndpoints.stock(st, req.get("stockCode"));
			JsonObject bean = new JsonObject();
			bean.addProperty("UserId", intOf(req.get("userId"), 0));
			bean.addProperty("StockCode", req.get("stockCode"));
			bean.addProperty("StockName", stock == null ? "" : str(stock, "Name"));
			bean.addProperty("CurrentForecast", 0);
			bean.addProperty("CurrentForecastBeginTime", "0001-01-01T00:00:00");
			bean.addProperty("ForecastScore", 0);
			bean.add("ForecastInfos", new JsonArray());
			return value(bean);
		}
	}

	private static JsonObject topForecasts(Store st, StubServer.Request req) {
		List<JsonObject> beans;
		synchronized (st) {
			beans = forecastsByStock(st, req.get("userId"));
		}
		Collections.sort(beans, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.get("ForecastScore").getAsDouble(), a.get("ForecastScore").getAsDouble());
			}
		});
		return value(slice(beans, 0, 5));
	}

	private static JsonObject postTimes(Store st, StubServer.Request req) {
		List<String> times = new ArrayList<String>();
		synchronized (st) {
			for (JsonObject row : st.find("userStockPosts", "UserId", req.get("userId"))) {
				if (str(row, "StockCode").equals(req.get("stockCode"))) {
					times.add(str(row, "PublishTime"));
				}
			}
		}
		Collections.sort(times);
		JsonArray list = new JsonArray();
		for (String t : times) {
			list.add(t);
		}
		return value(list);
	}

	/* ---------------------------------------------------------------- hot search */

	/** The hot stocks (seed codes) as topics, the most talked about first: TopicCount the posts about each. */
	private static JsonObject hotStocks(Store st) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject hot : copy(st, "hotStocks")) {
			String code = str(hot, "StockCode");
			JsonObject topic = new JsonObject();
			topic.addProperty("Topic", code);
			topic.addProperty("TopicFormatterName", str(QuoteEndpoints.stock(st, code), "Name"));
			topic.addProperty("TopicCount", MarketEndpoints.postsAbout(st, code));
			rows.add(topic);
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("TopicCount").getAsInt() - a.get("TopicCount").getAsInt();
			}
		});
		return value(slice(rows, 0, rows.size()));
	}

	/** The hot users, leaving out the one asking, each marked whether he (userId) follows them and they him. */
	private static JsonObject hotUsers(Store st, StubServer.Request req) {
		String current = String.valueOf(req.get("userId"));
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.list("hotUsers")) {
				String id = str(e.getAsJsonObject(), "UserId");
				List<JsonObject> users = st.find("users", "UserId", id);
				if (users.isEmpty() || id.equals(current)) {
					continue;
				}
				JsonObject mobile = new JsonObject();
				mobile.addProperty("IsFollow", CommunityEndpoints.follows(st, current, id));
				mobile.addProperty("IsBothFollow", CommunityEndpoints.follows(st, current, id)
						&& CommunityEndpoints.follows(st, id, current));
				JsonObject person = new JsonObject();
				person.add("UserInfo", CommunityEndpoints.userInfo(users.get(0)));
				person.add("PropertyInfoForMobile", mobile);
				list.add(person);
			}
		}
		return value(list);
	}

	/** Up to six hot accounts in a new random order each time, their figures computed as the comb replies do. */
	private static JsonObject hotAccounts(Store st) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("hotAccounts")) {
				for (JsonObject comb : st.find("combs", "AccountId", str(e.getAsJsonObject(), "AccountId"))) {
					JsonObject account = CommunityEndpoints.combInfo(st, comb);
					account.add("UserId", comb.get("UserId"));
					account.addProperty("Subscribers", st.find("combFavors", "AccountId", str(comb, "AccountId")).size());
					rows.add(account);
				}
			}
		}
		Collections.shuffle(rows);
		return value(slice(rows, 0, 6));
	}

	/* ---------------------------------------------------------------- login */

	private static JsonObject loginByEmail(Store st, StubServer.Request req) {
		synchronized (st) {
			for (JsonObject user : st.find("users", "Email", req.get("email"))) {
				if (str(user, "Password").equals(req.get("password"))) {
					return loginValue(user);
				}
			}
		}
		return answer(1, "邮箱或密码错误");
	}

	private static JsonObject registByEmail(Store st, StubServer.Request req) {
		String email = req.get("email");
		String nickName = req.get("nickName");
		if (isEmpty(email) || !email.contains("@")) {
			return answer(1, "邮箱格式不正确");
		}
		if (isEmpty(req.get("password")) || req.get("password").length() < 6) {
			return answer(1, "密码不能少于6位");
		}
		synchronized (st) {
			if (!st.find("users", "Email", email).isEmpty()) {
				return answer(1, "该邮箱已被注册");
			}
			JsonObject refused = checkNickName(st, nickName);
			if (refused != null) {
				return refused;
			}
			JsonObject user = newUser(st, nickName);
			user.addProperty("Email", email);
			user.addProperty("Password", req.get("password"));
			user.addProperty("RegisterChannel", req.get("registerChannel"));
			st.add("users", user);
		}
		return answer(0, "");
	}

	private static JsonObject registByOpenId(Store st, StubServer.Request req) {
		String openType = req.get("openType");
		String openId = req.get("openId");
		if (isEmpty(openType) || isEmpty(openId)) {
			return answer(1, "第三方账号信息不全");
		}
		synchronized (st) {
			if (userByOpenId(st, openType, openId) != null) {
				return answer(1, "该账号已注册");
			}
			JsonObject refused = checkNickName(st, req.get("nickName"));
			if (refused != null) {
				return refused;
			}
			JsonObject user = newUser(st, req.get("nickName"));
			user.addProperty("OpenType", openType);
			user.addProperty("OpenId", openId);
			st.add("users", user);
		}
		return answer(0, "");
	}

	private static JsonObject loginByOpenId(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = userByOpenId(st, req.get("openType"), req.get("openId"));
			if (user != null) {
				return loginValue(user);
			}
		}
		return answer(1, "该账号没有注册");
	}

	private static JsonObject checkNickName(Store st, String nickName) {
		if (isEmpty(nickName)) {
			return answer(1, "昵称不能为空");
		}
		if (!st.find("users", "NickName", nickName).isEmpty()) {
			return answer(1, "该昵称已被使用");
		}
		return null;
	}

	private static JsonObject newUser(Store st, String nickName) {
		long next = 1;
		for (JsonElement e : st.list("users")) {
			next = Math.max(next, e.getAsJsonObject().get("UserId").getAsLong() + 1);
		}
		JsonObject user = new JsonObject();
		user.addProperty("UserId", next);
		user.addProperty("NickName", nickName);
		user.addProperty("Token", UUID.randomUUID().toString());
		return user;
	}

	/** The user of an open id: his own, or one he bound later (UserEndpoints' openIds). */
	static JsonObject userByOpenId(Store st, String openType, String openId) {
		for (JsonObject user : st.find("users", "OpenId", openId)) {
			if (str(user, "OpenType").equals(openType)) {
				return user;
			}
		}
		for (JsonObject bound : st.find("openIds", "OpenId", openId)) {
			if (str(bound, "OpenType").equals(openType)) {
				List<JsonObject> users = st.find("users", "UserId", str(bound, "UserId"));
				return users.isEmpty() ? null : users.get(0);
			}
		}
		return null;
	}

	private static JsonObject loginValue(JsonObject user) {
		JsonObject v = new JsonObject();
		v.add("UserId", user.get("UserId"));
		v.add("NickName", user.get("NickName"));
		v.add("Token", user.get("Token"));
		return value(v);
	}

	private static JsonObject userByToken(Store st, String token) {
		if (isEmpty(token)) {
			return null;
		}
		List<JsonObject> users = st.find("users", "Token", token);
		return users.isEmpty() ? null : users.get(0);
	}

	/* ---------------------------------------------------------------- pictures */

	private static JsonObject uploadImage(Store st, StubServer.Request req) {
		String data = req.get("filebase64");
		String userId = req.get("userId");
		if (isEmpty(data) || isEmpty(userId)) {
			return answer(1, "没有图片");
		}
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			return answer(1, "图片格式不正确");
		}
		// a JPEG starts with FF D8
		if (bytes.length < 2 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) {
			return answer(1, "图片格式不正确");
		}
		synchronized (st) {
			String type = isEmpty(req.get("type")) ? "other" : req.get("type");
			String name = type + "/" + userId + "_" + (st.list("images").size() + 1) + ".jpg";
			JsonObject image = new JsonObject();
			image.addProperty("Name", name);
			image.addProperty("UserId", userId);
			image.addProperty("Type", type);
			image.addProperty("Size", bytes.length);
			st.add("images", image);
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", name);
			return answer;
		}
	}

	private static JsonObject setUserImage(Store st, StubServer.Request req) {
		synchronized (st) {
			if (st.find("images", "Name", req.get("imageUrl")).isEmpty()) {
				return answer(1, "图片不存在");
			}
			List<JsonObject> users = st.find("users", "UserId", req.get("userId"));
			if (users.isEmpty()) {
				return answer(1, "用户不存在");
			}
			users.get(0).addProperty("ImageUrl", req.get("imageUrl"));
		}
		return answer(0, "");
	}

	/* ---------------------------------------------------------------- WeChat */

	private static JsonObject wxAccessToken(Store st, StubServer.Request req) {
		synchronized (st) {
			// This check only wants a known code and any non-empty appid. It never looks at the
			// secret or grant_type, which WeChat checks. The code is not used up either, so it can
			// be redeemed again and again, while WeChat takes an authorization code only once and
			// only for a short time.
			List<JsonObject> codes = st.find("wxAuthCodes", "code", req.get("code"));
			if (codes.isEmpty() || isEmpty(req.get("appid"))) {
				return wxError(40029, "invalid code");
			}
			JsonObject auth = codes.get(0);
			JsonObject token = new JsonObject();
			token.addProperty("access_token", UUID.randomUUID().toString());
			// The expires_in of 7200 is only a figure here, because tokens kept in wxTokens never
			// expire in this stub. WeChat's access token does stop working after that many
			// seconds.
			token.addProperty("expires_in", 7200);
			token.addProperty("refresh_token", UUID.randomUUID().toString());
			token.add("openid", auth.get("openid"));
			// The scope is always snsapi_userinfo in this stub, while WeChat reports the scope the
			// user actually authorized, which may be snsapi_base.
			token.addProperty("scope", "snsapi_userinfo");
			token.add("unionid", auth.get("unionid"));
			st.add("wxTokens", token);
			return token;
		}
	}

	private static JsonObject wxUserInfo(Store st, StubServer.Request req) {
		synchronized (st) {
			// A token is taken here whatever its age, and the lang parameter that WeChat reads is
			// ignored.
			for (JsonObject token : st.find("wxTokens", "access_token", req.get("access_token"))) {
				if (str(token, "openid").equals(req.get("openid"))) {
					JsonObject user = st.find("wxAuthCodes", "openid", req.get("openid")).get(0).deepCopy();
					user.remove("code");
					return user;
				}
			}
		}
		return wxError(40001, "invalid credential, access_token is invalid or not latest");
	}

	private static JsonObject wxError(int code, String msg) {
		JsonObject error = new JsonObject();
		error.addProperty("errcode", code);
		error.addProperty("errmsg", msg);
		return error;
	}

	/* ---------------------------------------------------------------- broker */

	private static JsonObject secuToken(Store st, StubServer.Request req) {
		JsonObject token = new JsonObject();
		token.addProperty("access_token", UUID.randomUUID().toString());
		token.addProperty("token_type", "Bearer");
		token.addProperty("expires_in", 86400);
		synchronized (st) {
			if ("password".equals(req.get("grant_type"))) {
				JsonObject account = null;
				for (JsonObject a : st.find("secuAccounts", "account_content", req.get("account_content"))) {
					if (str(a, "password").equals(req.get("password"))) {
						account = a;
					}
				}
				if (account == null) {
					return secuError("-1", "账号或密码错误");
				}
				JsonObject kept = new JsonObject();
				kept.add("access_token", token.get("access_token"));
				kept.add("account_content", account.get("account_content"));
				st.add("secuTokens", kept);
			} else if ("client_credentials".equals(req.get("grant_type"))) {
				JsonObject kept = new JsonObject();
				kept.add("access_token", token.get("access_token"));
				st.add("secuPublicTokens", kept);
			} else {
				return secuError("-2", "unsupported grant_type");
			}
		}
		return token;
	}

	/** The account of a private token, or null. */
	private static String secuAccount(Store st, StubServer.Request req) {
		List<JsonObject> tokens = st.find("secuTokens", "access_token", req.get("access_token"));
		return tokens.isEmpty() ? null : str(tokens.get(0), "account_content");
	}

	/** The account's rows of a list (and of the key's value, when a key is given). */
	private static JsonObject secuFind(Store st, StubServer.Request req, String list, String key) {
		synchronized (st) {
			String account = secuAccount(st, req);
			if (account == null) {
				return secuError("-3", "令牌无效，请重新登录");
			}
			JsonArray data = new JsonArray();
			for (JsonObject row : st.find(list, "account_content", account)) {
				if (key == null || str(row, key).equals(req.get(key))) {
					data.add(row);
				}
			}
			return secuData(data);
		}
	}

	/** History between start_date and end_date (yyyyMMdd) on the rows' init_date. */
	private static JsonObject secuHistory(Store st, StubServer.Request req, String list) {
		synchronized (st) {
			String account = secuAccount(st, req);
			if (account == null) {
				return secuError("-3", "令牌无效，请重新登录");
			}
			String from = isEmpty(req.get("start_date")) ? "" : req.get("start_date");
			String to = isEmpty(req.get("end_date")) ? "99999999" : req.get("end_date");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject row : st.find(list, "account_content", account)) {
				String date = str(row, "init_date");
				if (date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
					rows.add(row);
				}
			}
			int count = intOf(req.get("request_num"), rows.size());
			return secuData(slice(rows, intOf(req.get("position_str"), 0), count));
		}
	}

	/**
	 * An order checked against the account's cash (buy) or free shares (sell), filled at once at the last price when
	 * its limit reaches it (entrust_status "8", a deal, cash and position moved), else kept open ("2") with a buy's
	 * money frozen.
	 */
	private static JsonObject secuEntrust(Store st, StubServer.Request req) {
		synchronized (st) {
			String account = secuAccount(st, req);
			if (account == null) {
				return secuError("-3", "令牌无效，请重新登录");
			}
			JsonObject cash = st.find("secuAccounts", "account_content", account).get(0);
			String code = req.get("stock_code");
			boolean buy = "1".equals(req.get("entrust_bs"));
			double price = num(req.get("entrust_price"));
			long amount = (long) num(req.get("entrust_amount"));
			if (price <= 0 || amount <= 0) {
				return secuError("-5", "委托价格或数量不正确");
			}
			JsonObject position = null;
			for (JsonObject p : st.find("secuPositions", "account_content", account)) {
				if (str(p, "stock_code").equals(code)) {
					position = p;
				}
			}
			if (buy && amount * price > cash.get("enable_balance").getAsDouble()) {
				return secuError("-6", "可用资金不足");
			}
			if (!buy && amount > (position == null ? 0 : position.get("current_amount").getAsLong()) - openSells(st, account, code)) {
				return secuError("-7", "可卖数量不足");
			}
			double last = secuLastPrice(st, code, position);
			boolean filled = last > 0 && (buy ? price >= last : price <= last);
			JsonObject row = new JsonObject();
			row.addProperty("account_content", account);
			row.addProperty("entrust_no", String.valueOf(st.list("secuEntrusts").size() + 1));
			row.addProperty("init_date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
			for (String key : new String[] { "exchange_type", "stock_account", "stock_code", "entrust_amount",
					"entrust_price", "entrust_bs", "entrust_prop" }) {
				row.addProperty(key, req.get(key));
			}
			row.addProperty("entrust_status", filled ? "8" : "2");
			st.add("secuEntrusts", row);
			if (filled) {
				if (position == null) {
					position = new JsonObject();
					position.addProperty("account_content", account);
					position.addProperty("stock_code", code);
					position.addProperty("current_amount", 0);
					position.addProperty("cost_price", 0);
					st.add("secuPositions", position);
				}
				long held = position.get("current_amount").getAsLong();
				long now = buy ? held + amount : held - amount;
				if (buy) {
					position.addProperty("cost_price", (held * position.get("cost_price").getAsDouble() + amount * last) / now);
				}
				position.addProperty("current_amount", now);
				position.addProperty("last_price", last);
				cash.addProperty("enable_balance", cash.get("enable_balance").getAsDouble() + (buy ? -amount : amount) * last);
				JsonObject deal = new JsonObject();
				deal.addProperty("account_content", account);
				deal.addProperty("init_date", str(row, "init_date"));
				deal.addProperty("stock_code", code);
				deal.addProperty("stock_name", str(position, "stock_name"));
				deal.addProperty("entrust_bs", req.get("entrust_bs"));
				deal.addProperty("business_amount", amount);
				deal.addProperty("business_price", last);
				st.add("secuBusiness", deal);
			} else if (buy) {
				cash.addProperty("enable_balance", cash.get("enable_balance").getAsDouble() - amount * price);
			}
			JsonArray data = new JsonArray();
			data.add(row);
			return secuData(data);
		}
	}

	/** Shares of the code in the account's open sell orders. */
	private static long openSells(Store st, String account, String code) {
		long amount = 0;
		for (JsonObject e : st.find("secuEntrusts", "account_content", account)) {
			if ("2".equals(str(e, "entrust_status")) && "2".equals(str(e, "entrust_bs")) && str(e, "stock_code").equals(code)) {
				amount += (long) num(str(e, "entrust_amount"));
			}
		}
		return amount;
	}

	/** The broker's last price of a code (its quote as CODE.market), else the position's. */
	private static double secuLastPrice(Store st, String code, JsonObject position) {
		for (JsonElement e : st.list("secuQuotes")) {
			if (str(e.getAsJsonObject(), "prod_code").startsWith(code + ".")) {
				return e.getAsJsonObject().get("last_px").getAsDouble();
			}
		}
		return position == null || !position.has("last_price") ? 0 : position.get("last_price").getAsDouble();
	}

	/**
	 * Money in ("1", bank to securities) needs the bank account's password, money out ("2") the fund password and
	 * enough cash; the amount moves the account's enable_balance.
	 */
	private static JsonObject secuTransfer(Store st, StubServer.Request req) {
		synchronized (st) {
			String account = secuAccount(st, req);
			if (account == null) {
				return secuError("-3", "令牌无效，请重新登录");
			}
			JsonObject cash = st.find("secuAccounts", "account_content", account).get(0);
			JsonObject bank = null;
			for (JsonObject b : st.find("secuBankAccounts", "account_content", account)) {
				if (str(b, "bank_no").equals(req.get("bank_no"))) {
					bank = b;
				}
			}
			double money = num(req.get("occur_balance"));
			boolean in = "1".equals(req.get("transfer_direction"));
			if (bank == null || money <= 0) {
				return secuError("-8", "银行或转账金额不正确");
			} else if (in && !str(bank, "bank_password").equals(req.get("bank_password"))) {
				return secuError("-9", "银行密码错误");
			} else if (!in && !str(cash, "fund_password").equals(req.get("fund_password"))) {
				return secuError("-10", "资金密码错误");
			} else if (!in && money > cash.get("enable_balance").getAsDouble()) {
				return secuError("-6", "可用资金不足");
			}
			cash.addProperty("enable_balance", cash.get("enable_balance").getAsDouble() + (in ? money : -money));
			JsonObject row = new JsonObject();
			row.addProperty("account_content", account);
			row.addProperty("entrust_no", String.valueOf(st.list("secuTransfers").size() + 1));
			for (String key : new String[] { "bank_no", "money_type", "transfer_direction", "occur_balance" }) {
				row.addProperty(key, req.get(key));
			}
			st.add("secuTransfers", row);
			JsonArray data = new JsonArray();
			data.add(row);
			return secuData(data);
		}
	}

	/** Whether the request carries a public token that this broker gave out. */
	private static boolean secuPublic(Store st, StubServer.Request req) {
		return !st.find("secuPublicTokens", "access_token", req.get("access_token")).isEmpty();
	}

	private static JsonObject secuTransOpen(Store st, StubServer.Request req) {
		if (!secuPublic(st, req)) {
			return secuError("-3", "令牌无效");
		}
		if (isEmpty(req.get("id_no")) || isEmpty(req.get("bank_account"))) {
			return secuError("-4", "证件号码或银行账号为空");
		}
		synchronized (st) {
			JsonObject row = new JsonObject();
			row.addProperty("serial_no", String.valueOf(st.list("secuTransOpens").size() + 1));
			for (String key : new String[] { "bank_no", "bank_account", "company_account", "id_kind", "id_no",
					"holder_name" }) {
				row.addProperty(key, req.get(key));
			}
			st.add("secuTransOpens", row);
			JsonArray data = new JsonArray();
			data.add(row);
			return secuData(data);
		}
	}

	/** Shares (whole lots of 100) the account's enable_balance buys at entrust_price. */
	private static JsonObject secuEnableAmount(Store st, StubServer.Request req) {
		synchronized (st) {
			String account = secuAccount(st, req);
			if (account == null) {
				return secuError("-3", "令牌无效，请重新登录");
			}
			double price = Double.parseDouble(isEmpty(req.get("entrust_price")) ? "0" : req.get("entrust_price"));
			if (price <= 0) {
				return secuError("-5", "委托价格不正确");
			}
			double balance = st.find("secuAccounts", "account_content", account).get(0).get("enable_balance")
					.getAsDouble();
			long amount = (long) (balance / price / 100) * 100;
			JsonObject row = new JsonObject();
			row.addProperty("enable_amount", String.valueOf(amount));
			JsonArray data = new JsonArray();
			data.add(row);
			return secuData(data);
		}
	}

	private static JsonObject secuReal(Store st, StubServer.Request req) {
		JsonArray data = new JsonArray();
		synchronized (st) {
			if (!secuPublic(st, req)) {
				return secuError("-3", "令牌无效");
			}
			for (JsonObject row : st.find("secuQuotes", "prod_code", req.get("en_prod_code"))) {
				data.add(row);
			}
		}
		return secuData(data);
	}

	private static JsonObject secuData(Object rows) {
		JsonArray data;
		if (rows instanceof JsonArray) {
			data = (JsonArray) rows;
		} else {
			data = new JsonArray();
			for (Object o : (List<?>) rows) {
				data.add((JsonElement) o);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}

	private static JsonObject secuError(String no, String info) {
		JsonObject error = new JsonObject();
		error.addProperty("error_no", no);
		error.addProperty("error_info", info);
		return error;
	}

	/* ---------------------------------------------------------------- helpers */

	private static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static JsonObject value(Object value) {
		JsonObject answer = answer(0, "");
		if (value instanceof List) {
			JsonArray list = new JsonArray();
			for (Object o : (List<?>) value) {
				list.add((JsonElement) o);
			}
			answer.add("Value", list);
		} else {
			answer.add("Value", (JsonElement) value);
		}
		return answer;
	}

	private static List<JsonObject> copy(Store st, String list) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list(list)) {
				rows.add(e.getAsJsonObject().deepCopy());
			}
		}
		return rows;
	}

	private static void sortDesc(List<JsonObject> rows, final String field) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, field).compareTo(str(a, field));
			}
		});
	}

	/** Page nowPage (from 1) of pageSize rows. */
	private static List<JsonObject> page(List<JsonObject> rows, String nowPage, String pageSize) {
		int size = intOf(pageSize, rows.size());
		int from = (Math.max(intOf(nowPage, 1), 1) - 1) * size;
		return slice(rows, from, size);
	}

	private static List<JsonObject> slice(List<JsonObject> rows, int from, int count) {
		List<JsonObject> part = new ArrayList<JsonObject>();
		for (int i = Math.max(from, 0); i < rows.size() && part.size() < count; i++) {
			part.add(rows.get(i));
		}
		return part;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}
}
