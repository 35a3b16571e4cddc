/*
 * The forecast, achievement, level and sign-in endpoints of the stand-in server.
 * - community/userstockstat/sign (ActiveHttp.stockSign): the logged-in user (token) signs in on stockCode once a day;
 *   each sign adds LevelType's default multiple (1) and 1 more when he signed the day before; Code 101 when he has
 *   signed today. Value "0" (no forecast sign to show).
 * - community/userstockstat/get (ActiveHttp.getStockSignInfo): a user's level on a stock (StockSignBean): his points
 *   from signs and true forecasts, the level they reach (LevelType's table; at levels 5 and 10 he goes on only
 *   holding the stock and with a gain trade, which the stand-in doesn't count), the next level's points, his signs,
 *   his current forecast and its begin price, the first of his simulated accounts (combs) holding the stock.
 * - community/userstockstat/gets (ActiveHttp.getStcokStatInfos): those of userid's stocks, most points first, by
 *   pageSize and nowPage.
 * - favorindex/favoruserdayindexnumrankpercent/ (StockScoreHttp.getIndexRank): the percent of the other users with
 *   a watch list whose index the user (token) beats, from the daily bars as StockInfoEndpoints scores them.
 * - simstockrank/getmatchranklastmonthyieldtop100avgyield (StockScoreHttp.getTop100AvgYield): the mean month yield
 *   of the 100 simulated accounts (combs) that gained most this month, in 1/100 percent as CommunityEndpoints
 *   computes it.
 * - favor/firstopen (StockScoreHttp.firstOpen): true the first time the user (token) asks, false after.
 * - judged(): a forecast's result for DataEndpoints' community/forecast/* : its begin price is the stock's close on
 *   its day, its end price the next session's close (the latest price while there is none); an up (1) or down (2)
 *   forecast that came true scores 10; an open one ends now. Forecasts on days the bars don't hold keep their
 *   stored figures.
 * Seed keys (seed-forecast.json): stockSigns {UserId, StockCode, Day, Points}, forecasts (also reads users, stocks,
 * dailyBars, favorites, combs, combStocks); written: stockSigns, firstOpens {UserId}.
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ForecastEndpoints {

	/** The points of each level (LevelType.score). */
	private static final int[] LEVEL_SCORE = { 0, 1, 5, 15, 30, 50, 100, 200, 500, 1000, 2000, 3000, 6000, 10000,
			18000, 30000 };
	/** The points a forecast that came true scores. */
	private static final int FORECAST_POINTS = 10;

	private ForecastEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-forecast.json");
		server.route("/api/community/userstockstat/sign", req -> sign(st, req));
		server.route("/api/community/userstockstat/get", req -> {
			JsonObject stat = stat(st, req.get("userId"), req.get("stockCode"));
			return stat == null ? answer(1, "没有这只股票") : QuoteEndpoints.value(stat);
		});
		server.route("/api/community/userstockstat/gets", req -> stats(st, req));
		server.route("/api/favorindex/favoruserdayindexnumrankpercent/", req -> rankPercent(st, req));
		server.route("/api/simstockrank/getmatchranklastmonthyieldtop100avgyield", req -> top100MonthYield(st));
		server.route("/api/favor/firstopen", req -> firstOpen(st, req));
	}

	/* ---------------------------------------------------------------- forecasts */

	/** A copy of a stored forecast with its result computed from the stock's daily bars. */
	static JsonObject judged(Store st, JsonObject row) {
		JsonObject info = row.deepCopy();
		if (!info.has("BeginPricePreRight") && info.has("BeginPrice")) {
			info.add("BeginPricePreRight", info.get("BeginPrice"));
		}
		if (str(row, "EndTime").isEmpty()) {
			// an open forecast runs until now
			info.addProperty("EndTime", QuoteEndpoints.now().toString());
		}
		JsonObject stock = QuoteEndpoints.stock(st, str(row, "StockCode"));
		String begin = str(row, "BeginTime");
		if (stock == null || begin.length() < 10) {
			return info;
		}
		LocalDate day = LocalDate.parse(begin.substring(0, 10));
		StockInfoEndpoints.Bar at = null;
		StockInfoEndpoints.Bar next = null;
		for (StockInfoEndpoints.Bar bar : StockInfoEndpoints.dailyBars(st, stock)) {
			if (!bar.day.isAfter(day)) {
				at = bar;
			} else if (next == null) {
				next = bar;
			}
		}
		if (at == null) {
			return info;
		}
		double end = next == null ? QuoteEndpoints.num(stock, "Price") : next.close;
		int forecast = intOf(str(row, "Forecast"), 0);
		boolean right = next != null
				&& (forecast == 1 && next.close > at.close || forecast == 2 && next.close < at.close);
		info.addProperty("BeginPrice", at.close);
		info.addProperty("BeginPricePreRight", at.close);
		info.addProperty("EndPrice", end);
		info.addProperty("ForecastScore", right ? FORECAST_POINTS : 0);
		return info;
	}

	/* ---------------------------------------------------------------- signs and levels */

	private static JsonObject sign(Store st, StubServer.Request req) {
		String code = req.get("stockCode");
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			if (isEmpty(code) || QuoteEndpoints.stock(st, code) == null) {
				return answer(1, "没有这只股票");
			}
			LocalDate today = QuoteEndpoints.now().toLocalDate();
			String userId = str(user, "UserId");
			boolean yesterday = false;
			for (JsonObject s : signsOf(st, userId, code)) {
				if (str(s, "Day").equals(today.toString())) {
					return answer(101, "今天已经签到过了");
				}
				yesterday |= str(s, "Day").equals(today.minusDays(1).toString());
			}
			JsonObject s = new JsonObject();
			s.addProperty("UserId", Long.parseLong(userId));
			s.addProperty("StockCode", code);
			s.addProperty("Day", today.toString());
			s.addProperty("Points", 1 + (yesterday ? 1 : 0));
			st.add("stockSigns", s);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "0");
		return answer;
	}

	private static List<JsonObject> signsOf(Store st, String userId, String code) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : st.find("stockSigns", "UserId", userId)) {
			if (str(s, "StockCode").equals(code)) {
				found.add(s);
			}
		}
		return found;
	}

	/** A user's level on a stock (null when no such user or stock). */
	private static JsonObject stat(Store st, String userId, String code) {
		JsonObject stock = QuoteEndpoints.stock(st, code);
		if (isEmpty(userId) || stock == null) {
			return null;
		}
		synchronized (st) {
			int score = 0;
			String last = "";
			List<JsonObject> signs = signsOf(st, userId, code);
			for (JsonObject s : signs) {
				score += intOf(str(s, "Points"), 0);
				last = str(s, "Day").compareTo(last) > 0 ? str(s, "Day") : last;
			}
			JsonObject current = null;
			double forecastScore = 0;
			for (JsonObject f : st.find("forecasts", "UserId", userId)) {
				if (str(f, "StockCode").equals(code)) {
					JsonObject info = judged(st, f);
					forecastScore += info.get("ForecastScore").getAsDouble();
					if (current == null || str(f, "BeginTime").compareTo(str(current, "BeginTime")) > 0) {
						current = info;
					}
				}
			}
			score += (int) forecastScore;
			int level = 0;
			while (level + 1 < LEVEL_SCORE.length && score >= LEVEL_SCORE[level + 1] && level != 5 && level != 10) {
				level++;
			}
			JsonObject v = new JsonObject();
			v.addProperty("UserId", Long.parseLong(userId));
			v.addProperty("StockCode", code);
			v.addProperty("StockName", str(stock, "Name"));
			v.addProperty("Score", score);
			v.addProperty("Level", level);
			v.addProperty("NextLevelScore", LEVEL_SCORE[Math.min(level + 1, LEVEL_SCORE.length - 1)]);
			v.addProperty("Multiple", 1);
			v.addProperty("SignCount", signs.size());
			v.addProperty("IsSignToday", last.equals(QuoteEndpoints.now().toLocalDate().toString()));
			v.addProperty("SignUpdateTime", last);
			// the first of his simulated accounts that holds the stock
			for (JsonObject comb : st.find("combs", "UserId", userId)) {
				for (JsonObject held : st.find("combStocks", "AccountId", str(comb, "AccountId"))) {
					if (str(held, "StockCode").equals(code) && !v.has("AccountId")) {
						v.add("AccountId", comb.get("AccountId"));
						v.add("AccountName", comb.get("AccountName"));
					}
				}
			}
			v.addProperty("IsBuyStock", v.has("AccountId") ? 1 : 0);
			v.addProperty("GainTradingCount", 0);
			v.addProperty("ForecastScore", forecastScore);
			if (current != null) {
				v.add("Forecast", current.get("Forecast"));
				v.add("ForecastBeginTime", current.get("BeginTime"));
				v.addProperty("ForecastBeginPrice", current.has("BeginPrice") ? current.get("BeginPrice").getAsDouble() : 0);
			}
			return v;
		}
	}

	/** The levels of the stocks the user signed in on or forecast, most points first. */
	private static JsonObject stats(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		Set<String> codes = new LinkedHashSet<String>();
		for (String list : new String[] { "stockSigns", "forecasts" }) {
			for (JsonObject o : st.find(list, "UserId", isEmpty(userId) ? "" : userId)) {
				codes.add(str(o, "StockCode"));
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (String code : codes) {
			JsonObject row = stat(st, userId, code);
			if (row != null) {
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingInt((JsonObject r) -> r.get("Score").getAsInt()).reversed());
		int size = Math.max(1, intOf(req.get("pageSize"), 20));
		int page = Math.max(1, intOf(req.get("nowPage"), 1));
		JsonArray list = new JsonArray();
		for (JsonObject row : QuoteEndpoints.slice(rows, (page - 1) * size, size)) {
			list.add(row);
		}
		return QuoteEndpoints.value(list);
	}

	/* ---------------------------------------------------------------- achievements */

	/** The percent of the other users with a watch list whose last index is below the user's. */
	private static JsonObject rankPercent(Store st, StubServer.Request req) {
		JsonObject user = StubServer.userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		Set<String> others = new LinkedHashSet<String>();
		for (com.google.gson.JsonElement e : st.list("favorites")) {
			others.add(str(e.getAsJsonObject(), "UserId"));
		}
		String me = str(user, "UserId");
		others.remove(me);
		double mine = lastIndex(st, me);
		int beaten = 0;
		for (String other : others) {
			beaten += lastIndex(st, other) < mine ? 1 : 0;
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", others.isEmpty() ? 100 : Math.round(100.0 * beaten / others.size()));
		return answer;
	}

	private static double lastIndex(Store st, String userId) {
		List<JsonObject> stocks = new ArrayList<JsonObject>();
		for (JsonObject f : st.find("favorites", "UserId", userId)) {
			JsonObject s = QuoteEndpoints.stock(st, str(f, "StockCode"));
			if (s != null) {
				stocks.add(s);
			}
		}
		JsonArray series = StockInfoEndpoints.series(st, stocks);
		return series.size() == 0 ? 0 : series.get(series.size() - 1).getAsJsonObject().get("IndexNum").getAsDouble();
	}

	private static JsonObject top100MonthYield(Store st) {
		List<Long> yields = new ArrayList<Long>();
		synchronized (st) {
			for (com.google.gson.JsonElement e : st.list("combs")) {
				yields.add(CommunityEndpoints.combInfo(st, e.getAsJsonObject()).get("YieldMonth").getAsLong());
			}
		}
		yields.sort(Comparator.reverseOrder());
		double sum = 0;
		List<Long> top = QuoteEndpoints.slice(yields, 0, 100);
		for (long y : top) {
			sum += y;
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", top.isEmpty() ? 0 : Math.round(sum / top.size()));
		return answer;
	}

	private static JsonObject firstOpen(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			boolean first = st.find("firstOpens", "UserId", str(user, "UserId")).isEmpty();
			if (first) {
				JsonObject open = new JsonObject();
				open.add("UserId", user.get("UserId"));
				st.add("firstOpens", open);
			}
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", first);
			return answer;
		}
	}
}
