/*
 * The virtual-money endpoints of the stand-in server: balances, their log, recharge orders.
 * - bill/query/ (MoneyHttp.getMoneyInfo): currency 1 (牛币) or 2 (牛券); {"Code":0,"Balance":n} of the token's user.
 * - bill/querybalancelog/: currency, type (0 all, in, out), page (from 0), pageSize; {"Code":0,"Collection":[...]}
 *   newest first, each {Createtime, Currency, Delta, Balance, ChangeType, ChangeFormatType}.
 * - bill/bbdeposit/ (PayHttp.recharge): balance; makes an order and answers Value [order, sign], the sign being the
 *   SHA-256 of the order (this stand-in's own signature, in place of the payment service's key).
 * - bill/bbdepositconfirm/ (PayHttp.rechargeConfirm): rawresult, the payment SDK's result. Only a paid result
 *   (resultStatus 9000) whose order and sign are this user's unpaid order credits its amount in 牛币; anything else is
 *   refused with the SDK's memo and credits nothing.
 * - newbie/gettaskstatusinfos/ (MoneyHttp.getTaskList): the tasks of "moneyTasks", each {StatusInfo {TaskId,
 *   TaskStatus}, ConfigInfo {Title, Intro, AwardStr}}; a task is done when the user has a row in its DoneIn list (users:
 *   a non-empty Field), and its status is 1 while done and not yet awarded, 100 when done but the user's 牛券 are at the
 *   limit (1000), else 0.
 * - newbie/award/: taskid; a task of status 1 gives its Award in 牛券 once ("moneyTaskAwards"); else refused.
 * - rewards/rewardsinsert/ (MoneyHttp.reward): twitterId, rewardsAmount; moves that many 牛币 from the token's user
 *   to the post's author ("postRewards"); Code 99999 when the balance is short, as MoneyRewardActivity expects.
 * - community/goods/ (goods are posts with GoodsTitle, GoodsContent, GoodsPrice, PageEndpoints' publishforgoods):
 *   goodsinfosbyuserid/ (the user's goods as WaresBean, Value.Lists), goodsbuyinfosformobile/ (the posts of the goods
 *   he bought), goodsbuyorder/ (goodsid: an order whose MaxNiuQuan, half the price, may be paid in 牛券),
 *   goodsbuyconfirm/ (orderid, niuquan, niubi: they must add up to the price within MaxNiuQuan and the balances; the
 *   seller gets the price in 牛币; kept in "goodsPurchases"), goodsbuyeditassess/ (goodsid, worth by a buyer, once:
 *   0 useful, 1 not, as WaresInfoActivity sends them; its GoodsBuyInfo then has EditAssessStatus 0, before it 1).
 *   A goods post carries GoodsSimpleInfo (its counts) and, for the asking user, GoodsBuyInfo.
 * Store: "moneyAccounts" (UserId, Currency, Balance), "moneyLogs", "moneyOrders", "moneyTasks" (seed-money.json).
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.str;
import static stubserver.StubServer.userOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each handler finds the caller through userOf and answers Code 1 when there is none. Every
 * read-and-change of the store runs inside synchronized (st), and account and move lock the same
 * monitor again, so handlers can call them while holding it. All balance changes go through move:
 * it creates a zero account through account when needed, adds the delta and appends a log row, so
 * logs always follow balances. move checks nothing, so reward and goodsConfirm test balances
 * before debiting. tasks and award share taskStatus, so award pays only what tasks shows as status
 * 1.
 */
public final class MoneyEndpoints {

