/*
 * The post endpoints of the stand-in server: what the community's post screens write and read
 * (PageHttp, TalkStockHttp). Posts live in the store's "posts" (shared with CommunityEndpoints, so the feed shows
 * what is written), their comments in "comments", and per user the favourites, likes and dislikes in
 * "postFavorites", "postGoods" and "postBads"; hot topics in "topics" (seed-page.json).
 * - twitter/publish, publishbase64, publishforgoods: a new post of the user of the token (title and content in
 *   Base64 where the name says so); an empty post is refused.
 * - comment/publishfortwitter, publishforcomment: a comment on a post or a reply to a comment; with isShare the
 *   comment is also reposted. Value is the new comment's id. comment/remove, twitter/remove: by their author.
 * - favorite/set toggles a favourite; good/set and bad/set count a like or dislike once per user.
 * - twitter/gettwitterinfo: a post with the asking user's flags; twittercomment/gets: its comments, paged;
 *   comment/getsforweb: comments of ids.
 * - userfavorite/gets, usertwitter/gets: a user's favourite posts, his own posts, newest first.
 * - topictwitter/gets (posts holding #topic#), topictwitter/getsforweb and topic/get (a topic),
 *   topichot/gethot (topics by their posts), stocktwitter/getsformobile and stocktwitterhot/getsformobile (posts
 *   naming a stock) and their getbeforecount (how many of these are newer than currentTwitterId), twitter/gets
 *   (posts of ids), twittersearch/search (posts holding the keywords).
 * Replies are {"Code":0,"Msg":"","Value":...}, or a non-zero Code with a Msg.
 */
package stubserver;

import static stubserver.CommunityEndpoints.first;
import static stubserver.CommunityEndpoints.page;
import static stubserver.CommunityEndpoints.userInfo;
import static stubserver.CommunityEndpoints.value;
import static stubserver.CommunityEndpoints.weibo;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;
import static stubserver.StubServer.userOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

public final class PageEndpoints {

