/*
 * The virtual-money endpoints of the stand-in server (issue 20): balances, their log, recharge orders.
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
