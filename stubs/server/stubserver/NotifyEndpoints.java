/*
 * The notification endpoints of the stand-in server: counts and notices, computed from what the community
 * endpoints keep ("posts", "comments", PageEndpoints).
 * - community/usercomment/getsofreceiveforweb (NotifyHttp.getNotifyComment): userId, start, count; the comments others
 *   made on the user's posts, newest first, each as NotifyCommentBean {CommentId, CommentInfo, PublishUserInfo,
 *   UserStockLevel, UserStockRank, ReplyTwitter (the post)}.
 * - community/userat/getsofcommentforweb (NotifyHttp.getNotifyAtComment): the comments that name the user as
 *   "@nickname", in the same form.
 * - mobile/community/userat/getsoftwitter (PageHttp.GetAtTwitter): the posts that name him, as the feed's posts.
 * - community/userstockpostmessage/gets (ActiveHttp.getNotifyTieInfos): userId, msgId; the comments others made after
 *   msgId on his posts that name a stock ($name(CODE) ), grouped by day and stock: [{MessageDate, MaxMessageId,
 *   UserStockPostMessageGroupInfos [{StockName, StockCode, User "id,nickname;..." (each commenter once), MessageDate,
 *   MessageCount, IsPoint}]}], newest day first.
 * Seed: seed-notify.json, more "notifyCounts" rows (system notices 61, replies 81) for the counts that
 * DataEndpoints' notification/notificationinfo sums per kind.
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiPredicate;

public final class NotifyEndpoints {

	/** A stock as the app writes it in a post: "$name(CODE) " (older posts close it with a "$"). */
	static final java.util.regex.Pattern STOCK = java.util.regex.Pattern.compile("\\$([^$(]+)\\(([A-Z]{2}\\w+)\\)");

	private NotifyEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-notify.json");
		server.route("/api/community/usercomment/getsofreceiveforweb",
				req -> comments(st, req, (user, c) -> !str(c, "UserId").equals(str(user, "UserId"))
						&& str(post(st, c), "UserId").equals(str(user, "UserId"))));
		server.route("/api/community/userat/getsofcommentforweb",
				req -> comments(st, req, (user, c) -> str(c, "Content").contains("@" + str(user, "NickName"))));
		server.route("/api/mobile/community/userat/getsoftwitter", req -> atPosts(st, req));
		server.route("/api/community/userstockpostmessage/gets", req -> ties(st, req));
	}

	private static JsonObject comments(Store st, StubServer.Request req, BiPredicate<JsonObject, JsonObject> forUser) {
		JsonObject user = user(st, req);
		if (user == null) {
			return answer(1, "用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray value = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.list("comments")) {
				if (forUser.test(user, e.getAsJsonObject())) {
					rows.add(e.getAsJsonObject());
				}
			}
			rows.sort(Comparator.comparing((JsonObject c) -> c.get("CommentId").getAsLong()).reversed());
			for (JsonObject c : slice(rows, req)) {
				JsonObject bean = PageEndpoints.commentBean(st, c);
				JsonObject author = st.find("users", "UserId", str(c, "UserId")).get(0);
				bean.add("UserStockLevel", author.get("StockLevel"));
				bean.add("UserStockRank", author.get("StockRank"));
				bean.add("ReplyTwitter", CommunityEndpoints.weibo(st, post(st, c)));
				value.add(bean);
			}
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

	private static JsonObject atPosts(Store st, StubServer.Request req) {
		JsonObject user = user(st, req);
		if (user == null) {
			return answer(1, "用户不存在");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray value = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.list("posts")) {
				if (str(e.getAsJsonObject(), "Content").contains("@" + str(user, "NickName"))) {
					rows.add(e.getAsJsonObject());
				}
			}
			rows.sort(Comparator.comparing((JsonObject p) -> str(p, "PublishTime")).reversed());
			for (JsonObject post : slice(rows, req)) {
				value.add(CommunityEndpoints.weibo(st, post));
			}
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

	private static JsonObject ties(Store st, StubServer.Request req) {
		JsonObject user = user(st, req);
		if (user == null) {
			return answer(1, "用户不存在");
		}
		long after = Long.parseLong(String.valueOf(req.get("msgId")));
		java.util.TreeMap<String, java.util.Map<String, JsonObject>> days = new java.util.TreeMap<String, java.util.Map<String, JsonObject>>(
				Comparator.reverseOrder());
		java.util.Map<String, Long> maxIds = new java.util.HashMap<String, Long>();
		synchronized (st) {
			for (JsonElement e : st.list("comments")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject post = post(st, c);
				java.util.regex.Matcher stock = STOCK.matcher(str(post, "Content"));
				if (c.get("CommentId").getAsLong() <= after || str(c, "UserId").equals(str(user, "UserId"))
						|| !str(post, "UserId").equals(str(user, "UserId")) || !stock.find()) {
					continue;
				}
				String day = str(c, "PublishTime").substring(0, 10);
				JsonObject tie = days.computeIfAbsent(day, d -> new java.util.LinkedHashMap<String, JsonObject>())
						.computeIfAbsent(stock.group(2), code -> new JsonObject());
				JsonObject author = st.find("users", "UserId", str(c, "UserId")).get(0);
				String who = str(author, "UserId") + "," + str(author, "NickName");
				tie.addProperty("StockName", stock.group(1));
				tie.addProperty("StockCode", stock.group(2));
				if (!(";" + str(tie, "User") + ";").contains(";" + who + ";")) {
					tie.addProperty("User", str(tie, "User").isEmpty() ? who : str(tie, "User") + ";" + who);
				}
				tie.addProperty("MessageDate", day);
				tie.addProperty("MessageCount", tie.has("MessageCount") ? tie.get("MessageCount").getAsInt() + 1 : 1);
				tie.addProperty("IsPoint", 1);
				maxIds.merge(day, c.get("CommentId").getAsLong(), Math::max);
			}
		}
		JsonArray value = new JsonArray();
		for (java.util.Map.Entry<String, java.util.Map<String, JsonObject>> day : days.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("MessageDate", day.getKey());
			group.addProperty("MaxMessageId", maxIds.get(day.getKey()));
			JsonArray ties = new JsonArray();
			day.getValue().values().forEach(ties::add);
			group.add("UserStockPostMessageGroupInfos", ties);
			value.add(group);
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

	private static JsonObject user(Store st, StubServer.Request req) {
		List<JsonObject> users = st.find("users", "UserId", String.valueOf(req.get("userId")));
		return users.isEmpty() ? null : users.get(0);
	}

	private static JsonObject post(Store st, JsonObject comment) {
		List<JsonObject> posts = st.find("posts", "TwitterId", str(comment, "TwitterId"));
		return posts.isEmpty() ? new JsonObject() : posts.get(0);
	}

	/** count rows from start. */
	private static List<JsonObject> slice(List<JsonObject> rows, StubServer.Request req) {
		int start = Math.max(intOf(String.valueOf(req.get("start")), 0), 0);
		return rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + intOf(String.valueOf(req.get("count")), 20)));
	}
}