	private MoneyEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-money.json");
		server.route("/api/bill/query/", req -> balance(st, req));
		server.route("/api/bill/querybalancelog/", req -> log(st, req));
		server.route("/api/bill/bbdeposit/", req -> deposit(st, req));
		server.route("/api/bill/bbdepositconfirm/", req -> confirm(st, req));
		server.route("/api/newbie/gettaskstatusinfos/", req -> tasks(st, req));
		server.route("/api/newbie/award/", req -> award(st, req));
		server.route("/api/rewards/rewardsinsert/", req -> reward(st, req));
		server.route("/api/community/goods/goodsinfosbyuserid/", req -> goodsLists(st, req, true));
		server.route("/api/community/goods/goodsbuyinfosformobile/", req -> goodsLists(st, req, false));
		server.route("/api/community/goods/goodsbuyorder/", req -> goodsOrder(st, req));
		server.route("/api/community/goods/goodsbuyconfirm/", req -> goodsConfirm(st, req));
		server.route("/api/community/goods/goodsbuyeditassess/", req -> goodsAssess(st, req));
	}

	private static JsonObject balance(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Balance", account(st, str(user, "UserId"), intOf(req.get("currency"), 1)).get("Balance").getAsInt());
		return answer;
	}

	private static JsonObject log(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		String type = String.valueOf(req.get("type"));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject row : st.find("moneyLogs", "UserId", str(user, "UserId"))) {
				int delta = row.get("Delta").getAsInt();
				if (str(row, "Currency").equals(req.get("currency"))
						&& ("in".equals(type) ? delta >= 0 : !"out".equals(type) || delta < 0)) {
					rows.add(row);
				}
			}
		}
		Collections.reverse(rows);
		int size = intOf(req.get("pageSize"), 20);
		JsonArray page = new JsonArray();
		for (int i = intOf(req.get("page"), 0) * size; i < rows.size() && page.size() < size; i++) {
			page.add(rows.get(i));
		}
		JsonObject answer = answer(0, "");
		answer.add("Collection", page);
		return answer;
	}

	private static JsonObject deposit(Store st, StubServer.Request req) throws Exception {
		JsonObject user = userOf(st, req);
		int amount = intOf(req.get("balance"), 0);
		if (user == null || amount <= 0) {
			return answer(1, user == null ? "请先登录" : "充值数额不正确");
		}
		JsonObject order = new JsonObject();
		synchronized (st) {
			String id = "R" + (st.list("moneyOrders").size() + 1);
			String text = "partner=\"stand-in\"&out_trade_no=\"" + id + "\"&subject=\"牛币充值\"&total_fee=\"" + amount + "\"";
			order.addProperty("OrderId", id);
			order.add("UserId", user.get("UserId"));
			order.addProperty("Amount", amount);
			order.addProperty("Sign", sign(text));
			order.addProperty("Paid", false);
			st.add("moneyOrders", order);
			JsonArray value = new JsonArray();
			value.add(text);
			value.add(str(order, "Sign"));
			JsonObject answer = answer(0, "");
			answer.add("Value", value);
			return answer;
		}
	}

	private static JsonObject confirm(Store st, StubServer.Request req) throws Exception {
		JsonObject user = userOf(st, req);
		String raw = String.valueOf(req.get("rawresult"));
		if (user == null) {
			return answer(1, "请先登录");
		}
		if (!"9000".equals(find(raw, "resultStatus=\\{(\\d*)\\}"))) {
			String memo = find(raw, "memo=\\{([^}]*)\\}");
			return answer(2, memo == null || memo.isEmpty() ? "支付未完成" : memo);
		}
		String id = find(raw, "out_trade_no=\"([^\"]*)\"");
		String signed = find(raw, "&sign=\"([^\"]*)\"");
		synchronized (st) {
			for (JsonObject order : st.find("moneyOrders", "OrderId", String.valueOf(id))) {
				if (str(order, "UserId").equals(str(user, "UserId")) && !order.get("Paid").getAsBoolean() && signed != null
						&& str(order, "Sign").equals(URLDecoder.decode(signed, "UTF-8"))) {
					order.addProperty("Paid", true);
					move(st, str(user, "UserId"), 1, order.get("Amount").getAsInt(), "充值");
					JsonObject answer = answer(0, "");
					answer.addProperty("Value", "充值成功");
					return answer;
				}
			}
		}
		return answer(3, "订单无效");
	}

	private static JsonObject tasks(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		JsonArray value = new JsonArray();
		synchronized (st) {
			for (com.google.gson.JsonElement e : st.list("moneyTasks")) {
				JsonObject task = e.getAsJsonObject();
				JsonObject status = new JsonObject();
				status.add("TaskId", task.get("TaskId"));
				status.addProperty("TaskStatus", taskStatus(st, user, task));
				JsonObject config = new JsonObject();
				for (String field : new String[] { "Title", "Intro", "AwardStr" }) {
					config.add(field, task.get(field));
				}
				JsonObject row = new JsonObject();
				row.add("StatusInfo", status);
				row.add("ConfigInfo", config);
				value.add(row);
			}
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

	private static int taskStatus(Store st, JsonObject user, JsonObject task) {
		String userId = str(user, "UserId");
		for (JsonObject awarded : st.find("moneyTaskAwards", "UserId", userId)) {
			if (str(awarded, "TaskId").equals(str(task, "TaskId"))) {
				return 0;
			}
		}
		boolean done = "users".equals(str(task, "DoneIn")) ? !str(user, str(task, "Field")).isEmpty()
				: !st.find(str(task, "DoneIn"), str(task, "Field"), userId).isEmpty();
		if (!done) {
			return 0;
		}
		return account(st, userId, 2).get("Balance").getAsInt() >= 1000 ? 100 : 1;
	}

	private static JsonObject award(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		synchronized (st) {
			for (JsonObject task : st.find("moneyTasks", "TaskId", String.valueOf(req.get("taskid")))) {
				if (taskStatus(st, user, task) != 1) {
					return answer(2, "任务未完成或已领取");
				}
				JsonObject awarded = new JsonObject();
				awarded.add("UserId", user.get("UserId"));
				awarded.add("TaskId", task.get("TaskId"));
				st.add("moneyTaskAwards", awarded);
				move(st, str(user, "UserId"), 2, task.get("Award").getAsInt(), str(task, "Title"));
				JsonObject answer = answer(0, "");
				answer.addProperty("Value", str(task, "AwardStr"));
				return answer;
			}
		}
		return answer(3, "没有这个任务");
	}

	private static JsonObject reward(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		int amount = intOf(req.get("rewardsAmount"), 0);
		if (user == null || amount <= 0) {
			return answer(1, user == null ? "请先登录" : "请选择你的打赏价格");
		}
		synchronized (st) {
			List<JsonObject> posts = st.find("posts", "TwitterId", String.valueOf(req.get("twitterId")));
			if (posts.isEmpty() || str(posts.get(0), "UserId").equals(str(user, "UserId"))) {
				return answer(2, posts.isEmpty() ? "微博不存在" : "不能打赏自己");
			}
			if (account(st, str(user, "UserId"), 1).get("Balance").getAsInt() < amount) {
				return answer(99999, "牛币不足");
			}
			move(st, str(user, "UserId"), 1, -amount, "打赏");
			move(st, str(posts.get(0), "UserId"), 1, amount, "获得打赏");
			JsonObject row = new JsonObject();
			row.add("UserId", user.get("UserId"));
			row.add("TwitterId", posts.get(0).get("TwitterId"));
			row.addProperty("Amount", amount);
			st.add("postRewards", row);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "打赏成功");
		return answer;
	}

	private static JsonObject goodsLists(Store st, StubServer.Request req, boolean selling) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (com.google.gson.JsonElement e : st.list("posts")) {
				JsonObject post = e.getAsJsonObject();
				if (post.has("GoodsTitle") && (selling ? str(post, "UserId").equals(str(user, "UserId"))
						: purchase(st, str(user, "UserId"), str(post, "TwitterId")) != null)) {
					rows.add(post);
				}
			}
			Collections.reverse(rows);
			int size = intOf(req.get("pageSize"), 20);
			JsonArray list = new JsonArray();
			for (int i = (Math.max(intOf(req.get("nowPage"), 1), 1) - 1) * size; i < rows.size() && list.size() < size; i++) {
				JsonObject post = rows.get(i);
				if (selling) {
					JsonObject wares = goodsInfo(st, post);
					wares.add("TwitterId", post.get("TwitterId"));
					wares.add("GoodsContent", post.get("GoodsContent"));
					wares.add("CreateDate", post.get("PublishTime"));
					list.add(wares);
				} else {
					JsonObject weibo = CommunityEndpoints.weibo(st, post);
					goods(st, user, post, weibo);
					list.add(weibo);
				}
			}
			JsonObject lists = new JsonObject();
			lists.add("Lists", list);
			JsonObject answer = answer(0, "");
			answer.add("Value", lists);
			return answer;
		}
	}

	private static JsonObject goodsOrder(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		synchronized (st) {
			List<JsonObject> posts = st.find("posts", "TwitterId", String.valueOf(req.get("goodsid")));
			if (posts.isEmpty() || !posts.get(0).has("GoodsTitle")) {
				return answer(2, "商品不存在");
			}
			JsonObject post = posts.get(0);
			if (str(post, "UserId").equals(str(user, "UserId")) || purchase(st, str(user, "UserId"), str(post, "TwitterId")) != null) {
				return answer(3, "你已拥有这个商品");
			}
			JsonObject order = new JsonObject();
			order.addProperty("OrderId", "G" + (st.list("goodsOrders").size() + 1));
			order.addProperty("GoodsId", str(post, "TwitterId"));
			order.add("UserId", user.get("UserId"));
			order.addProperty("OrderDate", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).withNano(0).toString());
			order.add("GoodsPrice", post.get("GoodsPrice"));
			order.addProperty("MaxNiuQuan", post.get("GoodsPrice").getAsInt() / 2);
			st.add("goodsOrders", order);
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", order.toString());
			return answer;
		}
	}

	private static JsonObject goodsConfirm(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		int niuquan = intOf(req.get("niuquan"), -1);
		int niubi = intOf(req.get("niubi"), -1);
		if (user == null) {
			return answer(1, "请先登录");
		}
		synchronized (st) {
			List<JsonObject> orders = st.find("goodsOrders", "OrderId", String.valueOf(req.get("orderid")));
			if (orders.isEmpty() || !str(orders.get(0), "UserId").equals(str(user, "UserId"))) {
				return answer(2, "订单无效");
			}
			JsonObject order = orders.get(0);
			String userId = str(user, "UserId");
			if (purchase(st, userId, str(order, "GoodsId")) != null) {
				return answer(3, "你已拥有这个商品");
			}
			if (niuquan < 0 || niubi < 0 || niuquan + niubi != order.get("GoodsPrice").getAsInt()
					|| niuquan > order.get("MaxNiuQuan").getAsInt()) {
				return answer(4, "支付金额不正确");
			}
			if (account(st, userId, 2).get("Balance").getAsInt() < niuquan || account(st, userId, 1).get("Balance").getAsInt() < niubi) {
				return answer(5, "余额不足");
			}
			JsonObject post = st.find("posts", "TwitterId", str(order, "GoodsId")).get(0);
			if (niuquan > 0) {
				move(st, userId, 2, -niuquan, "购买商品");
			}
			if (niubi > 0) {
				move(st, userId, 1, -niubi, "购买商品");
			}
			move(st, str(post, "UserId"), 1, niuquan + niubi, "出售商品");
			JsonObject bought = new JsonObject();
			bought.add("UserId", user.get("UserId"));
			bought.add("GoodsId", order.get("GoodsId"));
			bought.addProperty("Worth", -1);
			st.add("goodsPurchases", bought);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "支付成功");
		return answer;
	}

	private static JsonObject goodsAssess(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		synchronized (st) {
			JsonObject bought = user == null ? null : purchase(st, str(user, "UserId"), String.valueOf(req.get("goodsid")));
			if (bought == null) {
				return answer(1, "购买后才能评价");
			}
			if (bought.get("Worth").getAsInt() >= 0) {
				return answer(2, "你已经评价过了");
			}
			bought.addProperty("Worth", intOf(req.get("worth"), 0) > 0 ? 1 : 0);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "评价成功");
		return answer;
	}

	/** Adds a goods post's GoodsSimpleInfo and, when the user bought it, GoodsBuyInfo to its card. */
	static void goods(Store st, JsonObject user, JsonObject post, JsonObject weibo) {
		if (!post.has("GoodsTitle")) {
			return;
		}
		weibo.add("GoodsSimpleInfo", goodsInfo(st, post));
		JsonObject bought = user == null ? null : purchase(st, str(user, "UserId"), str(post, "TwitterId"));
		if (bought != null) {
			JsonObject info = new JsonObject();
			info.add("GoodsId", bought.get("GoodsId"));
			info.add("Worth", bought.get("Worth"));
			info.addProperty("EditAssessStatus", bought.get("Worth").getAsInt() < 0 ? 1 : 0);
			info.addProperty("IsBuy", true);
			weibo.add("GoodsBuyInfo", info);
		}
	}

	private static JsonObject goodsInfo(Store st, JsonObject post) {
		JsonObject info = new JsonObject();
		info.addProperty("GoodsId", str(post, "TwitterId"));
		info.add("UserId", post.get("UserId"));
		info.add("GoodsTitle", post.get("GoodsTitle"));
		info.add("GoodsPrice", post.get("GoodsPrice"));
		int worth = 0;
		int notWorth = 0;
		List<JsonObject> buyers = st.find("goodsPurchases", "GoodsId", str(post, "TwitterId"));
		for (JsonObject b : buyers) {
			worth += b.get("Worth").getAsInt() == 0 ? 1 : 0;
			notWorth += b.get("Worth").getAsInt() == 1 ? 1 : 0;
		}
		info.addProperty("WorthUserCount", worth);
		info.addProperty("NotWorthUserCount", notWorth);
		info.addProperty("BuyUserCount", buyers.size());
		return info;
	}

	private static JsonObject purchase(Store st, String userId, String goodsId) {
		for (JsonObject b : st.find("goodsPurchases", "UserId", userId)) {
			if (str(b, "GoodsId").equals(goodsId)) {
				return b;
			}
		}
		return null;
	}

	/** The account of a user in a currency (made with balance 0 when there is none). */
	static JsonObject account(Store st, String userId, int currency) {
		synchronized (st) {
			for (JsonObject a : st.find("moneyAccounts", "UserId", userId)) {
				if (a.get("Currency").getAsInt() == currency) {
					return a;
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("UserId", Long.parseLong(userId));
			a.addProperty("Currency", currency);
			a.addProperty("Balance", 0);
			st.add("moneyAccounts", a);
			return a;
		}
	}

	/** Moves delta into (or, negative, out of) a user's account and logs it; the new balance. */
	static int move(Store st, String userId, int currency, int delta, String type) {
		synchronized (st) {
			JsonObject a = account(st, userId, currency);
			int balance = a.get("Balance").getAsInt() + delta;
			a.addProperty("Balance", balance);
			JsonObject row = new JsonObject();
			row.addProperty("UserId", Long.parseLong(userId));
			row.addProperty("Currency", currency);
			row.addProperty("Delta", delta);
			row.addProperty("Balance", balance);
			row.addProperty("ChangeType", type);
			row.addProperty("ChangeFormatType", type);
			row.addProperty("Createtime", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).withNano(0).toString());
			st.add("moneyLogs", row);
			return balance;
		}
	}

	private static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	private static String sign(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
