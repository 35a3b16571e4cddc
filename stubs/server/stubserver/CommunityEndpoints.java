/*
 * The community endpoints of the stand-in server: what the main menu's comb, message, my and wealth
 * tabs load when they open.
 * - comb tab (UserCombHttp, CombInfoHttp): a user's own combs, the combs a user follows or the combs of given
 *   ids, the hot (recommended) combs, and a user's best match rank. A comb's assets, position and yields are
 *   computed from its cash and its stocks (seed keys combs, combStocks); its last deal from combDeals; who
 *   follows it from combFavors. Yields are in 1/100 percent, as the adapters divide by 100.
 * - message tab (MessageHttp): the unread talks of the user of the token: one per sender of unread
 *   imMessages, and one per msgSenders account (the app's built-in @/comment/comb/talk ids) whose
 *   notifyCounts types have a count; and the user info of ids. isClear marks the private messages read.
 * - my tab (PersonHttp, UserOpeHttp): a user with his fans, follows (seed key follows) and posts counted;
 *   the bindings (email, mobile, open id) of the user of the token.
 * - wealth tab (PageHttp): the feed of a user (his posts and those of whom he follows, seed key posts),
 *   newest first and paged by start and count; how many feed posts are newer than a post; posts of ids.
 * - news tab (PageHttp): the hot posts, everyone's posts the most liked and commented first, paged the same way.
 * Replies are {"Code":0,"Msg":"","Value":...}, or a non-zero Code with a Msg when the request lacks what
 * it needs. Users come from the store's "users" (shared with DataEndpoints), known by userId or by token.
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CommunityEndpoints {

	private CommunityEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		// comb tab
		server.route("/api/simstock/accountinfoswithadditioninfobyuserid", req -> ownCombs(st, req));
		server.route("/api/favoraccount/getfavoraccountuserforwebwithlastdealinfo", req -> favorCombs(st, req));
		server.route("/api/simstock/accountinfoscardwithadditioninfowithlastdealinfobyaccountids",
				req -> combsOfIds(st, req));
		server.route("/api/simstock/dealinfoswithaccountinfosforwebbyhot/", req -> hotCombs(st));
		server.route("/api/simstockrank/getbestmatchrankyield", req -> bestRank(st, req));
		// message tab
		server.route("/api/im/msg/getsunreadtalk/", req -> unreadTalks(st, req));
		server.route("/api/community/user/getuserinfo/", req -> userInfos(st, req));
		// my tab
		server.route("/api/mobile/community/user/getuserinfo", req -> persons(st, req));
		server.route("/api/mobile/passport/passportinfo", req -> bindings(st, req));
		// wealth tab
		server.route("/api/mobile/community/userfeed/gets", req -> feed(st, req));
		server.route("/api/mobile/community/userfeed/getbeforecount/", req -> newerCount(st, req));
		server.route("/api/Community/UserTwitter/GetsByUserIds", req -> postsOfUsers(st, req));
		// news tab
		server.route("/api/mobile/community/twitterhot/gets", req -> hotPosts(st, req));
	}

	/* ---------------------------------------------------------------- combs */

	private static JsonObject ownCombs(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		if (isEmpty(userId)) {
			return answer(1, "userId missing");
		}
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject comb : st.find("combs", "UserId", userId)) {
				list.add(combInfo(st, comb));
			}
		}
		return value(list);
	}

	/** The combs the user follows, each with its last deal; IsFavorSpecial from the follow. */
	private static JsonObject favorCombs(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		if (isEmpty(userId)) {
			return answer(1, "userid missing");
		}
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject favor : st.find("combFavors", "UserId", userId)) {
				JsonObject comb = first(st.find("combs", "AccountId", str(favor, "AccountId")));
				if (comb != null) {
					JsonObject card = combCard(st, comb);
					card.getAsJsonObject("M1").addProperty("IsFavorSpecial", favor.has("Special")
							&& favor.get("Special").getAsBoolean());
					list.add(card);
				}
			}
		}
		return value(list);
	}

	private static JsonObject combsOfIds(Store st, StubServer.Request req) {
		String ids = req.get("accountIds");
		if (isEmpty(ids)) {
			return answer(1, "accountIds missing");
		}
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (String id : ids.split(",")) {
				JsonObject comb = first(st.find("combs", "AccountId", id.trim()));
				if (comb != null) {
					list.add(combCard(st, comb));
				}
			}
		}
		return value(list);
	}

	/** Open combs that have dealt, the most followed first, then by month yield. */
	private static JsonObject hotCombs(final Store st) {
		List<JsonObject> cards = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("combs")) {
				JsonObject comb = e.getAsJsonObject();
				if (intOf(str(comb, "AccountLockStatus"), 0) == 0 && lastDeal(st, comb) != null) {
					JsonObject card = combCard(st, comb);
					card.addProperty("Favors", st.find("combFavors", "AccountId", str(comb, "AccountId")).size());
					cards.add(card);
				}
			}
		}
		Collections.sort(cards, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = b.get("Favors").getAsInt() - a.get("Favors").getAsInt();
				if (c != 0) {
					return c;
				}
				return Double.compare(b.getAsJsonObject("M1").get("YieldMonth").getAsDouble(),
						a.getAsJsonObject("M1").get("YieldMonth").getAsDouble());
			}
		});
		JsonArray list = new JsonArray();
		for (JsonObject card : cards) {
			card.remove("Favors");
			list.add(card);
		}
		return value(list);
	}

	/** The user's comb with the best rank in its match; rank by total yield among the match's combs. */
	private static JsonObject bestRank(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		JsonObject best = null;
		synchronized (st) {
			for (JsonObject comb : st.find("combs", "UserId", userId)) {
				JsonObject info = combInfo(st, comb);
				int rank = 1;
				for (JsonObject other : st.find("combs", "MatchId", str(comb, "MatchId"))) {
					if (combInfo(st, other).get("Yield").getAsDouble() > info.get("Yield").getAsDouble()) {
						rank++;
					}
				}
				if (best == null || rank < best.get("Rank").getAsInt()) {
					best = new JsonObject();
					for (String key : new String[] { "MatchId", "AccountId", "AccountName", "Yield", "YieldDay",
							"YieldWeek", "YieldMonth", "ShipmentSpace", "AccountAssets" }) {
						best.add(key, info.get(key));
					}
					best.addProperty("GainAmount", info.get("AccountAssets").getAsDouble()
							- comb.get("InitMoney").getAsDouble());
					best.addProperty("Rank", rank);
					best.add("Day", info.get("LastOperatingDate"));
				}
			}
		}
		return best == null ? answer(1, "no comb in a match") : value(best);
	}

	/** A comb as the lists read it (CombOptionalBean), its figures computed from cash and stocks. */
	static JsonObject combInfo(Store st, JsonObject comb) {
		double market = 0;
		for (JsonObject stock : st.find("combStocks", "AccountId", str(comb, "AccountId"))) {
			market += stock.get("StockCount").getAsDouble() * stock.get("Price").getAsDouble();
		}
		double assets = comb.get("Cash").getAsDouble() + market;
		JsonObject info = new JsonObject();
		info.add("MatchId", comb.get("MatchId"));
		info.add("MatchName", comb.get("MatchName"));
		info.add("AccountId", comb.get("AccountId"));
		info.add("AccountName", comb.get("AccountName"));
		info.addProperty("Yield", gain(assets, comb.get("InitMoney").getAsDouble()));
		info.addProperty("YieldDay", gain(assets, comb.get("DayStartAssets").getAsDouble()));
		info.addProperty("YieldWeek", gain(assets, comb.get("WeekStartAssets").getAsDouble()));
		info.addProperty("YieldMonth", gain(assets, comb.get("MonthStartAssets").getAsDouble()));
		info.add("AccountLockStatus", comb.get("AccountLockStatus"));
		JsonObject deal = lastDeal(st, comb);
		info.addProperty("LastOperatingDate", deal == null ? "" : str(deal, "DealDate"));
		info.add("UserInfo", userInfo(first(st.find("users", "UserId", str(comb, "UserId")))));
		info.addProperty("ShipmentSpace", assets == 0 ? 0 : Math.round(market / assets * 10000));
		info.addProperty("AccountAssets", assets);
		info.add("AccountMoney", comb.get("Cash"));
		info.add("RecommendReason", comb.get("RecommendReason"));
		return info;
	}

	/** A comb with its last deal and its owner's level and rank (CombHotBean: M1, M2, M3). */
	static JsonObject combCard(Store st, JsonObject comb) {
		JsonObject card = new JsonObject();
		card.add("M1", combInfo(st, comb));
		JsonObject deal = lastDeal(st, comb);
		if (deal != null) {
			JsonObject m2 = new JsonObject();
			for (String key : new String[] { "DealType", "DealDate", "StockCode", "StockName", "StockCount",
					"StockPrice", "Turnover" }) {
				m2.add(key, deal.get(key));
			}
			m2.addProperty("DealAmount", deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble());
			card.add("M2", m2);
		}
		JsonObject owner = first(st.find("users", "UserId", str(comb, "UserId")));
		JsonArray m3 = new JsonArray();
		m3.add(str(owner, "StockLevel"));
		m3.add(str(owner, "StockRank"));
		card.add("M3", m3);
		return card;
	}

	private static JsonObject lastDeal(Store st, JsonObject comb) {
		JsonObject last = null;
		for (JsonObject deal : st.find("combDeals", "AccountId", str(comb, "AccountId"))) {
			if (last == null || str(deal, "DealDate").compareTo(str(last, "DealDate")) > 0) {
				last = deal;
			}
		}
		return last;
	}

	/** Gain over the base in 1/100 percent: 1084000 on 1000000 gives 840. */
	static long gain(double assets, double base) {
		return base == 0 ? 0 : Math.round((assets - base) / base * 10000);
	}

	/* ---------------------------------------------------------------- messages */

	/**
	 * Map of sender id to talk (MsgTalkBean): the user's unread private messages grouped by sender, and the
	 * built-in senders whose notification types have a count. With isClear the private messages become read.
	 */
	private static JsonObject unreadTalks(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "token invalid");
		}
		String userId = str(user, "UserId");
		Map<String, JsonObject> talks = new LinkedHashMap<String, JsonObject>();
		synchronized (st) {
			for (JsonObject msg : st.find("imMessages", "ToUserId", userId)) {
				if (msg.get("Read").getAsBoolean()) {
					continue;
				}
				String from = str(msg, "FromUserId");
				JsonObject talk = talks.get(from);
				if (talk == null) {
					talk = talk(msg.get("FromUserId").getAsLong(), 0, "", "");
					talks.put(from, talk);
				}
				talk.addProperty("UnReadCount", talk.get("UnReadCount").getAsInt() + 1);
				if (str(msg, "CreateTime").compareTo(str(talk, "CreateTime")) >= 0) {
					talk.add("Intro", msg.get("Content"));
					talk.add("CreateTime", msg.get("CreateTime"));
					talk.add("LastIMMsgId", msg.get("MsgId"));
				}
				if ("true".equals(req.get("isClear"))) {
					msg.addProperty("Read", true);
				}
			}
			List<JsonObject> counts = st.find("notifyCounts", "UserId", userId);
			for (JsonElement e : st.list("msgSenders")) {
				JsonObject sender = e.getAsJsonObject();
				JsonObject talk = talk(sender.get("UserId").getAsLong(), 0, "", "");
				for (JsonElement type : sender.getAsJsonArray("Types")) {
					for (JsonObject count : counts) {
						if (str(count, "Type").equals(type.getAsString()) && count.get("Count").getAsInt() > 0) {
							talk.addProperty("UnReadCount", talk.get("UnReadCount").getAsInt()
									+ count.get("Count").getAsInt());
							if (str(count, "LastDate").compareTo(str(talk, "CreateTime")) >= 0) {
								talk.add("Intro", count.get("LastContent"));
								talk.add("CreateTime", count.get("LastDate"));
							}
						}
					}
				}
				if (talk.get("UnReadCount").getAsInt() > 0) {
					talks.put(str(sender, "UserId"), talk);
				}
			}
		}
		JsonObject map = new JsonObject();
		for (Map.Entry<String, JsonObject> talk : talks.entrySet()) {
			map.add(talk.getKey(), talk.getValue());
		}
		return value(map);
	}

	private static JsonObject talk(long otherUserId, int unread, String intro, String time) {
		JsonObject talk = new JsonObject();
		talk.addProperty("OtherUserId", otherUserId);
		talk.addProperty("UnReadCount", unread);
		talk.addProperty("Intro", intro);
		talk.addProperty("CreateTime", time);
		talk.addProperty("LastIMMsgId", 0);
		return talk;
	}

	/** Map of id to UserInfo for the ids known among the users and the built-in senders. */
	private static JsonObject userInfos(Store st, StubServer.Request req) {
		String ids = req.get("userIds");
		if (isEmpty(ids)) {
			return answer(1, "userIds missing");
		}
		JsonObject map = new JsonObject();
		synchronized (st) {
			for (String id : ids.split(",")) {
				JsonObject user = first(st.find("users", "UserId", id.trim()));
				if (user == null) {
					user = first(st.find("msgSenders", "UserId", id.trim()));
				}
				if (user != null) {
					map.add(id.trim(), userInfo(user));
				}
			}
		}
		return value(map);
	}

	/* ---------------------------------------------------------------- users */

	/** PersonBean per id: the user, his fans, follows and posts counted, and whether currentUserId follows him. */
	static JsonObject persons(Store st, StubServer.Request req) {
		String ids = req.get("userIds");
		if (isEmpty(ids)) {
			return answer(1, "userIds missing");
		}
		String current = req.get("currentUserId");
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (String id : ids.split(",")) {
				JsonObject user = first(st.find("users", "UserId", id.trim()));
				if (user == null) {
					continue;
				}
				JsonObject property = new JsonObject();
				property.addProperty("FansCount", st.find("follows", "FollowUserId", id.trim()).size());
				property.addProperty("FollowCount", st.find("follows", "UserId", id.trim()).size());
				property.addProperty("TwitterCount", st.find("posts", "UserId", id.trim()).size());
				JsonObject mobile = new JsonObject();
				mobile.addProperty("IsFollow", follows(st, current, id.trim()));
				mobile.addProperty("IsBothFollow", follows(st, current, id.trim()) && follows(st, id.trim(), current));
				JsonObject person = new JsonObject();
				person.add("UserInfo", userInfo(user));
				person.add("PropertyInfo", property);
				person.add("PropertyInfoForMobile", mobile);
				list.add(person);
			}
		}
		return value(list);
	}

	/** The bindings of the user of the token: M1 email, M2 mobile, M3 open ids, each under "Value". */
	private static JsonObject bindings(Store st, StubServer.Request req) {
		JsonObject user;
		synchronized (st) {
			user = first(st.find("users", "Token", req.get("token")));
		}
		if (user == null) {
			return answer(1, "token invalid");
		}
		JsonObject email = new JsonObject();
		email.addProperty("Email", str(user, "Email"));
		email.addProperty("EmailVerified", intOf(str(user, "EmailVerified"), 0));
		JsonObject mobile = new JsonObject();
		mobile.addProperty("Mobile", str(user, "Mobile"));
		JsonArray opens = new JsonArray();
		if (!isEmpty(str(user, "OpenId"))) {
			JsonObject open = new JsonObject();
			open.addProperty("OpenType", intOf(str(user, "OpenType"), 0));
			open.add("OpenId", user.get("OpenId"));
			opens.add(open);
		}
		synchronized (st) {
			for (JsonObject bound : st.find("openIds", "UserId", str(user, "UserId"))) {
				JsonObject open = new JsonObject();
				open.addProperty("OpenType", intOf(str(bound, "OpenType"), 0));
				open.add("OpenId", bound.get("OpenId"));
				opens.add(open);
			}
		}
		JsonObject value = new JsonObject();
		value.add("M1", wrap(email));
		value.add("M2", wrap(mobile));
		value.add("M3", wrap(opens));
		return value(value);
	}

	/* ---------------------------------------------------------------- posts */

	private static JsonObject feed(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		if (isEmpty(userId)) {
			return answer(1, "userId missing");
		}
		synchronized (st) {
			return value(page(posts(st, feedOf(st, userId)), req));
		}
	}

	/** Posts of the feed of the token's user (of everyone without one) newer than currentTwitterId. */
	private static JsonObject newerCount(Store st, StubServer.Request req) {
		if (isEmpty(req.get("currentTwitterId"))) {
			return answer(1, "currentTwitterId missing");
		}
		long current = Long.parseLong(req.get("currentTwitterId"));
		int count = 0;
		synchronized (st) {
			JsonObject user = userOf(st, req);
			List<String> authors = user == null ? null : feedOf(st, str(user, "UserId"));
			for (JsonElement e : st.list("posts")) {
				JsonObject post = e.getAsJsonObject();
				if (post.get("TwitterId").getAsLong() > current
						&& (authors == null || authors.contains(str(post, "UserId")))) {
					count++;
				}
			}
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", count);
		return answer;
	}

	private static JsonObject postsOfUsers(Store st, StubServer.Request req) {
		String ids = req.get("userIds");
		if (isEmpty(ids)) {
			return answer(1, "userIds missing");
		}
		List<String> authors = new ArrayList<String>();
		for (String id : ids.split(",")) {
			authors.add(id.trim());
		}
		JsonObject value = new JsonObject();
		synchronized (st) {
			value.add("Lists", page(posts(st, authors), req));
		}
		return value(value);
	}

	/** The user and those he follows. */
	private static List<String> feedOf(Store st, String userId) {
		List<String> authors = new ArrayList<String>();
		authors.add(userId);
		for (JsonObject follow : st.find("follows", "UserId", userId)) {
			authors.add(str(follow, "FollowUserId"));
		}
		return authors;
	}

	/** Everyone's posts, by likes plus comments, most first (newest first among equals). */
	private static JsonObject hotPosts(Store st, StubServer.Request req) {
		synchronized (st) {
			List<String> authors = new ArrayList<String>();
			for (JsonElement e : st.list("posts")) {
				authors.add(str(e.getAsJsonObject(), "UserId"));
			}
			List<JsonObject> rows = posts(st, authors);
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Long.compare(heat(b), heat(a));
				}
			});
			return value(page(rows, req));
		}
	}

	private static long heat(JsonObject weibo) {
		JsonObject property = weibo.getAsJsonObject("PropertyInfo");
		return property.get("GoodCount").getAsLong() + property.get("CommentCount").getAsLong();
	}

	/** The authors' posts as the lists read them (WeiboInfoBean), newest first. */
	static List<JsonObject> posts(Store st, List<String> authors) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("posts")) {
			JsonObject post = e.getAsJsonObject();
			if (authors.contains(str(post, "UserId"))) {
				rows.add(post);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("TwitterId").getAsLong(), a.get("TwitterId").getAsLong());
			}
		});
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject post : rows) {
			list.add(weibo(st, post));
		}
		return list;
	}

	/**
	 * A post as the lists read it (WeiboInfoBean); a repost carries the post it passes on, a post written from a
	 * stock's screen its author's card on the stock (PostCardInfo).
	 */
	static JsonObject weibo(Store st, JsonObject post) {
		{
			JsonObject user = first(st.find("users", "UserId", str(post, "UserId")));
			JsonObject property = new JsonObject();
			for (String key : new String[] { "CommentCount", "GoodCount", "BadCount", "TwitterType", "ComeFrom",
					"Attachment", "PublishTime" }) {
				property.add(key, post.get(key));
			}
			property.add("UpdateTime", post.get("PublishTime"));
			JsonObject content = new JsonObject();
			content.add("Title", post.get("Title"));
			content.add("Content", post.get("Content"));
			JsonObject weibo = new JsonObject();
			weibo.add("TwitterId", post.get("TwitterId"));
			weibo.add("UserInfo", userInfo(user));
			weibo.add("PropertyInfo", property);
			weibo.add("ContentInfo", content);
			weibo.addProperty("UserStockLevel", intOf(str(user, "StockLevel"), 0));
			weibo.addProperty("UserStockRank", intOf(str(user, "StockRank"), 0));
			if (!isEmpty(str(post, "PostFromStockCode"))) {
				weibo.add("PostCardInfo", QuoteEndpoints.postCard(st, post, str(post, "PostFromStockCode"), "posts"));
			}
			JsonObject org = first(st.find("posts", "TwitterId", str(post, "OrgTwitterId")));
			if (org != null) {
				weibo.add("OrgTwitter", weibo(st, org));
			}
			return weibo;
		}
	}

	/* ---------------------------------------------------------------- helpers */

	/** The user of the request's token, or of its userId. */
	private static JsonObject userOf(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = isEmpty(req.get("token")) ? null : first(st.find("users", "Token", req.get("token")));
			if (user == null && !isEmpty(req.get("userId"))) {
				user = first(st.find("users", "UserId", req.get("userId")));
			}
			return user;
		}
	}

	static boolean follows(Store st, String userId, String followUserId) {
		for (JsonObject follow : st.find("follows", "UserId", userId)) {
			if (str(follow, "FollowUserId").equals(followUserId)) {
				return true;
			}
		}
		return false;
	}

	/** A user as UserInfo: UserId, NickName, UserIntro, ImageUrl, UserFlag. */
	static JsonObject userInfo(JsonObject user) {
		JsonObject info = new JsonObject();
		if (user == null) {
			return info;
		}
		info.add("UserId", user.get("UserId"));
		info.add("NickName", user.get("NickName"));
		info.addProperty("UserIntro", str(user, "UserIntro"));
		info.addProperty("ImageUrl", str(user, "ImageUrl"));
		info.add("UserFlag", user.has("UserFlag") ? user.get("UserFlag") : new JsonObject());
		return info;
	}

	static JsonArray page(List<JsonObject> rows, StubServer.Request req) {
		int start = Math.max(intOf(req.get("start"), 0), 0);
		int count = intOf(req.get("count"), rows.size());
		JsonArray part = new JsonArray();
		for (int i = start; i < rows.size() && part.size() < count; i++) {
			part.add(rows.get(i));
		}
		return part;
	}

	private static JsonObject wrap(JsonElement value) {
		JsonObject o = new JsonObject();
		o.add("Value", value);
		return o;
	}

	static JsonObject first(List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JsonObject value(JsonElement value) {
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

}