	private PageEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-page.json");
		String api = "/api/community/";
		String mobile = "/api/mobile/community/";
		server.route(api + "twitter/publish/", req -> publish(st, req, "title", "content", false));
		server.route(api + "twitter/publishbase64/", req -> publish(st, req, "titlebase64", "contentbase64", true));
		server.route(api + "twitter/publishforgoods/", req -> publish(st, req, "title", "content", true));
		server.route(api + "comment/publishfortwitter/", req -> comment(st, req));
		server.route(api + "comment/publishforcomment/", req -> comment(st, req));
		server.route(api + "twitter/remove", req -> removePost(st, req));
		server.route(api + "comment/remove", req -> removeComment(st, req));
		server.route(api + "favorite/set", req -> favorite(st, req));
		server.route(api + "good/set", req -> vote(st, req, "postGoods", "GoodCount", "您已赞成过了"));
		server.route(api + "bad/set", req -> vote(st, req, "postBads", "BadCount", "您已反对过了"));
		server.route(mobile + "twitter/gettwitterinfo", req -> postInfo(st, req));
		server.route(mobile + "twittercomment/gets", req -> comments(st, req));
		server.route(api + "comment/getsforweb", req -> commentsOfIds(st, req));
		server.route(mobile + "userfavorite/gets", req -> favorites(st, req));
		server.route(mobile + "usertwitter/gets",
				req -> list(st, req, p -> str(p, "UserId").equals(req.get("userId"))));
		server.route(mobile + "topictwitter/gets", req -> topicPosts(st, req));
		server.route(api + "topictwitter/getsforweb", req -> topicInfo(st, req, true));
		server.route(api + "topic/get/", req -> topicInfo(st, req, false));
		server.route(api + "topichot/gethot", req -> hotTopics(st));
		server.route(mobile + "stocktwitter/getsformobile/", req -> stockPosts(st, req, "stockcode"));
		server.route(api + "stocktwitterhot/getsformobile/", req -> stockPosts(st, req, "stockCode"));
		server.route(mobile + "stocktwitter/getbeforecount/", req -> stockPostCount(st, req));
		server.route(api + "stocktwitterhot/getbeforecount/", req -> stockPostCount(st, req));
		server.route(mobile + "twitter/gets/", req -> list(st, req, p -> (
				"," + req.get("twitterIds") + ",").contains("," + str(p, "TwitterId") + ",")));
		server.route("/api/mobile/twittersearch/search", req -> list(st, req, p -> !isEmpty(req.get("keywords"))
				&& (str(p, "Title") + str(p, "Content")).contains(StubServer.decoded(req.get("keywords")))));
	}

	/* ---------------------------------------------------------------- writes */

	/** A post of the user of the token; goods posts (goodsTitle) carry the goods, all their texts in Base64. */
	private static JsonObject publish(Store st, StubServer.Request req, String titleKey, String contentKey,
			boolean base64) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		String title = base64 ? unbase64(req.get(titleKey)) : text(req.get(titleKey));
		String content = base64 ? unbase64(req.get(contentKey)) : text(req.get(contentKey));
		String attachment = text(req.get("attachment"));
		if (content.trim().isEmpty() && attachment.isEmpty()) {
			return answer(1, "内容不能为空");
		}
		synchronized (st) {
			JsonObject post = new JsonObject();
			post.addProperty("TwitterId", nextId(st, "posts", "TwitterId", 3001));
			post.add("UserId", user.get("UserId"));
			post.addProperty("Title", title);
			post.addProperty("Content", content);
			post.addProperty("TwitterType", "Twitter");
			post.addProperty("ComeFrom", text(req.get("comeFrom")));
			post.addProperty("Attachment", attachment);
			post.addProperty("PublishTime", now());
			post.addProperty("GoodCount", 0);
			post.addProperty("BadCount", 0);
			post.addProperty("CommentCount", 0);
			post.addProperty("PostFromStockCode", text(req.get("postFromStockCode")));
			post.addProperty("AccountId", text(req.get("accountId")));
			if (req.params.containsKey("goodsTitle")) {
				post.addProperty("GoodsTitle", unbase64(req.get("goodsTitle")));
				post.addProperty("GoodsContent", unbase64(req.get("goodsContent")));
				post.addProperty("GoodsPrice", StubServer.intOf(req.get("goodsPrice"), 0));
			}
			st.add("posts", post);
			mentions(st, user, content, 1);
			JsonObject answer = answer(0, "");
			answer.add("Value", post.get("TwitterId"));
			return answer;
		}
	}

	/** A comment on reTwitterId (a reply when reCommentId names one of its comments); isShare=1 reposts it too. */
	private static JsonObject comment(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		String content = text(req.get("content"));
		if (content.trim().isEmpty()) {
			return answer(1, "请输入内容");
		}
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("reTwitterId"))));
			if (post == null) {
				return answer(1, "微博不存在或已被删除");
			}
			JsonObject replied = first(st.find("comments", "CommentId", text(req.get("reCommentId"))));
			JsonObject comment = new JsonObject();
			comment.addProperty("CommentId", nextId(st, "comments", "CommentId", 5001));
			comment.add("TwitterId", post.get("TwitterId"));
			comment.add("UserId", user.get("UserId"));
			comment.addProperty("Content", content);
			comment.addProperty("PublishTime", now());
			comment.addProperty("Floor", st.find("comments", "TwitterId", str(post, "TwitterId")).size() + 1);
			comment.addProperty("ReplyType", replied == null ? "ForTwitter" : "ForComment");
			comment.addProperty("ContentOfReplyForWhat", replied == null ? "" : str(replied, "Content"));
			st.add("comments", comment);
			post.addProperty("CommentCount", post.get("CommentCount").getAsInt() + 1);
			if (!str(post, "UserId").equals(str(user, "UserId"))) {
				DataEndpoints.countUp(st, post.get("UserId"), 11, content);
				if (NotifyEndpoints.STOCK.matcher(str(post, "Content")).find()) {
					DataEndpoints.countUp(st, post.get("UserId"), 81, content);
				}
			}
			mentions(st, user, content, 2);
			if ("1".equals(req.get("isShare"))) {
				JsonObject repost = new JsonObject();
				repost.addProperty("TwitterId", nextId(st, "posts", "TwitterId", 3001));
				repost.add("UserId", user.get("UserId"));
				repost.addProperty("Title", "");
				repost.addProperty("Content", content);
				repost.addProperty("TwitterType", "Twitter");
				repost.addProperty("ComeFrom", text(req.get("comeFrom")));
				repost.addProperty("Attachment", "");
				repost.addProperty("PublishTime", now());
				repost.addProperty("GoodCount", 0);
				repost.addProperty("BadCount", 0);
				repost.addProperty("CommentCount", 0);
				repost.add("OrgTwitterId", post.get("TwitterId"));
				st.add("posts", repost);
				mentions(st, user, content, 1);
			}
			JsonObject answer = answer(0, "");
			answer.add("Value", comment.get("CommentId"));
			return answer;
		}
	}

	/** An unread @ (1 in a post, 2 in a comment) for each other user the text names as "@nickname". */
	private static void mentions(Store st, JsonObject author, String content, int type) {
		for (JsonElement e : st.list("users")) {
			JsonObject named = e.getAsJsonObject();
			if (named != author && content.contains("@" + str(named, "NickName"))) {
				DataEndpoints.countUp(st, named.get("UserId"), type, content);
			}
		}
	}

	private static JsonObject removePost(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("twitterId"))));
			if (post == null) {
				return answer(1, "微博不存在或已被删除");
			}
			if (user == null || !str(post, "UserId").equals(str(user, "UserId"))) {
				return answer(1, "只能删除自己的微博");
			}
			remove(st, "posts", p -> p == post);
			remove(st, "comments", c -> str(c, "TwitterId").equals(str(post, "TwitterId")));
			return answer(0, "删除成功");
		}
	}

	/** A comment goes by its author or by the author of its post. */
	private static JsonObject removeComment(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		synchronized (st) {
			JsonObject comment = first(st.find("comments", "CommentId", text(req.get("commentId"))));
			if (comment == null) {
				return answer(1, "评论不存在或已被删除");
			}
			JsonObject post = first(st.find("posts", "TwitterId", str(comment, "TwitterId")));
			String userId = str(user, "UserId");
			if (user == null || !userId.equals(str(comment, "UserId")) && !userId.equals(str(post, "UserId"))) {
				return answer(1, "只能删除自己的评论");
			}
			remove(st, "comments", c -> c == comment);
			if (post != null) {
				post.addProperty("CommentCount", Math.max(0, post.get("CommentCount").getAsInt() - 1));
			}
			return answer(0, "删除成功");
		}
	}

	private static JsonObject favorite(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("twitterId"))));
			if (post == null) {
				return answer(1, "微博不存在或已被删除");
			}
			JsonObject mark = mark(st, "postFavorites", user, post);
			if (mark != null) {
				remove(st, "postFavorites", f -> f == mark);
				return answer(0, "已取消收藏");
			}
			st.add("postFavorites", newMark(user, post));
			return answer(0, "已成功收藏");
		}
	}

	/** A like or dislike, once per user and post; it adds one to the post's count. */
	private static JsonObject vote(Store st, StubServer.Request req, String list, String count, String again) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("twitterId"))));
			if (post == null) {
				return answer(1, "微博不存在或已被删除");
			}
			if (mark(st, list, user, post) != null) {
				return answer(1, again);
			}
			st.add(list, newMark(user, post));
			post.addProperty(count, post.get(count).getAsInt() + 1);
			return answer(0, "");
		}
	}

	/* ---------------------------------------------------------------- reads */

	private static JsonObject postInfo(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("twitterId"))));
			if (post == null) {
				return answer(1, "微博不存在或已被删除");
			}
			return value(withFlags(st, req, post));
		}
	}

	/**
	 * A post's comments, oldest first with orderByAsc, else newest first, paged by start and count; with the
	 * post's counts and the asking user's flags (TwitterStatus 1 when the post is gone).
	 */
	private static JsonObject comments(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject post = first(st.find("posts", "TwitterId", text(req.get("twitterId"))));
			JsonObject value = new JsonObject();
			if (post == null) {
				value.addProperty("TwitterStatus", 1);
				for (String key : new String[] { "CommentCount", "GoodCount", "BadCount" }) {
					value.addProperty(key, 0);
				}
				for (String key : new String[] { "IsFavorite", "IsGood", "IsBad", "IsFan" }) {
					value.addProperty(key, false);
				}
			} else {
				JsonObject weibo = withFlags(st, req, post);
				value.addProperty("TwitterStatus", 0);
				for (String key : new String[] { "CommentCount", "GoodCount", "BadCount" }) {
					value.add(key, post.get(key));
				}
				for (java.util.Map.Entry<String, JsonElement> flag : weibo.getAsJsonObject("PropertyInfoForMobile")
						.entrySet()) {
					value.add(flag.getKey(), flag.getValue());
				}
			}
			List<JsonObject> rows = st.find("comments", "TwitterId", text(req.get("twitterId")));
			rows.sort(Comparator.comparingLong(c -> c.get("CommentId").getAsLong()));
			if (!"true".equalsIgnoreCase(req.get("orderByAsc"))) {
				Collections.reverse(rows);
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : rows) {
				list.add(commentBean(st, c));
			}
			value.add("Comments", page(list, req));
			return value(value);
		}
	}

	private static JsonObject commentsOfIds(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (String id : text(req.get("commentIds")).split(",")) {
				JsonObject c = first(st.find("comments", "CommentId", id.trim()));
				if (c != null) {
					list.add(commentBean(st, c));
				}
			}
		}
		return value(list);
	}

	/** The user's favourite posts, the last marked first. */
	private static JsonObject favorites(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> marks = st.find("postFavorites", "UserId", text(req.get("userId")));
			Collections.reverse(marks);
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject mark : marks) {
				JsonObject post = first(st.find("posts", "TwitterId", str(mark, "TwitterId")));
				if (post != null) {
					rows.add(withFlags(st, req, post));
				}
			}
			return value(page(rows, req));
		}
	}

	/** Posts holding #topic#, newest first: {"Twitters":[...]}. */
	private static JsonObject topicPosts(Store st, StubServer.Request req) {
		String tag = "#" + decode(req.get("topic")) + "#";
		JsonObject value = new JsonObject();
		synchronized (st) {
			value.add("Twitters", page(rows(st, req, p -> str(p, "Content").contains(tag)), req));
		}
		return value(value);
	}

	/** A topic of "topics" (one that only posts name has an empty introduction); getsforweb wraps it as TopicInfo. */
	private static JsonObject topicInfo(Store st, StubServer.Request req, boolean wrapped) {
		String topic = decode(req.get("topic"));
		if (topic.isEmpty()) {
			return answer(1, "topic missing");
		}
		JsonObject info;
		synchronized (st) {
			info = first(st.find("topics", "Topic", topic));
		}
		if (info == null) {
			JsonObject intro = new JsonObject();
			intro.addProperty("Title", topic);
			intro.addProperty("Intro", "");
			intro.add("Codes", new JsonArray());
			intro.add("Twitters", new JsonArray());
			info = new JsonObject();
			info.addProperty("Topic", topic);
			info.addProperty("IsSpecial", 0);
			info.add("TopicIntroModel", intro);
		}
		if (!wrapped) {
			return value(info);
		}
		JsonObject value = new JsonObject();
		value.add("TopicInfo", info);
		return value(value);
	}

	/** The topics of "topics", the most posted about first. */
	private static JsonObject hotTopics(Store st) {
		List<JsonObject> topics = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("topics")) {
				JsonObject topic = e.getAsJsonObject().deepCopy();
				String tag = "#" + str(topic, "Topic") + "#";
				int count = 0;
				for (JsonElement p : st.list("posts")) {
					if (str(p.getAsJsonObject(), "Content").contains(tag)) {
						count++;
					}
				}
				topic.addProperty("PostCount", count);
				topics.add(topic);
			}
		}
		topics.sort((a, b) -> b.get("PostCount").getAsInt() - a.get("PostCount").getAsInt());
		JsonArray list = new JsonArray();
		for (JsonObject topic : topics) {
			topic.remove("PostCount");
			list.add(topic);
		}
		return value(list);
	}

	/** Posts naming the stock ("(SH600519)" or the code alone), newest first. */
	private static JsonObject stockPosts(Store st, StubServer.Request req, String key) {
		String code = decode(req.get(key));
		if (code.isEmpty()) {
			return answer(1, key + " missing");
		}
		return list(st, req, naming(code));
	}

	/** How many of the stock's posts (as stockPosts lists them) are newer than currentTwitterId: all when it is 0. */
	private static JsonObject stockPostCount(Store st, StubServer.Request req) {
		String code = decode(req.get("stockCode"));
		if (code.isEmpty()) {
			return answer(1, "stockCode missing");
		}
		long current = isEmpty(req.get("currentTwitterId")) ? 0 : Long.parseLong(req.get("currentTwitterId"));
		JsonObject answer = answer(0, "");
		synchronized (st) {
			answer.addProperty("Value",
					rows(st, req, naming(code).and(p -> p.get("TwitterId").getAsLong() > current)).size());
		}
		return answer;
	}

	/** Whether a post names the stock: its code in the text, or the stock it was posted from. */
	private static Predicate<JsonObject> naming(String code) {
		return p -> str(p, "Content").contains(code) || str(p, "PostFromStockCode").equals(code);
	}

	private static JsonObject list(Store st, StubServer.Request req, Predicate<JsonObject> which) {
		synchronized (st) {
			return value(page(rows(st, req, which), req));
		}
	}

	/** The posts that match, newest first, each with the asking user's flags. */
	private static List<JsonObject> rows(Store st, StubServer.Request req, Predicate<JsonObject> which) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("posts")) {
			if (which.test(e.getAsJsonObject())) {
				posts.add(e.getAsJsonObject());
			}
		}
		posts.sort((a, b) -> Long.compare(b.get("TwitterId").getAsLong(), a.get("TwitterId").getAsLong()));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject post : posts) {
			rows.add(withFlags(st, req, post));
		}
		return rows;
	}

	/* ---------------------------------------------------------------- helpers */

	/** The post with PropertyInfoForMobile: whether the user of the token marked, liked, disliked it, follows its author. */
	private static JsonObject withFlags(Store st, StubServer.Request req, JsonObject post) {
		JsonObject weibo = weibo(st, post);
		JsonObject user = userOf(st, req);
		JsonObject mobile = new JsonObject();
		mobile.addProperty("IsFavorite", mark(st, "postFavorites", user, post) != null);
		mobile.addProperty("IsGood", mark(st, "postGoods", user, post) != null);
		mobile.addProperty("IsBad", mark(st, "postBads", user, post) != null);
		boolean fan = false;
		for (JsonObject follow : st.find("follows", "UserId", str(user, "UserId"))) {
			fan |= str(follow, "FollowUserId").equals(str(post, "UserId"));
		}
		mobile.addProperty("IsFan", fan);
		weibo.add("PropertyInfoForMobile", mobile);
		MoneyEndpoints.goods(st, user, post, weibo);
		return weibo;
	}

	/** A comment as WeiboComBean and the notices' NotifyCommentBean read it (ReplyTwitterId: its post). */
	static JsonObject commentBean(Store st, JsonObject c) {
		JsonObject info = new JsonObject();
		for (String key : new String[] { "Content", "PublishTime", "ReplyType", "ContentOfReplyForWhat", "Floor" }) {
			info.add(key, c.get(key));
		}
		info.add("ReplyTwitterId", c.get("TwitterId"));
		info.addProperty("CommentStatus", 0);
		info.addProperty("Flag", 0);
		JsonObject bean = new JsonObject();
		bean.add("CommentId", c.get("CommentId"));
		bean.add("CommentInfo", info);
		bean.add("PublishUserInfo", userInfo(first(st.find("users", "UserId", str(c, "UserId")))));
		return bean;
	}

	private static JsonObject mark(Store st, String list, JsonObject user, JsonObject post) {
		for (JsonObject m : st.find(list, "UserId", str(user, "UserId"))) {
			if (str(m, "TwitterId").equals(str(post, "TwitterId"))) {
				return m;
			}
		}
		return null;
	}

	private static JsonObject newMark(JsonObject user, JsonObject post) {
		JsonObject mark = new JsonObject();
		mark.add("UserId", user.get("UserId"));
		mark.add("TwitterId", post.get("TwitterId"));
		return mark;
	}

	private static void remove(Store st, String list, Predicate<JsonObject> which) {
		for (Iterator<JsonElement> it = st.list(list).iterator(); it.hasNext();) {
			if (which.test(it.next().getAsJsonObject())) {
				it.remove();
			}
		}
	}

	static long nextId(Store st, String list, String key, long first) {
		long id = first;
		for (JsonElement e : st.list(list)) {
			id = Math.max(id, e.getAsJsonObject().get(key).getAsLong() + 1);
		}
		return id;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	private static String unbase64(String s) {
		try {
			return new String(Base64.getDecoder().decode(text(s)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}

	/** The app encodes a topic or stock code once more than the form does. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(text(s), "UTF-8");
		} catch (Exception e) {
			return text(s);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
