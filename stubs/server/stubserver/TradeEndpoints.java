/*
 * The simulated-trading and match endpoints of the stand-in server: what TradeHttp and the match screen
 * (CombInfoHttp's activity list) load and send. Accounts, holdings and deals are the lists that CommunityEndpoints
 * reads (combs, combStocks, combDeals), so the comb tab shows what is traded here; orders are kept in combOrders.
 * - matches (seed key matches): simstock/matchinfosbyuserid (each with HasSignUp for the user), matchinfobymatchid;
 *   matchsignup opens an account of the user in a match with the match's money; accountinjection adds money.
 * - accounts: accountinfobyaccountid, AccountInfosWithAdditionInfoByMatchIdUserId (figures as CommunityEndpoints
 *   computes them: cash as AccountMoney, assets, position, yields in 1/100 percent), accountlockstatusupdate.
 * - holdings: accountstockinfosbyaccountid (cost price from the buys, price, gain, yield),
 *   accountstockdetailinfosbyaccountidsortbyyield (the same, best yield first).
 * - orders: orderbuyinsert / ordersellinsert refuse a count that is not a whole number of lots of 100 (a sell of the
 *   whole holding excepted), a price of 0, more than the cash or the holding; an order whose price reaches the
 *   stock's price (seed key stocks) fills at once at that price, with the app's fee (0.18% commission, at least 5,
 *   and 0.0375% transfer fee rounded up): cash, holding and a deal change; otherwise it stays open (status 0) with
 *   its money or shares frozen until orderdelete cancels it (status 4). orderinfosbyaccountid and
 *   orderinfosbyaccountidorderdate list them newest first.
 * - simstockrank/getdetailday: the account's yields by day: at the close before its month, week and day began (its
 *   start assets), its daily ones (seed key combDayYields) and today's (the market clock's) from its assets.
 * - mobile/activity/gets: the match activity, the posts of the users who have a match account, newest first;
 *   community/twitteraccount/getsformobile/: an account's news, its owner's posts about it (AccountId).
 * - account books (TradeBookHttp, accountbook/*; seed keys books, bookDeals): a user's record of his own trades.
 *   buy and sell write a deal at the user's price, count, fee (taxPercent, a fraction) and date; a book's cash,
 *   holdings (average cost with the fee), assets and yield are computed from its money and its deals, which
 *   updatedeal and deletedeal change; a sell needs the shares.
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class TradeEndpoints {

	static final int BUY = 0, SELL = 1;
	static final int OPEN = 0, FILLED = 2, CANCELLED = 4;

	private TradeEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-trade.json");
		String api = "/api/simstock/";
		server.route(api + "matchinfosbyuserid", req -> matches(st, req));
		server.route(api + "matchinfobymatchid", req -> match(st, req));
		server.route(api + "matchsignup", req -> signUp(st, req));
		server.route(api + "accountinjection", req -> inject(st, req));
		server.route(api + "accountinfobyaccountid", req -> account(st, req));
		server.route(api + "AccountInfosWithAdditionInfoByMatchIdUserId", req -> accountsInMatch(st, req));
		server.route(api + "accountlockstatusupdate", req -> lock(st, req));
		server.route(api + "accountstockinfosbyaccountid", req -> holdings(st, req, false));
		server.route(api + "accountstockdetailinfosbyaccountidsortbyyield", req -> holdings(st, req, true));
		server.route(api + "orderbuyinsert", req -> order(st, req, BUY));
		server.route(api + "ordersellinsert", req -> order(st, req, SELL));
		server.route(api + "orderdelete", req -> cancel(st, req));
		server.route(api + "orderinfosbyaccountid", req -> value(orders(st, req)));
		server.route(api + "orderinfosbyaccountidorderdate", req -> {
			JsonObject lists = new JsonObject();
			lists.add("Lists", orders(st, req));
			return value(lists);
		});
		server.route("/api/simstockrank/getdetailday", req -> dayYields(st, req));
		server.route("/api/mobile/activity/gets", req -> activity(st, req));
		server.route("/api/community/twitteraccount/getsformobile/", req -> accountPosts(st, req));
		String book = "/api/accountbook/";
		server.route(book + "createaccountbook", req -> createBook(st, req));
		server.route(book + "accountbookinjection", req -> addBookMoney(st, req));
		server.route(book + "getaccountbookinfobyuserid", req -> books(st, req));
		server.route(book + "getaccountbookinfo", req -> book(st, req));
		server.route(book + "getaccountbookdealinfobybookid", req -> bookDeals(st, req));
		server.route(book + "getaccountbookdealinfobydealdate", req -> bookDeals(st, req));
		server.route(book + "buy", req -> bookTrade(st, req, BUY));
		server.route(book + "sell", req -> bookTrade(st, req, SELL));
		server.route(book + "updatedeal", req -> bookDeal(st, req, false));
		server.route(book + "deletedeal", req -> bookDeal(st, req, true));
	}

	/* ---------------------------------------------------------------- matches */

	private static JsonObject matches(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonElement e : st.list("matches")) {
				JsonObject match = e.getAsJsonObject().deepCopy();
				boolean signedUp = false;
				for (JsonObject comb : st.find("combs", "UserId", userId == null ? "" : userId)) {
					signedUp |= str(comb, "MatchId").equals(str(match, "MatchId"));
				}
				match.addProperty("HasSignUp", signedUp);
				list.add(match);
			}
		}
		return value(list);
	}

	private static JsonObject match(Store st, StubServer.Request req) {
		JsonObject match = first(st.find("matches", "MatchId", req.get("matchId")));
		return match == null ? answer(1, "no such match") : value(match);
	}

	/** A new account of the user in the match, with the match's money; its id is the answer's Value. */
	private static JsonObject signUp(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		String name = req.get("accountName");
		synchronized (st) {
			JsonObject match = first(st.find("matches", "MatchId", req.get("matchId")));
			if (match == null) {
				return answer(1, "没有这个比赛");
			}
			if (isEmpty(userId) || first(st.find("users", "UserId", userId)) == null) {
				return answer(2, "请先登录");
			}
			if (isEmpty(name)) {
				return answer(3, "请输入账户名称");
			}
			if (st.find("combs", "UserId", userId).size() >= match.get("MaxAccountNum").getAsInt()) {
				return answer(4, "账户数量已达上限");
			}
			long id = nextId(st, "combs", "AccountId");
			double money = match.get("AccountMoney").getAsDouble();
			JsonObject comb = new JsonObject();
			comb.addProperty("AccountId", id);
			comb.addProperty("UserId", Long.parseLong(userId));
			comb.addProperty("AccountName", name);
			comb.addProperty("AccountIntro", nonNull(req.get("accountIntro")));
			comb.add("MatchId", match.get("MatchId"));
			comb.add("MatchName", match.get("MatchName"));
			for (String key : new String[] { "InitMoney", "Cash", "DayStartAssets", "WeekStartAssets",
					"MonthStartAssets" }) {
				comb.addProperty(key, money);
			}
			comb.addProperty("AccountLockStatus", 0);
			comb.addProperty("RecommendReason", "");
			comb.addProperty("CreateDate", now());
			st.add("combs", comb);
			return value(new JsonPrimitive(id));
		}
	}

	/** Money added to an account: to its cash and to what it started with, so its yield stays. */
	private static JsonObject inject(Store st, StubServer.Request req) {
		double money = toDouble(req.get("accountMoney"));
		synchronized (st) {
			JsonObject comb = ownComb(st, req.get("accountId"), req.get("nowUserId"));
			if (comb == null || money <= 0) {
				return answer(1, "充值失败");
			}
			for (String key : new String[] { "Cash", "InitMoney", "DayStartAssets", "WeekStartAssets",
					"MonthStartAssets" }) {
				comb.addProperty(key, comb.get(key).getAsDouble() + money);
			}
			return answer(0, "");
		}
	}

	/* ---------------------------------------------------------------- accounts */

	/** An account as TradeAccountBean reads it. */
	static JsonObject accountInfo(Store st, JsonObject comb) {
		JsonObject info = CommunityEndpoints.combInfo(st, comb);
		info.add("UserId", comb.get("UserId"));
		info.addProperty("AccountIntro", str(comb, "AccountIntro"));
		info.addProperty("Subscribers", st.find("combFavors", "AccountId", str(comb, "AccountId")).size());
		return info;
	}

	private static JsonObject account(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			return comb == null ? answer(1, "没有这个账户") : value(accountInfo(st, comb));
		}
	}

	private static JsonObject accountsInMatch(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject comb : st.find("combs", "UserId", req.get("userId"))) {
				if (str(comb, "MatchId").equals(req.get("matchId"))) {
					list.add(accountInfo(st, comb));
				}
			}
		}
		return value(list);
	}

	private static JsonObject lock(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject comb = ownComb(st, req.get("accountId"), req.get("nowUserId"));
			if (comb == null) {
				return answer(1, "没有这个账户");
			}
			comb.addProperty("AccountLockStatus", intOf(req.get("accountlockStatus"), 0));
			return answer(0, "");
		}
	}

	/* ---------------------------------------------------------------- holdings */

	/** The account's holdings as TradeBarnBean (and TradeStockBean) read them; byYield: best yield first. */
	private static JsonObject holdings(Store st, StubServer.Request req, boolean byYield) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			if (comb == null) {
				return answer(1, "没有这个账户");
			}
			double assets = CommunityEndpoints.combInfo(st, comb).get("AccountAssets").getAsDouble();
			for (JsonObject stock : st.find("combStocks", "AccountId", req.get("accountId"))) {
				double price = stock.get("Price").getAsDouble();
				double cost = costOf(st, stock);
				int count = stock.get("StockCount").getAsInt();
				JsonObject row = new JsonObject();
				row.add("StockCode", stock.get("StockCode"));
				row.add("StockName", stock.get("StockName"));
				row.addProperty("StockCount", count);
				row.addProperty("FreezeSellStockCount", frozenShares(st, comb, str(stock, "StockCode")));
				row.addProperty("StockCostPrice", cost);
				row.addProperty("NowStockPrice", price);
				row.addProperty("GainAmount", Math.round((price - cost) * count * 100) / 100.0);
				row.addProperty("Yield", cost == 0 ? 0 : Math.round((price - cost) / cost * 10000));
				row.addProperty("ShipmentSpace", assets == 0 ? 0 : Math.round(price * count / assets * 10000));
				row.addProperty("UpdateDate", str(stock, "UpdateDate"));
				rows.add(row);
			}
		}
		if (byYield) {
			Collections.sort(rows, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(b.get("Yield").getAsDouble(), a.get("Yield").getAsDouble());
				}
			});
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < rows.size() && i < intOf(req.get("count"), rows.size()); i++) {
			list.add(rows.get(i));
		}
		return value(list);
	}

	/** The cost price of a holding: as kept from the fills, else the average price of its buys. */
	private static double costOf(Store st, JsonObject stock) {
		if (stock.has("CostPrice")) {
			return stock.get("CostPrice").getAsDouble();
		}
		double amount = 0, count = 0;
		for (JsonObject deal : st.find("combDeals", "AccountId", str(stock, "AccountId"))) {
			if (str(deal, "StockCode").equals(str(stock, "StockCode")) && deal.get("DealType").getAsInt() == BUY) {
				amount += deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble();
				count += deal.get("StockCount").getAsDouble();
			}
		}
		return count == 0 ? stock.get("Price").getAsDouble() : Math.round(amount / count * 1000) / 1000.0;
	}

	/* ---------------------------------------------------------------- orders */

	/** The app's fee on a trade: 0.18% commission (at least 5) and 0.0375% transfer fee rounded up. */
	static double fee(double amount) {
		return Math.max(amount * 0.0018, 5) + Math.ceil(amount * 0.000375);
	}

	private static JsonObject order(Store st, StubServer.Request req, int type) {
		int count = intOf(req.get("stockCount"), 0);
		double price = toDouble(req.get("stockPrice"));
		synchronized (st) {
			JsonObject comb = ownComb(st, req.get("accountid"), req.get("nowUserId"));
			if (comb == null) {
				return answer(1, "没有这个账户");
			}
			JsonObject stock = first(st.find("stocks", "Code", req.get("stockCode")));
			if (stock == null || !"stock".equals(str(stock, "Type"))) {
				return answer(2, "没有这只股票");
			}
			JsonObject holding = holding(st, comb, req.get("stockCode"));
			int free = holding == null ? 0
					: holding.get("StockCount").getAsInt() - frozenShares(st, comb, req.get("stockCode"));
			if (price <= 0) {
				return answer(3, "委托价格有误");
			}
			if (count <= 0 || (count % 100 != 0 && (type == BUY || count != free))) {
				return answer(4, "委托数量须为100股的整数倍");
			}
			double amount = price * count;
			if (type == BUY && amount + fee(amount) > freeCash(st, comb)) {
				return answer(5, "可用资金不足");
			}
			if (type == SELL && count > free) {
				return answer(6, "可卖股数不足");
			}
			long id = nextId(st, "combOrders", "OrderId");
			JsonObject order = new JsonObject();
			order.addProperty("OrderId", id);
			order.add("AccountId", comb.get("AccountId"));
			order.addProperty("OrderType", type);
			order.addProperty("OrderDate", now());
			order.add("StockCode", stock.get("Code"));
			order.add("StockName", stock.get("Name"));
			order.addProperty("StockPrice", price);
			order.addProperty("StockCount", count);
			order.addProperty("OrderStatus", OPEN);
			order.addProperty("OrderAmount", amount);
			st.add("combOrders", order);
			double market = stock.get("Price").getAsDouble();
			if (market > 0 && (type == BUY ? price >= market : price <= market)) {
				fill(st, comb, order, market);
			}
			return answer(0, "");
		}
	}

	/** Fills an order at the market price: the account's cash and holding change and a deal is kept. */
	private static void fill(Store st, JsonObject comb, JsonObject order, double market) {
		int count = order.get("StockCount").getAsInt();
		double amount = market * count;
		String code = str(order, "StockCode");
		JsonObject holding = holding(st, comb, code);
		boolean buy = order.get("OrderType").getAsInt() == BUY;
		if (buy) {
			comb.addProperty("Cash", comb.get("Cash").getAsDouble() - amount - fee(amount));
			if (holding == null) {
				holding = new JsonObject();
				holding.add("AccountId", comb.get("AccountId"));
				holding.addProperty("StockCode", code);
				holding.add("StockName", order.get("StockName"));
				holding.addProperty("StockCount", 0);
				holding.addProperty("CostPrice", 0);
				st.add("combStocks", holding);
			}
			int had = holding.get("StockCount").getAsInt();
			holding.addProperty("CostPrice", Math.round((costOf(st, holding) * had + amount + fee(amount))
					/ (had + count) * 1000) / 1000.0);
			holding.addProperty("StockCount", had + count);
		} else {
			comb.addProperty("Cash", comb.get("Cash").getAsDouble() + amount - fee(amount));
			holding.addProperty("CostPrice", costOf(st, holding));
			holding.addProperty("StockCount", holding.get("StockCount").getAsInt() - count);
			if (holding.get("StockCount").getAsInt() == 0) {
				st.list("combStocks").remove(holding);
			}
		}
		holding.addProperty("Price", market);
		holding.addProperty("UpdateDate", now());
		order.addProperty("OrderStatus", FILLED);
		JsonObject deal = new JsonObject();
		deal.add("AccountId", comb.get("AccountId"));
		deal.add("OrderId", order.get("OrderId"));
		deal.addProperty("DealType", buy ? BUY : SELL);
		deal.addProperty("StockCode", code);
		deal.add("StockName", order.get("StockName"));
		deal.addProperty("StockCount", count);
		deal.addProperty("StockPrice", market);
		deal.addProperty("DealDate", now());
		deal.addProperty("Turnover", 0);
		st.add("combDeals", deal);
	}

	/** Cancels an open order of the user's account (its frozen money or shares are free again). */
	private static JsonObject cancel(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject comb = ownComb(st, req.get("accountid"), req.get("nowUserId"));
			JsonObject order = first(st.find("combOrders", "OrderId", req.get("orderId")));
			if (comb == null || order == null || !str(order, "AccountId").equals(str(comb, "AccountId"))) {
				return answer(1, "没有这个委托");
			}
			if (order.get("OrderStatus").getAsInt() != OPEN) {
				return answer(2, "委托已成交或已撤销");
			}
			order.addProperty("OrderStatus", CANCELLED);
			return answer(0, "");
		}
	}

	/** The account's orders, newest first, within startdate..enddate when given, paged by nowPage and pageSize. */
	private static JsonArray orders(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject order : st.find("combOrders", "AccountId", req.get("accountId"))) {
				if (within(str(order, "OrderDate"), req.get("startdate"), req.get("enddate"))) {
					rows.add(order);
				}
			}
		}
		Collections.reverse(rows);
		return pageOf(rows, req);
	}

	private static double freeCash(Store st, JsonObject comb) {
		double cash = comb.get("Cash").getAsDouble();
		for (JsonObject order : openOrders(st, comb)) {
			if (order.get("OrderType").getAsInt() == BUY) {
				double amount = order.get("OrderAmount").getAsDouble();
				cash -= amount + fee(amount);
			}
		}
		return cash;
	}

	private static int frozenShares(Store st, JsonObject comb, String code) {
		int frozen = 0;
		for (JsonObject order : openOrders(st, comb)) {
			if (order.get("OrderType").getAsInt() == SELL && str(order, "StockCode").equals(code)) {
				frozen += order.get("StockCount").getAsInt();
			}
		}
		return frozen;
	}

	private static List<JsonObject> openOrders(Store st, JsonObject comb) {
		List<JsonObject> open = new ArrayList<JsonObject>();
		for (JsonObject order : st.find("combOrders", "AccountId", str(comb, "AccountId"))) {
			if (order.get("OrderStatus").getAsInt() == OPEN) {
				open.add(order);
			}
		}
		return open;
	}

	private static JsonObject holding(Store st, JsonObject comb, String code) {
		for (JsonObject stock : st.find("combStocks", "AccountId", str(comb, "AccountId"))) {
			if (str(stock, "StockCode").equals(code)) {
				return stock;
			}
		}
		return null;
	}

	/* ---------------------------------------------------------------- yields and activity */

	/** The account's daily total yields from startDay to endDay, today's computed from its assets. */
	private static JsonObject dayYields(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			if (comb == null) {
				return answer(1, "没有这个账户");
			}
			// by day: its yields at the close before its month, its week and its day began, its rows, today's
			LocalDate today = QuoteEndpoints.now().toLocalDate();
			LocalDate[] begun = { today.withDayOfMonth(1), today.with(DayOfWeek.MONDAY), today };
			String[] starts = { "MonthStartAssets", "WeekStartAssets", "DayStartAssets" };
			Map<String, JsonElement> days = new TreeMap<String, JsonElement>();
			for (int i = 0; i < starts.length; i++) {
				days.put(begun[i].minusDays(1) + "T00:00:00", new JsonPrimitive(CommunityEndpoints.gain(
						comb.get(starts[i]).getAsDouble(), comb.get("InitMoney").getAsDouble())));
			}
			for (JsonObject day : st.find("combDayYields", "AccountId", req.get("accountId"))) {
				days.put(str(day, "Day"), day.get("Yield"));
			}
			days.put(today + "T00:00:00", CommunityEndpoints.combInfo(st, comb).get("Yield"));
			for (Map.Entry<String, JsonElement> day : days.entrySet()) {
				if (within(day.getKey(), req.get("startDay"), req.get("endDay"))) {
					JsonObject point = new JsonObject();
					point.addProperty("Day", day.getKey());
					point.add("Yield", day.getValue());
					list.add(point);
				}
			}
		}
		return value(list);
	}

	/** The match activity: the posts of the users who have a match account, newest first, paged by start and count. */
	private static JsonObject activity(Store st, StubServer.Request req) {
		List<String> players = new ArrayList<String>();
		synchronized (st) {
			for (JsonElement e : st.list("combs")) {
				JsonObject comb = e.getAsJsonObject();
				if (intOf(str(comb, "MatchId"), 0) > 0 && !players.contains(str(comb, "UserId"))) {
					players.add(str(comb, "UserId"));
				}
			}
			return value(CommunityEndpoints.page(CommunityEndpoints.posts(st, players), req));
		}
	}

	/** An account's news: its owner's posts about it (AccountId), newest first, paged by start and count. */
	private static JsonObject accountPosts(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			if (comb == null) {
				return answer(1, "没有这个账户");
			}
			List<String> ids = new ArrayList<String>();
			for (JsonObject post : st.find("posts", "AccountId", req.get("accountId"))) {
				ids.add(str(post, "TwitterId"));
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject post : CommunityEndpoints.posts(st, Collections.singletonList(str(comb, "UserId")))) {
				if (ids.contains(str(post, "TwitterId"))) {
					rows.add(post);
				}
			}
			return value(CommunityEndpoints.page(rows, req));
		}
	}

	/* ---------------------------------------------------------------- account books (accountbook/*) */

	/** A book: its cash from what it began with and its deals (bought with the fee, sold less it); the holdings too. */
	private static JsonObject bookInfo(Store st, JsonObject book, boolean withStocks) {
		double cash = book.get("BookInitMoney").getAsDouble();
		List<JsonObject> stocks = new ArrayList<JsonObject>();
		for (JsonObject deal : st.find("bookDeals", "BookId", str(book, "BookId"))) {
			double amount = deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble();
			double tax = amount * deal.get("TaxPercent").getAsDouble();
			boolean buy = deal.get("DealType").getAsInt() == BUY;
			cash += buy ? -amount - tax : amount - tax;
			JsonObject stock = null;
			for (JsonObject s : stocks) {
				stock = str(s, "StockCode").equals(str(deal, "StockCode")) ? s : stock;
			}
			if (stock == null) {
				stock = new JsonObject();
				stock.add("StockCode", deal.get("StockCode"));
				stock.add("StockName", deal.get("StockName"));
				stock.addProperty("StockCount", 0);
				stock.addProperty("Cost", 0);
				stocks.add(stock);
			}
			int count = stock.get("StockCount").getAsInt() + (buy ? 1 : -1) * deal.get("StockCount").getAsInt();
			stock.addProperty("StockCount", count);
			stock.addProperty("Cost", stock.get("Cost").getAsDouble() + (buy ? amount + tax : tax - amount));
		}
		double market = 0;
		JsonArray held = new JsonArray();
		for (JsonObject stock : stocks) {
			int count = stock.get("StockCount").getAsInt();
			if (count <= 0) {
				continue;
			}
			JsonObject quote = first(st.find("stocks", "Code", str(stock, "StockCode")));
			double price = quote == null ? 0 : quote.get("Price").getAsDouble();
			double cost = stock.get("Cost").getAsDouble() / count;
			market += price * count;
			stock.remove("Cost");
			stock.addProperty("StockPrice", Math.round(cost * 1000) / 1000.0);
			stock.addProperty("NowStockPrice", price);
			stock.addProperty("GainAmount", Math.round((price - cost) * count * 100) / 100.0);
			stock.addProperty("Yield", cost == 0 ? 0 : Math.round((price - cost) / cost * 10000));
			held.add(stock);
		}
		double assets = cash + market;
		for (JsonElement e : held) {
			JsonObject stock = e.getAsJsonObject();
			stock.addProperty("ShipmentSpace", Math.round(stock.get("NowStockPrice").getAsDouble()
					* stock.get("StockCount").getAsInt() / assets * 10000));
		}
		JsonObject info = new JsonObject();
		info.add("BookId", book.get("BookId"));
		info.add("BookName", book.get("BookName"));
		info.addProperty("BookMoney", Math.round(cash * 100) / 100.0);
		info.addProperty("AccountAssets", Math.round(assets * 100) / 100.0);
		info.addProperty("Yield", CommunityEndpoints.gain(assets, book.get("BookInitMoney").getAsDouble()));
		info.addProperty("ShipmentSpace", assets == 0 ? 0 : Math.round(market / assets * 10000));
		info.add("BookStatus", book.get("BookStatus"));
		info.add("CreateTime", book.get("CreateTime"));
		if (withStocks) {
			info.add("StockInfo", held);
		}
		return info;
	}

	private static JsonObject createBook(Store st, StubServer.Request req) {
		double money = toDouble(req.get("bookInitMoney"));
		synchronized (st) {
			if (first(st.find("users", "UserId", nonNull(req.get("userId")))) == null) {
				return answer(2, "请先登录");
			}
			if (isEmpty(req.get("bookName")) || money <= 0) {
				return answer(3, "请输入账本名称和起始资金");
			}
			long id = nextId(st, "books", "BookId");
			JsonObject book = new JsonObject();
			book.addProperty("BookId", id);
			book.addProperty("UserId", Long.parseLong(req.get("userId")));
			book.addProperty("BookName", req.get("bookName"));
			book.addProperty("BookInitMoney", money);
			book.addProperty("BookStatus", 0);
			book.addProperty("CreateTime", now());
			st.add("books", book);
			return value(new JsonPrimitive(id));
		}
	}

	/** Money added to a book counts as money it began with. */
	private static JsonObject addBookMoney(Store st, StubServer.Request req) {
		double money = toDouble(req.get("bookInitMoney"));
		synchronized (st) {
			JsonObject book = ownBook(st, req.get("bookId"), req.get("opUserId"));
			if (book == null || money <= 0) {
				return answer(1, "充值失败");
			}
			book.addProperty("BookInitMoney", book.get("BookInitMoney").getAsDouble() + money);
			return answer(0, "");
		}
	}

	private static JsonObject books(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject book : st.find("books", "UserId", nonNull(req.get("userId")))) {
				list.add(bookInfo(st, book, false));
			}
		}
		return value(list);
	}

	private static JsonObject book(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject book = ownBook(st, req.get("bookId"), req.get("userId"));
			return book == null ? answer(1, "没有这个账本") : value(bookInfo(st, book, true));
		}
	}

	/** A book's deals, newest first; within startTime..endTime when given, else paged by nowPage and pageSize. */
	private static JsonObject bookDeals(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject deal : st.find("bookDeals", "BookId", nonNull(req.get("bookId")))) {
				if (within(str(deal, "DealDate"), req.get("startTime"), req.get("endTime"))) {
					rows.add(deal);
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "DealDate").compareTo(str(a, "DealDate"));
			}
		});
		return value(pageOf(rows, req));
	}

	/** A buy or sell written into the user's book at his price, count, fee and date; a sell needs the shares. */
	private static JsonObject bookTrade(Store st, StubServer.Request req, int dealType) {
		int count = intOf(req.get("stockCount"), 0);
		double price = toDouble(req.get("stockPrice"));
		synchronized (st) {
			JsonObject book = ownBook(st, req.get("bookId"), req.get("opUserId"));
			JsonObject stock = first(st.find("stocks", "Code", nonNull(req.get("stockCode"))));
			if (book == null || stock == null) {
				return answer(1, "没有这个账本或股票");
			}
			if (count <= 0 || price <= 0) {
				return answer(3, "请输入价格和数量");
			}
			if (dealType == SELL && count > bookShares(st, book, req.get("stockCode"))) {
				return answer(6, "可卖股数不足");
			}
			long id = nextId(st, "bookDeals", "DealId");
			JsonObject deal = new JsonObject();
			deal.addProperty("DealId", id);
			deal.add("BookId", book.get("BookId"));
			deal.addProperty("DealType", dealType);
			deal.add("StockCode", stock.get("Code"));
			deal.add("StockName", stock.get("Name"));
			deal.addProperty("StockCount", count);
			deal.addProperty("StockPrice", price);
			deal.addProperty("TaxPercent", toDouble(req.get("taxPercent")));
			String date = nonNull(req.get("operateDate"));
			deal.addProperty("DealDate", date.length() == 10 ? date + "T00:00:00" : now());
			st.add("bookDeals", deal);
			return answer(0, "");
		}
	}

	/** Changes or deletes a deal of the user's book. */
	private static JsonObject bookDeal(Store st, StubServer.Request req, boolean delete) {
		synchronized (st) {
			JsonObject deal = first(st.find("bookDeals", "DealId", nonNull(req.get("dealId"))));
			if (deal == null || ownBook(st, str(deal, "BookId"), req.get("opUserId")) == null) {
				return answer(1, "没有这条记录");
			}
			if (delete) {
				st.list("bookDeals").remove(deal);
			} else {
				if (intOf(req.get("stockCount"), 0) <= 0 || toDouble(req.get("stockPrice")) <= 0) {
					return answer(3, "请输入价格和数量");
				}
				deal.addProperty("StockCount", intOf(req.get("stockCount"), 0));
				deal.addProperty("StockPrice", toDouble(req.get("stockPrice")));
				deal.addProperty("TaxPercent", toDouble(req.get("taxPercent")));
			}
			return answer(0, "");
		}
	}

	private static int bookShares(Store st, JsonObject book, String code) {
		int count = 0;
		for (JsonObject deal : st.find("bookDeals", "BookId", str(book, "BookId"))) {
			if (str(deal, "StockCode").equals(code)) {
				count += (deal.get("DealType").getAsInt() == BUY ? 1 : -1) * deal.get("StockCount").getAsInt();
			}
		}
		return count;
	}

	private static JsonObject ownBook(Store st, String bookId, String userId) {
		JsonObject book = first(st.find("books", "BookId", nonNull(bookId)));
		return book != null && str(book, "UserId").equals(userId) ? book : null;
	}

	/* ---------------------------------------------------------------- helpers */

	/** The id after the highest of that list (from 1). */
	private static long nextId(Store st, String list, String field) {
		long id = 0;
		for (JsonElement e : st.list(list)) {
			id = Math.max(id, e.getAsJsonObject().get(field).getAsLong());
		}
		return id + 1;
	}

	/** Whether a date-time lies on or between the days from and to (either may be missing). */
	private static boolean within(String date, String from, String to) {
		return date.compareTo(nonNull(from)) >= 0 && (isEmpty(to) || date.compareTo(to + "T99") <= 0);
	}

	/** The page nowPage (from 1) of pageSize rows. */
	private static JsonArray pageOf(List<JsonObject> rows, StubServer.Request req) {
		int size = Math.max(intOf(req.get("pageSize"), rows.size()), 1);
		int page = Math.max(intOf(req.get("nowPage"), 1), 1);
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < rows.size() && list.size() < size; i++) {
			list.add(rows.get(i));
		}
		return list;
	}

	/** The account of that id when it belongs to that user. */
	private static JsonObject ownComb(Store st, String accountId, String userId) {
		JsonObject comb = first(st.find("combs", "AccountId", accountId));
		return comb != null && str(comb, "UserId").equals(userId) ? comb : null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static JsonObject first(List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JsonObject value(JsonElement value) {
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}
}
