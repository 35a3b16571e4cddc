/*
 * The portfolio ("comb") endpoints of the stand-in server: what a comb's pages, its lists and its
 * circle load and send (CombInfoHttp, UserCombHttp, CombCircleHttp). Combs, their holdings, deals and followers are
 * the store's lists that CommunityEndpoints and TradeEndpoints read too (combs, combStocks, combDeals, combFavors);
 * month-start assets of past months are seed key combMonths, assessments combAssess (seed-comb.json).
 * - ranks: simstockrank/getmatchranktop100 (order month, week or day: that yield first, Value.Lists),
 *   getmatchrankyieldtop100 (total yield first), getmatchranksubscriberstop100 (most followed first), paged by start
 *   and count; getmonthstat (a comb's gain and yield by month, newest first).
 * - a comb's stocks: simstock/accountstockdetailgaininfo (gain of each stock the comb dealt in, from its deals and
 *   the holding's price), tradinginfosbyaccountidsortbyyield (the same, best yield first, topCount of them),
 *   accountstockdetailinfobyaccountidstockcode (one stock's), accountstockinfobyaccountidstockcode (the holding),
 *   tradinginfosbyaccountIdstockcode (the rounds of one stock: from a buy on no holding to selling it all, with
 *   gain, yield and days held, newest first, Value.Lists), dealinfosbytradingid (a round's deals),
 *   dealinfosbyaccountidstockcode2 and mobile/simstock/dealinfosbyaccountidstockcode (a stock's deals).
 * - a comb's records: simstock/tradinginfosbyaccountid (the rounds of all its stocks, with average buy and sell
 *   prices), dealinfosbyaccountid (its deals), newest first, paged by nowPage (from 1) and pageSize.
 * - deal notices (CombMsgBean: the deal, its comb and owner): dealinfosbyuseridfavor (the combs the user follows),
 *   DealInfosByAccountIds (given combs), newest first in Value.Lists; dealinfosbydealids (given deals).
 * - combs of a user or a stock: simstock/accountinfoscardwithadditioninfobyuserid, simstockhot/getrecommend and
 *   mobile/simstock/accountinfosbystockcode (open combs holding the stock, best yield first).
 * - edits: accountnameupdate, accountintroupdate (the owner's own comb only).
 * - following: favoraccount/addfavoraccount, delfavoraccount, addfavorspecial, delfavorspecial,
 *   mobile/favoraccount/getfavorusersbyaccountid (the followers, as PersonBean).
 * - assessing: mobile/assess/getall (counts of each value 1..5, IsUserAssess for the user of the token),
 *   assess/add (one assessment a user; a second is refused).
 * - a comb owner's posts on one of its stocks: mobile/community/userstocktwitter/gets and userstockownertwitter/gets
 *   (the user's posts that name the stock code, newest first, paged by start and count).
 * - a stock's comb deals as posts ("牛人操作"): mobile/community/twitteraction/getsformobile (stockcode; each deal a
 *   post of the comb's owner, its Attachment "11|[...]" the comb's trade, newest first, paged by start and count) and
 *   twitteraction/getbeforecount (how many are newer than currentTwitterId).
 * - the comb bars' messages to a user: mobile/tieba/message/gets (seed key tiebaMessages, newest first, paged).
 * - a comb's bar (typeId 1, its BaId the comb's id, its master the comb's owner), kept in tiebaSubjects, tiebaPosts
 *   and tiebaReplies: mobile/tieba/subject/gets (the bar and its subjects as WeiboInfoBean, newest first, paged by
 *   nowPage), tieba/subject/getsbytop (its topped ones); tieba/subject/publish (a subject of the user of the token),
 *   subject/delete (its author's own), subject/top and channeltop (by the bar's master); tieba/post/publish (a
 *   comment on a subject, floors from 2), reply/publish (a reply to a comment); mobile/tieba/post/gets (a subject's
 *   comments with their replies, by floor) and mobile/tieba/reply/gets (a comment's replies), paged by nowPage.
 * Yields are in 1/100 percent, as the screens divide by 100. Replies are {"Code":0,"Msg":"","Value":...}, or a
 * non-zero Code with a Msg when the request lacks what it needs.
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
import java.util.List;

public final class CombEndpoints {

	/** A round's id: the comb's id times this, plus the index of the round's first deal among the comb's deals. */
	static final long ROUND = 100000;

	private CombEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-comb.json");
		String sim = "/api/simstock/";
		String rank = "/api/simstockrank/";
		server.route(rank + "getmatchranktop100", req -> wrapLists(ranked(st, req, "Yield" + cap(req.get("order")))));
		server.route(rank + "getmatchrankyieldtop100", req -> value(ranked(st, req, "Yield")));
		server.route(rank + "getmatchranksubscriberstop100", req -> value(ranked(st, req, "Subscribers")));
		server.route(rank + "getmonthstat", req -> months(st, req));
		server.route(sim + "accountstockdetailgaininfo", req -> value(stockGains(st, req.get("accountId"), false)));
		server.route(sim + "tradinginfosbyaccountidsortbyyield", req -> topGains(st, req));
		server.route(sim + "accountstockdetailinfobyaccountidstockcode", req -> stockGain(st, req));
		server.route(sim + "accountstockinfobyaccountidstockcode", req -> holding(st, req));
		server.route(sim + "tradinginfosbyaccountIdstockcode", req -> rounds(st, req));
		server.route(sim + "dealinfosbytradingid", req -> roundDeals(st, req));
		server.route(sim + "tradinginfosbyaccountid", req -> value(nowPage(roundRows(st, req.get("accountId"), null),
				req)));
		server.route(sim + "dealinfosbyaccountid", req -> accountDeals(st, req));
		server.route(sim + "dealinfosbyuseridfavor", req -> followedDeals(st, req));
		server.route(sim + "DealInfosByAccountIds", req -> followedDeals(st, req));
		server.route(sim + "dealinfosbydealids", req -> dealsOfIds(st, req));
		server.route(sim + "dealinfosbyaccountidstockcode2", req -> value(deals(st, req.get("accountid"),
				req.get("stockcode"))));
		server.route("/api/mobile/simstock/dealinfosbyaccountidstockcode", req -> dealPoints(st, req));
		server.route(sim + "accountinfoscardwithadditioninfobyuserid", req -> combsOfUser(st, req));
		server.route("/api/simstockhot/getrecommend", req -> value(CommunityEndpoints.page(holders(st,
				req.get("stockcode"), false), req)));
		server.route("/api/mobile/simstock/accountinfosbystockcode", req -> value(CommunityEndpoints.page(holders(st,
				req.get("stockcode"), true), req)));
		server.route(sim + "accountnameupdate", req -> edit(st, req, "AccountName", req.get("accountName")));
		server.route(sim + "accountintroupdate", req -> edit(st, req, "AccountIntro", req.get("accountIntro")));
		String favor = "/api/favoraccount/";
		server.route(favor + "addfavoraccount", req -> follow(st, req, true));
		server.route(favor + "delfavoraccount", req -> follow(st, req, false));
		server.route(favor + "addfavorspecial", req -> special(st, req, true));
		server.route(favor + "delfavorspecial", req -> special(st, req, false));
		server.route("/api/mobile/favoraccount/getfavorusersbyaccountid", req -> followers(st, req));
		server.route("/api/mobile/assess/getall", req -> assessOf(st, req));
		server.route("/api/assess/add", req -> assess(st, req));
		server.route("/api/mobile/tieba/message/gets", req -> barMessages(st, req));
		String tieba = "/api/tieba/";
		server.route("/api/mobile/tieba/subject/gets", req -> bar(st, req));
		server.route(tieba + "subject/getsbytop", req -> value(subjects(st, req.get("baId"), true)));
		server.route(tieba + "subject/publish", req -> publish(st, req));
		server.route(tieba + "subject/delete", req -> delete(st, req));
		server.route(tieba + "subject/top", req -> top(st, req, true));
		server.route(tieba + "subject/channeltop", req -> top(st, req, false));
		server.route(tieba + "post/publish", req -> comment(st, req));
		server.route(tieba + "reply/publish", req -> reply(st, req));
		server.route("/api/mobile/tieba/post/gets", req -> comments(st, req));
		server.route("/api/mobile/tieba/reply/gets", req -> value(nowPage(replies(st, req.get("postId")), req)));
		String community = "/api/mobile/community/";
		server.route(community + "userstocktwitter/gets", req -> value(CommunityEndpoints.page(stockPosts(st, req), req)));
		server.route(community + "userstockownertwitter/gets", req -> value(CommunityEndpoints.page(stockPosts(st, req),
				req)));
		server.route(community + "twitteraction/getsformobile/", req -> value(CommunityEndpoints.page(dealPosts(st,
				req.get("stockcode")), req)));
		server.route(community + "twitteraction/getbeforecount/", req -> dealPostCount(st, req));
	}

	/* ---------------------------------------------------------------- ranks */

	/** Open combs, the field (a yield of CombOptionalBean, or Subscribers) highest first, paged by start and count. */
	static List<JsonObject> rankedCombs(Store st, final String field) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("combs")) {
				JsonObject comb = e.getAsJsonObject();
				if (intOf(str(comb, "AccountLockStatus"), 0) == 0) {
					JsonObject info = CommunityEndpoints.combInfo(st, comb);
					info.addProperty("Subscribers", st.find("combFavors", "AccountId", str(comb, "AccountId")).size());
					rows.add(info);
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.get(field).getAsDouble(), a.get(field).getAsDouble());
			}
		});
		return rows;
	}

	private static JsonArray ranked(Store st, StubServer.Request req, String field) {
		return CommunityEndpoints.page(rankedCombs(st, field), req);
	}

	private static String cap(String order) {
		String o = isEmpty(order) ? "month" : order.trim().toLowerCase();
		return Character.toUpperCase(o.charAt(0)) + o.substring(1);
	}

	/** A comb's months (ProfitMonthBean, Month as yyyyMM): past months from combMonths, the clock's from its assets. */
	private static JsonObject months(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			if (comb == null) {
				return answer(1, "没有这个组合");
			}
			List<JsonObject> rows = st.find("combMonths", "AccountId", req.get("accountId"));
			double assets = CommunityEndpoints.combInfo(st, comb).get("AccountAssets").getAsDouble();
			double start = comb.get("MonthStartAssets").getAsDouble();
			list.add(month(QuoteEndpoints.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")),
					assets - start, start));
			for (int i = rows.size() - 1; i >= 0; i--) {
				double begin = rows.get(i).get("StartAssets").getAsDouble();
				double end = i + 1 < rows.size() ? rows.get(i + 1).get("StartAssets").getAsDouble() : start;
				list.add(month(str(rows.get(i), "Month"), end - begin, begin));
			}
		}
		return value(list);
	}

	private static JsonObject month(String month, double gain, double base) {
		JsonObject row = new JsonObject();
		row.addProperty("Month", month);
		row.addProperty("GainAmount", Math.round(gain * 100) / 100.0);
		row.addProperty("Yield", base == 0 ? 0 : Math.round(gain / base * 10000));
		return row;
	}

	/* ---------------------------------------------------------------- a comb's stocks */

	/**
	 * The gain of each stock a comb dealt in (CombProfit: StockCode, StockName, GainAmount, Yield): what its sells
	 * brought and its holding is worth at the holding's price, less what its buys cost; yield on the buys' cost.
	 * byYield: best yield first.
	 */
	static List<JsonObject> stockGains(Store st, String accountId, boolean byYield) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			List<String> codes = new ArrayList<String>();
			for (JsonObject deal : st.find("combDeals", "AccountId", accountId)) {
				if (!codes.contains(str(deal, "StockCode"))) {
					codes.add(str(deal, "StockCode"));
				}
			}
			for (String code : codes) {
				rows.add(gainOf(st, accountId, code));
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
		return rows;
	}

	/** One stock's gain in a comb, as stockGains counts it. */
	static JsonObject gainOf(Store st, String accountId, String code) {
		double bought = 0, sold = 0;
		String name = "";
		for (JsonObject deal : deals(st, accountId, code)) {
			double amount = deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble();
			if (deal.get("DealType").getAsInt() == 1) {
				sold += amount;
			} else {
				bought += amount;
			}
			name = str(deal, "StockName");
		}
		double value = 0;
		JsonObject stock = holdingOf(st, accountId, code);
		if (stock != null) {
			value = stock.get("StockCount").getAsDouble() * stock.get("Price").getAsDouble();
			name = str(stock, "StockName");
		}
		double gain = sold + value - bought;
		JsonObject row = new JsonObject();
		row.addProperty("StockCode", code);
		row.addProperty("StockName", name);
		row.addProperty("GainAmount", Math.round(gain * 100) / 100.0);
		row.addProperty("Yield", bought == 0 ? 0 : Math.round(gain / bought * 10000));
		return row;
	}

	private static JsonObject topGains(Store st, StubServer.Request req) {
		List<JsonObject> rows = stockGains(st, req.get("accountId"), true);
		int top = intOf(req.get("topCount"), rows.size());
		JsonArray list = new JsonArray();
		for (int i = 0; i < rows.size() && i < top; i++) {
			list.add(rows.get(i));
		}
		return value(list);
	}

	private static JsonObject stockGain(Store st, StubServer.Request req) {
		synchronized (st) {
			if (deals(st, req.get("accountid"), req.get("stockcode")).isEmpty()) {
				return answer(1, "该组合没有交易过这只股票");
			}
			return value(gainOf(st, req.get("accountid"), req.get("stockcode")));
		}
	}

	/** The holding of one stock as TradeBarnBean reads it; a comb that holds none answers with a Msg. */
	private static JsonObject holding(Store st, StubServer.Request req) {
		synchronized (st) {
			String accountId = req.get("accountid");
			JsonObject stock = holdingOf(st, accountId, req.get("stockcode"));
			JsonObject comb = first(st.find("combs", "AccountId", accountId));
			if (stock == null || comb == null) {
				return answer(1, "未持有该股票");
			}
			double price = stock.get("Price").getAsDouble();
			int count = stock.get("StockCount").getAsInt();
			double cost = costOf(st, accountId, str(stock, "StockCode"));
			double assets = CommunityEndpoints.combInfo(st, comb).get("AccountAssets").getAsDouble();
			JsonObject row = new JsonObject();
			row.add("StockCode", stock.get("StockCode"));
			row.add("StockName", stock.get("StockName"));
			row.addProperty("StockCount", count);
			row.addProperty("StockCostPrice", cost);
			row.addProperty("NowStockPrice", price);
			row.addProperty("GainAmount", Math.round((price - cost) * count * 100) / 100.0);
			row.addProperty("Yield", cost == 0 ? 0 : Math.round((price - cost) / cost * 10000));
			row.addProperty("ShipmentSpace", assets == 0 ? 0 : Math.round(price * count / assets * 10000));
			JsonObject answer = new JsonObject();
			answer.addProperty("Code", 0);
			answer.add("Value", row);
			return answer;
		}
	}

	/** The average price of the buys of the holding's current round. */
	static double costOf(Store st, String accountId, String code) {
		List<List<JsonObject>> rounds = roundsOf(st, accountId, code);
		double amount = 0, count = 0;
		if (!rounds.isEmpty()) {
			for (JsonObject deal : rounds.get(rounds.size() - 1)) {
				if (deal.get("DealType").getAsInt() != 1) {
					amount += deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble();
					count += deal.get("StockCount").getAsDouble();
				}
			}
		}
		return count == 0 ? 0 : Math.round(amount / count * 1000) / 1000.0;
	}

	/**
	 * A comb's deals of one stock (all its deals when code is null), oldest first, as CombDealBean reads them; DealId:
	 * the comb's id times ROUND plus the deal's index among the comb's deals.
	 */
	static List<JsonObject> deals(Store st, String accountId, String code) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject deal : st.find("combDeals", "AccountId", accountId)) {
				JsonObject row = deal.deepCopy();
				row.addProperty("DealAmount", deal.get("StockCount").getAsDouble() * deal.get("StockPrice").getAsDouble());
				all.add(row);
			}
		}
		Collections.sort(all, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(a, "DealDate").compareTo(str(b, "DealDate"));
			}
		});
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (int i = 0; i < all.size(); i++) {
			all.get(i).addProperty("DealId", intOf(accountId, 0) * ROUND + i);
			if (code == null || str(all.get(i), "StockCode").equals(code)) {
				rows.add(all.get(i));
			}
		}
		return rows;
	}

	/** A stock's deals in a comb split into rounds: a round ends when its sells leave no shares. */
	static List<List<JsonObject>> roundsOf(Store st, String accountId, String code) {
		List<List<JsonObject>> rounds = new ArrayList<List<JsonObject>>();
		List<JsonObject> round = null;
		int shares = 0;
		for (JsonObject deal : deals(st, accountId, code)) {
			if (round == null) {
				round = new ArrayList<JsonObject>();
				rounds.add(round);
			}
			round.add(deal);
			shares += (deal.get("DealType").getAsInt() == 1 ? -1 : 1) * deal.get("StockCount").getAsInt();
			if (shares <= 0) {
				round = null;
				shares = 0;
			}
		}
		return rounds;
	}

	/**
	 * A comb's rounds of one stock (of every stock when code is null), newest first, as CombRecordBean and
	 * TradeRecordBean read them: gain and yield on the buys (an open round counts its holding at its price), average
	 * buy and sell prices, deals, days held.
	 */
	static List<JsonObject> roundRows(Store st, String accountId, String code) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			List<JsonObject> all = deals(st, accountId, null);
			List<String> codes = new ArrayList<String>();
			for (JsonObject deal : all) {
				if ((code == null || code.equals(str(deal, "StockCode"))) && !codes.contains(str(deal, "StockCode"))) {
					codes.add(str(deal, "StockCode"));
				}
			}
			for (String stockCode : codes) {
				List<List<JsonObject>> rounds = roundsOf(st, accountId, stockCode);
				JsonObject stock = holdingOf(st, accountId, stockCode);
				for (int r = 0; r < rounds.size(); r++) {
					rows.add(roundRow(rounds.get(r), r == rounds.size() - 1 ? stock : null));
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "StartDate").compareTo(str(a, "StartDate"));
			}
		});
		return rows;
	}

	private static JsonObject roundRow(List<JsonObject> round, JsonObject held) {
		double bought = 0, sold = 0, boughtCount = 0, soldCount = 0;
		for (JsonObject deal : round) {
			if (deal.get("DealType").getAsInt() == 1) {
				sold += deal.get("DealAmount").getAsDouble();
				soldCount += deal.get("StockCount").getAsDouble();
			} else {
				bought += deal.get("DealAmount").getAsDouble();
				boughtCount += deal.get("StockCount").getAsDouble();
			}
		}
		double worth = sold;
		if (held != null) {
			worth += held.get("StockCount").getAsDouble() * held.get("Price").getAsDouble();
		}
		String startDate = str(round.get(0), "DealDate");
		String endDate = str(round.get(round.size() - 1), "DealDate");
		JsonObject row = new JsonObject();
		row.add("TradingId", round.get(0).get("DealId"));
		row.add("StockCode", round.get(0).get("StockCode"));
		row.add("StockName", round.get(0).get("StockName"));
		row.addProperty("GainAmount", Math.round((worth - bought) * 100) / 100.0);
		row.addProperty("Yield", bought == 0 ? 0 : Math.round((worth - bought) / bought * 10000));
		row.addProperty("AvgStockBuyPrice", boughtCount == 0 ? 0 : Math.round(bought / boughtCount * 1000) / 1000.0);
		row.addProperty("AvgStockSellPrice", soldCount == 0 ? 0 : Math.round(sold / soldCount * 1000) / 1000.0);
		row.addProperty("TradingTime", round.size());
		row.addProperty("StartDate", startDate);
		row.addProperty("EndDate", endDate);
		row.addProperty("HoldingDays", java.time.temporal.ChronoUnit.DAYS.between(
				java.time.LocalDate.parse(startDate.substring(0, 10)), java.time.LocalDate.parse(endDate.substring(0, 10))));
		return row;
	}

	/** The rounds of one stock (CombRecordBean), newest first, paged by nowPage (from 1) and pageSize, in Lists. */
	private static JsonObject rounds(Store st, StubServer.Request req) {
		List<JsonObject> rows = roundRows(st, req.get("accountId"), req.get("stockCode"));
		JsonObject lists = new JsonObject();
		lists.add("Lists", nowPage(rows, req));
		lists.addProperty("Total", rows.size());
		return value(lists);
	}

	/** Rows paged by nowPage (from 1) and pageSize. */
	private static JsonArray nowPage(List<JsonObject> rows, StubServer.Request req) {
		int size = Math.max(intOf(req.get("pageSize"), 10), 1);
		int from = (Math.max(intOf(req.get("nowPage"), 1), 1) - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = from; i < rows.size() && page.size() < size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	/** A comb's deals newest first (TradeOrderBean reads OrderId as the deal's id), paged by nowPage and pageSize. */
	private static JsonObject accountDeals(Store st, StubServer.Request req) {
		List<JsonObject> rows = deals(st, req.get("accountId"), null);
		Collections.reverse(rows);
		for (JsonObject row : rows) {
			row.add("OrderId", row.get("DealId"));
		}
		return value(nowPage(rows, req));
	}

	/** Deals of combs as the comb notices read them (CombMsgBean: DInfo the deal, UInfo its owner, AInfo its comb). */
	private static List<JsonObject> dealNotices(Store st, List<String> accountIds, List<String> dealIds) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (String accountId : accountIds) {
				JsonObject comb = first(st.find("combs", "AccountId", accountId.trim()));
				if (comb == null) {
					continue;
				}
				JsonObject info = CommunityEndpoints.combInfo(st, comb);
				for (JsonObject deal : deals(st, accountId.trim(), null)) {
					if (dealIds == null || dealIds.contains(str(deal, "DealId"))) {
						JsonObject notice = new JsonObject();
						notice.add("DInfo", deal);
						notice.add("UInfo", info.get("UserInfo"));
						notice.add("AInfo", info);
						rows.add(notice);
					}
				}
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b.getAsJsonObject("DInfo"), "DealDate").compareTo(str(a.getAsJsonObject("DInfo"), "DealDate"));
			}
		});
		return rows;
	}

	/** The deals of the combs a user follows (userId) or of given combs (accountIds), newest first, in Lists. */
	private static JsonObject followedDeals(Store st, StubServer.Request req) {
		List<String> ids = new ArrayList<String>();
		if (!isEmpty(req.get("accountIds"))) {
			ids.addAll(java.util.Arrays.asList(req.get("accountIds").split(",")));
		} else {
			for (JsonObject favor : st.find("combFavors", "UserId", req.get("userId"))) {
				ids.add(str(favor, "AccountId"));
			}
		}
		JsonObject lists = new JsonObject();
		lists.add("Lists", nowPage(dealNotices(st, ids, null), req));
		return value(lists);
	}

	/** The deals of given ids, newest first. */
	private static JsonObject dealsOfIds(Store st, StubServer.Request req) {
		if (isEmpty(req.get("dealids"))) {
			return answer(1, "dealids missing");
		}
		List<String> dealIds = java.util.Arrays.asList(req.get("dealids").split(","));
		List<String> accounts = new ArrayList<String>();
		for (String id : dealIds) {
			String account = String.valueOf(intOf(id, 0) / ROUND);
			if (!accounts.contains(account)) {
				accounts.add(account);
			}
		}
		return value(dealNotices(st, accounts, dealIds));
	}

	/** The deals of the round a TradingId names. */
	private static JsonObject roundDeals(Store st, StubServer.Request req) {
		long id = intOf(req.get("tradingId"), 0);
		String accountId = String.valueOf(id / ROUND);
		synchronized (st) {
			List<JsonObject> all = deals(st, accountId, null);
			int index = (int) (id % ROUND);
			if (index >= all.size()) {
				return answer(1, "没有这次交易");
			}
			for (List<JsonObject> round : roundsOf(st, accountId, str(all.get(index), "StockCode"))) {
				if (str(round.get(0), "DealId").equals(str(all.get(index), "DealId"))) {
					return value(round);
				}
			}
		}
		return answer(1, "没有这次交易");
	}

	/** A stock's last count deals in a comb (DealCharBean: Type, Date, with price and count), oldest first. */
	private static JsonObject dealPoints(Store st, StubServer.Request req) {
		List<JsonObject> all = deals(st, req.get("accountid"), req.get("stockcode"));
		int count = intOf(req.get("count"), all.size());
		JsonArray list = new JsonArray();
		for (int i = Math.max(all.size() - count, 0); i < all.size(); i++) {
			JsonObject point = new JsonObject();
			point.add("Type", all.get(i).get("DealType"));
			point.add("Date", all.get(i).get("DealDate"));
			point.add("StockPrice", all.get(i).get("StockPrice"));
			point.add("StockCount", all.get(i).get("StockCount"));
			list.add(point);
		}
		return value(list);
	}

	/* ---------------------------------------------------------------- combs of a user or a stock */

	/** A user's combs (CombOptionalBean); one hidden (lock status 1) only to its owner. */
	private static JsonObject combsOfUser(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		if (isEmpty(userId)) {
			return answer(1, "userId missing");
		}
		JsonObject me = StubServer.userOf(st, req);
		boolean own = me != null && str(me, "UserId").equals(userId);
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject comb : st.find("combs", "UserId", userId)) {
				if (own || intOf(str(comb, "AccountLockStatus"), 0) == 0) {
					list.add(CommunityEndpoints.combInfo(st, comb));
				}
			}
		}
		return value(list);
	}

	/**
	 * Open combs that hold the stock, best total yield first: as CombOptionalBean, or (card) as StockCombInfo with
	 * the comb's gain, last deal and its owner's level and rank.
	 */
	static List<JsonObject> holders(Store st, String code, boolean card) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject info : rankedCombs(st, "Yield")) {
			synchronized (st) {
				String accountId = str(info, "AccountId");
				if (holdingOf(st, accountId, code) == null) {
					continue;
				}
				if (!card) {
					rows.add(info);
					continue;
				}
				JsonObject comb = first(st.find("combs", "AccountId", accountId));
				JsonObject owner = first(st.find("users", "UserId", str(comb, "UserId")));
				JsonObject row = new JsonObject();
				row.add("AccountId", info.get("AccountId"));
				row.add("AccountName", info.get("AccountName"));
				row.add("Yield", info.get("Yield"));
				row.addProperty("GainAmount", Math.round((info.get("AccountAssets").getAsDouble()
						- comb.get("InitMoney").getAsDouble()) * 100) / 100.0);
				row.add("AccountLastOpDate", info.get("LastOperatingDate"));
				row.add("UserInfo", info.get("UserInfo"));
				row.addProperty("IsBuyStock", 1);
				row.addProperty("Level", intOf(str(owner, "StockLevel"), 0));
				row.addProperty("StockRank", intOf(str(owner, "StockRank"), 0));
				rows.add(row);
			}
		}
		return rows;
	}

	/* ---------------------------------------------------------------- edits, following, assessing */

	/** Sets a field of the comb the request names when nowUserId owns it. */
	private static JsonObject edit(Store st, StubServer.Request req, String field, String text) {
		if (isEmpty(text)) {
			return answer(1, "内容不能为空");
		}
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("accountId")));
			if (comb == null || !str(comb, "UserId").equals(req.get("nowUserId"))) {
				return answer(1, "只能修改自己的组合");
			}
			comb.addProperty(field, text);
		}
		return answer(0, "");
	}

	/** Follows (on) or unfollows a comb for userid; one's own comb can't be followed. */
	private static JsonObject follow(Store st, StubServer.Request req, boolean on) {
		String userId = req.get("userid");
		String accountId = req.get("accountId");
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", accountId));
			if (isEmpty(userId) || comb == null) {
				return answer(1, "没有这个组合");
			}
			JsonObject favor = favorOf(st, userId, accountId);
			if (on) {
				if (str(comb, "UserId").equals(userId)) {
					return answer(1, "不能关注自己的组合");
				}
				if (favor == null) {
					favor = new JsonObject();
					favor.addProperty("UserId", Long.parseLong(userId));
					favor.addProperty("AccountId", Long.parseLong(accountId));
					favor.addProperty("Special", false);
					st.add("combFavors", favor);
				}
			} else if (favor != null) {
				st.list("combFavors").remove(favor);
			}
		}
		return answer(0, "");
	}

	/** Marks a followed comb special (its deals are told to the user) or not. */
	private static JsonObject special(Store st, StubServer.Request req, boolean on) {
		synchronized (st) {
			JsonObject favor = favorOf(st, req.get("userId"), req.get("accountId"));
			if (favor == null) {
				return answer(1, "尚未关注该组合");
			}
			favor.addProperty("Special", on);
		}
		return answer(0, "");
	}

	private static JsonObject favorOf(Store st, String userId, String accountId) {
		for (JsonObject favor : st.find("combFavors", "AccountId", accountId)) {
			if (str(favor, "UserId").equals(userId)) {
				return favor;
			}
		}
		return null;
	}

	/** The users who follow a comb, as PersonBean (UserInfo, whether userId follows them), newest follower first. */
	private static JsonObject followers(Store st, StubServer.Request req) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String me = req.get("userId");
		synchronized (st) {
			for (JsonObject favor : st.find("combFavors", "AccountId", req.get("accountId"))) {
				JsonObject user = first(st.find("users", "UserId", str(favor, "UserId")));
				if (user != null) {
					String id = str(user, "UserId");
					JsonObject mobile = new JsonObject();
					mobile.addProperty("IsFollow", CommunityEndpoints.follows(st, me, id));
					mobile.addProperty("IsBothFollow", CommunityEndpoints.follows(st, me, id)
							&& CommunityEndpoints.follows(st, id, me));
					JsonObject person = new JsonObject();
					person.add("UserInfo", CommunityEndpoints.userInfo(user));
					person.add("PropertyInfoForMobile", mobile);
					list.add(0, person);
				}
			}
		}
		return value(list);
	}

	/** The assessments of a comb (typeId 1, joinId the comb): a count per value and whether the user gave one. */
	private static JsonObject assessOf(Store st, StubServer.Request req) {
		JsonObject me = StubServer.userOf(st, req);
		int[] counts = new int[6];
		boolean mine = false;
		synchronized (st) {
			for (JsonObject a : st.find("combAssess", "JoinId", req.get("joinId"))) {
				if (str(a, "TypeId").equals(req.get("typeId"))) {
					counts[Math.min(Math.max(a.get("Value").getAsInt(), 1), 5)]++;
					mine |= me != null && str(a, "UserId").equals(str(me, "UserId"));
				}
			}
		}
		JsonObject property = new JsonObject();
		property.addProperty("TypeId", intOf(req.get("typeId"), 1));
		property.addProperty("JoinId", intOf(req.get("joinId"), 0));
		int all = 0;
		for (int v = 1; v <= 5; v++) {
			property.addProperty("AssessCount" + v, counts[v]);
			all += counts[v];
		}
		property.addProperty("AssessAllCount", all);
		JsonObject info = new JsonObject();
		info.add("Property", property);
		info.addProperty("IsUserAssess", mine);
		return value(info);
	}

	/** Keeps a user's assessment (value 1..5) of a comb; a second one by the same user is refused. */
	private static JsonObject assess(Store st, StubServer.Request req) {
		int v = intOf(req.get("value"), 0);
		if (v < 1 || v > 5 || isEmpty(req.get("userId")) || isEmpty(req.get("joinId"))) {
			return answer(1, "评价无效");
		}
		synchronized (st) {
			for (JsonObject a : st.find("combAssess", "JoinId", req.get("joinId"))) {
				if (str(a, "TypeId").equals(req.get("typeId")) && str(a, "UserId").equals(req.get("userId"))) {
					return answer(1, "您已经评价过了");
				}
			}
			JsonObject a = new JsonObject();
			a.addProperty("TypeId", intOf(req.get("typeId"), 1));
			a.addProperty("JoinId", Long.parseLong(req.get("joinId")));
			a.addProperty("UserId", Long.parseLong(req.get("userId")));
			a.addProperty("Value", v);
			a.addProperty("Content", req.get("content") == null ? "" : req.get("content"));
			st.add("combAssess", a);
		}
		return answer(0, "");
	}

	/* ---------------------------------------------------------------- a comb owner's posts */

	/** The posts of userId that name stockCode, newest first (WeiboInfoBean). */
	private static List<JsonObject> stockPosts(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		String code = req.get("stockCode");
		synchronized (st) {
			for (JsonObject post : CommunityEndpoints.posts(st, Collections.singletonList(req.get("userId")))) {
				if (!isEmpty(code) && str(post.getAsJsonObject("ContentInfo"), "Content").contains(code)) {
					rows.add(post);
				}
			}
		}
		return rows;
	}

	/**
	 * The combs' deals of a stock as posts of their owners (WeiboInfoBean, TwitterId the DealId), newest first; the
	 * Attachment "11|[accountId, combName, stockCode, stockName, userId, nickname, face]" shows the comb's trade.
	 */
	private static List<JsonObject> dealPosts(Store st, String code) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list("combs")) {
				JsonObject comb = e.getAsJsonObject();
				JsonObject owner = first(st.find("users", "UserId", str(comb, "UserId")));
				for (JsonObject deal : deals(st, str(comb, "AccountId"), code)) {
					JsonArray atta = new JsonArray();
					for (String v : new String[] { str(comb, "AccountId"), str(comb, "AccountName"), str(deal, "StockCode"),
							str(deal, "StockName"), str(comb, "UserId"), str(owner, "NickName"), str(owner, "ImageUrl") }) {
						atta.add(v);
					}
					JsonObject post = new JsonObject();
					post.add("TwitterId", deal.get("DealId"));
					post.add("UserId", comb.get("UserId"));
					post.addProperty("Title", "");
					post.addProperty("Content", String.format("%s %s %d股，成交价%.2f元", deal.get("DealType").getAsInt()
							== 1 ? "卖出" : "买入", str(deal, "StockName"), deal.get("StockCount").getAsInt(),
							deal.get("StockPrice").getAsDouble()));
					post.addProperty("TwitterType", "Twitter");
					post.addProperty("ComeFrom", str(comb, "AccountName"));
					post.addProperty("Attachment", "11|" + atta);
					post.add("PublishTime", deal.get("DealDate"));
					post.addProperty("CommentCount", 0);
					post.addProperty("GoodCount", 0);
					post.addProperty("BadCount", 0);
					posts.add(CommunityEndpoints.weibo(st, post));
				}
			}
		}
		Collections.sort(posts, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b.getAsJsonObject("PropertyInfo"), "PublishTime").compareTo(
						str(a.getAsJsonObject("PropertyInfo"), "PublishTime"));
			}
		});
		return posts;
	}

	/** How many of the stock's deal posts are newer than currentTwitterId (all when it is none of them). */
	private static JsonObject dealPostCount(Store st, StubServer.Request req) {
		List<JsonObject> posts = dealPosts(st, req.get("stockCode"));
		int count = 0;
		while (count < posts.size() && !str(posts.get(count), "TwitterId").equals(req.get("currentTwitterId"))) {
			count++;
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", count);
		return answer;
	}

	/** The comb bars' messages to a user (NotifyMsgInfo: replies in his subjects), newest first, paged. */
	private static JsonObject barMessages(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject msg : st.find("tiebaMessages", "ToUserId", req.get("userId"))) {
				JsonObject row = msg.deepCopy();
				row.add("UserId", msg.get("FromUserId"));
				row.add("CreateTimeStr", msg.get("CreateTime"));
				row.add("UserInfo", CommunityEndpoints.userInfo(first(st.find("users", "UserId",
						str(msg, "FromUserId")))));
				rows.add(row);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return str(b, "CreateTime").compareTo(str(a, "CreateTime"));
			}
		});
		JsonObject info = new JsonObject();
		info.add("Messages", CommunityEndpoints.page(rows, req));
		return value(info);
	}

	/* ---------------------------------------------------------------- a comb's bar */

	/** The bar of a comb (CombCircleInfo: Ba, and its subjects newest first, paged by nowPage and pageSize). */
	private static JsonObject bar(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject comb = first(st.find("combs", "AccountId", req.get("joinId")));
			if (comb == null || !"1".equals(req.get("typeId"))) {
				return answer(1, "没有这个吧");
			}
			List<JsonObject> subjects = subjects(st, str(comb, "AccountId"), false);
			JsonObject ba = new JsonObject();
			ba.add("BaId", comb.get("AccountId"));
			ba.addProperty("TypeId", "1");
			ba.addProperty("JoinId", str(comb, "AccountId"));
			ba.add("MasterUserId", comb.get("UserId"));
			ba.add("BaName", comb.get("AccountName"));
			ba.addProperty("SubjectCount", subjects.size());
			JsonObject info = new JsonObject();
			info.add("Ba", ba);
			info.add("Subjects", nowPage(subjects, req));
			return value(info);
		}
	}

	/** A bar's subjects (all, or only the topped ones) as WeiboInfoBean, newest first. */
	private static List<JsonObject> subjects(Store st, String baId, boolean topped) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject subject : st.find("tiebaSubjects", "BaId", baId)) {
				if (!topped || subject.get("IsTop").getAsBoolean()) {
					rows.add(0, CommunityEndpoints.weibo(st, subject));
				}
			}
		}
		return rows;
	}

	/** Keeps a subject of the user of the token on a comb's bar: its title and first floor's text. */
	private static JsonObject publish(Store st, StubServer.Request req) {
		JsonObject user = StubServer.userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		if (isEmpty(req.get("subjectContent"))) {
			return answer(1, "标题不能为空");
		}
		synchronized (st) {
			if (first(st.find("combs", "AccountId", req.get("baId"))) == null) {
				return answer(1, "没有这个吧");
			}
			JsonObject subject = new JsonObject();
			subject.addProperty("TwitterId", PageEndpoints.nextId(st, "tiebaSubjects", "TwitterId", 1501));
			subject.addProperty("BaId", Long.parseLong(req.get("baId")));
			subject.add("UserId", user.get("UserId"));
			subject.addProperty("Title", req.get("subjectContent"));
			subject.addProperty("Content", req.get("postContent") == null ? "" : req.get("postContent"));
			subject.addProperty("PublishTime", PageEndpoints.now());
			subject.addProperty("CommentCount", 0);
			subject.addProperty("IsTop", false);
			st.add("tiebaSubjects", subject);
		}
		return answer(0, "");
	}

	/** Removes a subject; only its author, the user of the token, may. */
	private static JsonObject delete(Store st, StubServer.Request req) {
		JsonObject user = StubServer.userOf(st, req);
		synchronized (st) {
			JsonObject subject = first(st.find("tiebaSubjects", "TwitterId", req.get("subjectId")));
			if (subject == null || user == null || !str(subject, "UserId").equals(str(user, "UserId"))) {
				return answer(1, "只能删除自己的帖子");
			}
			st.list("tiebaSubjects").remove(subject);
		}
		return answer(0, "");
	}

	/** Tops (on) or untops a subject; only the bar's master, the comb's owner, may. */
	private static JsonObject top(Store st, StubServer.Request req, boolean on) {
		JsonObject user = StubServer.userOf(st, req);
		synchronized (st) {
			JsonObject subject = first(st.find("tiebaSubjects", "TwitterId", req.get("subjectId")));
			JsonObject comb = subject == null ? null : first(st.find("combs", "AccountId", str(subject, "BaId")));
			if (comb == null || user == null || !str(comb, "UserId").equals(str(user, "UserId"))) {
				return answer(1, "只有吧主可以置顶");
			}
			subject.addProperty("IsTop", on);
		}
		return answer(0, "");
	}

	/** Keeps a comment of the user of the token on a subject, on the next floor (the subject is floor 1). */
	private static JsonObject comment(Store st, StubServer.Request req) {
		JsonObject user = StubServer.userOf(st, req);
		if (user == null || isEmpty(req.get("postContent"))) {
			return answer(1, user == null ? "请先登录" : "内容不能为空");
		}
		synchronized (st) {
			JsonObject subject = first(st.find("tiebaSubjects", "TwitterId", req.get("subjectId")));
			if (subject == null) {
				return answer(1, "帖子已删除");
			}
			int floors = st.find("tiebaPosts", "SubjectId", req.get("subjectId")).size();
			JsonObject post = new JsonObject();
			post.addProperty("PostId", PageEndpoints.nextId(st, "tiebaPosts", "PostId", 1501));
			post.add("SubjectId", subject.get("TwitterId"));
			post.add("PublishUserId", user.get("UserId"));
			post.addProperty("PostContent", req.get("postContent"));
			post.addProperty("FloorNum", floors + 2);
			post.addProperty("IsFloorMaster", str(subject, "UserId").equals(str(user, "UserId")) ? 1 : 0);
			post.addProperty("CreateTime", PageEndpoints.now());
			st.add("tiebaPosts", post);
			subject.addProperty("CommentCount", floors + 1);
		}
		return answer(0, "");
	}

	/** Keeps a reply of the user of the token to a comment. */
	private static JsonObject reply(Store st, StubServer.Request req) {
		JsonObject user = StubServer.userOf(st, req);
		if (user == null || isEmpty(req.get("replyContent"))) {
			return answer(1, user == null ? "请先登录" : "内容不能为空");
		}
		synchronized (st) {
			JsonObject post = first(st.find("tiebaPosts", "PostId", req.get("postId")));
			if (post == null) {
				return answer(1, "评论已删除");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("ReplyId", PageEndpoints.nextId(st, "tiebaReplies", "ReplyId", 1501));
			reply.add("PostId", post.get("PostId"));
			reply.add("PublishUserId", user.get("UserId"));
			reply.addProperty("ReplyContent", req.get("replyContent"));
			reply.addProperty("CreateTime", PageEndpoints.now());
			st.add("tiebaReplies", reply);
		}
		return answer(0, "");
	}

	/** A subject's comments by floor, each with its replies (CombCommentInfo: Post, Replys), paged by nowPage. */
	private static JsonObject comments(Store st, StubServer.Request req) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject post : st.find("tiebaPosts", "SubjectId", req.get("subjectId"))) {
				JsonArray replies = new JsonArray();
				for (JsonObject reply : replies(st, str(post, "PostId"))) {
					replies.add(reply);
				}
				JsonObject bean = post.deepCopy();
				bean.addProperty("ReplyCount", replies.size());
				bean.add("CreateTimeStr", post.get("CreateTime"));
				bean.add("PublishUserInfo", CommunityEndpoints.userInfo(first(st.find("users", "UserId",
						str(post, "PublishUserId")))));
				JsonObject info = new JsonObject();
				info.add("Post", bean);
				info.add("Replys", replies);
				rows.add(info);
			}
		}
		return value(nowPage(rows, req));
	}

	/** A comment's replies, oldest first, with their authors (CombReplyBean). */
	private static List<JsonObject> replies(Store st, String postId) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject reply : st.find("tiebaReplies", "PostId", postId)) {
				JsonObject bean = reply.deepCopy();
				bean.add("PublishUserInfo", CommunityEndpoints.userInfo(first(st.find("users", "UserId",
						str(reply, "PublishUserId")))));
				rows.add(bean);
			}
		}
		return rows;
	}

	/* ---------------------------------------------------------------- helpers */

	static JsonObject holdingOf(Store st, String accountId, String code) {
		for (JsonObject stock : st.find("combStocks", "AccountId", accountId)) {
			if (str(stock, "StockCode").equals(code) && stock.get("StockCount").getAsInt() > 0) {
				return stock;
			}
		}
		return null;
	}

	private static JsonObject first(List<JsonObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JsonObject value(JsonElement value) {
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}

	private static JsonObject value(List<JsonObject> rows) {
		JsonArray list = new JsonArray();
		for (JsonObject row : rows) {
			list.add(row);
		}
		return value(list);
	}

	private static JsonObject wrapLists(JsonArray rows) {
		JsonObject lists = new JsonObject();
		lists.add("Lists", rows);
		return value(lists);
	}
}
