/*
 * The stock screen's endpoints of the stand-in server (the quote screen's charts, F10 and score).
 * - /cmd (quote service on port 8080, StockChartHttp, StockInformationHttp), ops answered through QuoteEndpoints.CMD_OPS:
 *   op=1  the day's minute chart of co from sx on: bd = [prev close, time, [[point, price - prev, average - prev,
 *         volume so far], ...]]; points are minutes since 9:30 (afternoon from 13:00 = 210), made from the stock's
 *         open, high, low and price up to the current minute (the whole session outside trading hours).
 *   op=4  K-lines of co by ty (DAY, WEEK, MONTH) from the daily bars, weeks and months joined from days, points being
 *         days since 1970-01-01; st/et bound the points, no takes the newest; oldest first. With pr (a K-line
 *         request) bd = [[row, ...]], each row the fields of fd then MA (A0-A2), KDJ (K0-K1) and MACD (M0-M2) as cs
 *         names them; without pr (part prices) bd = [row, ...].
 *   op=9  the rights of co, newest first: bd = [[point, cash a share, allotment price, new shares a share], ...].
 *   The rights factors that MarketEndpoints answers on op=6 are made here from the rights and the daily bars.
 *   op=10 the F10 section ty of co: COMPANY, STRUCT, OPERATE, FINACE, MANAGER, BONUS.
 * - favorindex/...bystockcodewithtop100avgandsz30days/ (StockScoreHttpSer): the last 30 sessions' score of the stocks
 *   in jsonStr (M1), of the 100 best A shares (M2) and of the CSI 300 (M3), from the daily bars.
 * - wap: f10/DataAnalysis/CODE, f10/CompanyInfo/CODE (StockF10Activity's WebView): the F10 page of a stock, in HTML.
 * - favorindex/favoruserdaydndexnuminfoswithtop100avgandsz30days, ...lastinfowithtop100avg30days (StockScoreHttp): the
 *   same for the watch list of userid, all 30 days or the last (M1 and M2).
 * - finance_client/moneyFlow/CODE (StockDataHttp, port 8008): the day's money flow of a stock, split from its amount.
 * Seed keys (seed-stockinfo.json): dailyBars, stockRights, f10Companies (also reads stocks, ahPairs).
 */
package stubserver;

import static stubserver.QuoteEndpoints.copy;
import static stubserver.QuoteEndpoints.hd;
import static stubserver.QuoteEndpoints.num;
import static stubserver.QuoteEndpoints.round;
import static stubserver.QuoteEndpoints.stock;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class StockInfoEndpoints {

	private StockInfoEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-stockinfo.json");
		QuoteEndpoints.CMD_OPS.put("1", req -> minutes(st, req));
		QuoteEndpoints.CMD_OPS.put("4", req -> klines(st, req));
		QuoteEndpoints.CMD_OPS.put("9", req -> rights(st, req));
		QuoteEndpoints.CMD_OPS.put("10", req -> f10(st, req));
		server.route("/api/favorindex/favoruserdayindexnuminfosbystockcodewithtop100avgandsz30days/", req -> scores(st, req));
		server.route("/api/favorindex/favoruserdaydndexnuminfoswithtop100avgandsz30days", req -> userScores(st, req, false));
		server.route("/api/favorindex/favoruserdayindexnumlastinfowithtop100avg30days", req -> userScores(st, req, true));
		// the code is the path's last part
		for (JsonObject s : copy(st, "stocks")) {
			final String code = str(s, "Code");
			server.route("/finance_client/moneyFlow/" + code, req -> moneyFlow(st, code));
			server.route("/f10/DataAnalysis/" + code, req -> f10Page(st, code));
			server.route("/f10/CompanyInfo/" + code, req -> f10Page(st, code));
		}
	}

	// ---- minute chart ----

	/** The session's minute points: 9:30-11:30 (0-120) and 13:01-15:00 (211-330); Hong Kong to 12:00 and 16:00. */
	private static List<Integer> sessionPoints(boolean hk) {
		List<Integer> points = new ArrayList<Integer>();
		for (int p = 0; p <= (hk ? 150 : 120); p++) {
			points.add(p);
		}
		for (int p = 211; p <= (hk ? 390 : 330); p++) {
			points.add(p);
		}
		return points;
	}

	private static JsonObject minutes(Store st, StubServer.Request req) {
		JsonObject s = stockOf(st, req);
		if (s == null) {
			return hd("1", "no such stock");
		}
		boolean hk = str(s, "Code").startsWith("HK");
		LocalDateTime now = QuoteEndpoints.now();
		int nowPoint = now.getHour() * 60 + now.getMinute() - (9 * 60 + 30);
		boolean trading = now.getDayOfWeek().getValue() <= 5 && nowPoint >= 0 && nowPoint <= (hk ? 390 : 330);
		List<Integer> points = new ArrayList<Integer>();
		for (int p : sessionPoints(hk)) {
			if (!trading || p <= nowPoint) {
				points.add(p);
			}
		}
		double prev = num(s, "PrevClose");
		double[] prices = path(num(s, "Open"), num(s, "High"), num(s, "Low"), num(s, "Price"), points.size());
		String[] fields = fieldsOf(req, "TO,NP,AP,VL");
		int from = intOf(req.get("sx"), 0);
		JsonArray rows = new JsonArray();
		double sum = 0;
		for (int i = 0; i < points.size(); i++) {
			sum += prices[i];
			if (points.get(i) < from) {
				continue;
			}
			JsonArray row = new JsonArray();
			for (String f : fields) {
				if ("TO".equals(f)) {
					row.add(points.get(i));
				} else if ("NP".equals(f)) {
					row.add(round(prices[i] - prev, 3));
				} else if ("AP".equals(f)) {
					row.add(round(sum / (i + 1) - prev, 3));
				} else if ("VL".equals(f)) {
					row.add((long) (num(s, "Volume") * (i + 1) / points.size()));
				} else {
					row.add(0);
				}
			}
			rows.add(row);
		}
		JsonArray bd = new JsonArray();
		bd.add(prev);
		bd.add(now.format(QuoteEndpoints.TIME));
		bd.add(rows);
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** n prices from open to close that pass the high and the low (the low first on a rising day), with a ripple. */
	static double[] path(double open, double high, double low, double close, int n) {
		double[] at = close >= open ? new double[] { open, low, high, close } : new double[] { open, high, low, close };
		double[] prices = new double[n];
		for (int i = 0; i < n; i++) {
			double f = n == 1 ? 1 : (double) i / (n - 1) * 3;
			int leg = Math.min(2, (int) f);
			double p = at[leg] + (at[leg + 1] - at[leg]) * (f - leg);
			p += (high - low) * 0.05 * Math.sin(i / 7.0) * Math.sin(Math.PI * f / 3);
			prices[i] = Math.max(low, Math.min(high, p));
		}
		return prices;
	}

	// ---- K-lines ----

	/** A bar: its day (the last of a week or month), open, high, low, close, volume and amount. */
	static final class Bar {
		LocalDate day;
		double open, high, low, close, volume, amount;

		/** The bar of a stored day (close in "Close") or of the stock's quote (close in "Price"). */
		static Bar of(JsonObject o, LocalDate day, String close) {
			Bar bar = new Bar();
			bar.day = day;
			bar.open = num(o, "Open");
			bar.high = num(o, "High");
			bar.low = num(o, "Low");
			bar.close = num(o, close);
			bar.volume = num(o, "Volume");
			bar.amount = num(o, "Amount");
			return bar;
		}
	}

	/** The stock's daily bars, oldest first, with the current session's from its quote. */
	static List<Bar> dailyBars(Store st, JsonObject s) {
		List<Bar> bars = new ArrayList<Bar>();
		for (JsonObject b : st.find("dailyBars", "Code", str(s, "Code"))) {
			bars.add(Bar.of(b, LocalDate.parse(str(b, "Day")), "Close"));
		}
		bars.sort(Comparator.comparing((Bar b) -> b.day));
		LocalDateTime now = QuoteEndpoints.now();
		LocalDate session = now.toLocalDate();
		if (now.getHour() * 60 + now.getMinute() < 9 * 60 + 30) {
			session = session.minusDays(1);
		}
		while (session.getDayOfWeek() == DayOfWeek.SATURDAY || session.getDayOfWeek() == DayOfWeek.SUNDAY) {
			session = session.minusDays(1);
		}
		if (num(s, "Open") > 0 && (bars.isEmpty() || session.isAfter(bars.get(bars.size() - 1).day))) {
			bars.add(Bar.of(s, session, "Price"));
		}
		return bars;
	}

	/** Days joined into weeks (ISO weeks) or months: first open, highest high, lowest low, last close, sums. */
	static List<Bar> join(List<Bar> days, String type) {
		if (!"WEEK".equals(type) && !"MONTH".equals(type)) {
			return days;
		}
		List<Bar> joined = new ArrayList<Bar>();
		Bar cur = null;
		for (Bar d : days) {
			if (cur == null || !samePeriod(cur.day, d.day, type)) {
				cur = new Bar();
				cur.open = d.open;
				cur.high = d.high;
				cur.low = d.low;
				joined.add(cur);
			}
			cur.day = d.day;
			cur.high = Math.max(cur.high, d.high);
			cur.low = Math.min(cur.low, d.low);
			cur.close = d.close;
			cur.volume += d.volume;
			cur.amount += d.amount;
		}
		return joined;
	}

	private static boolean samePeriod(LocalDate a, LocalDate b, String type) {
		if ("WEEK".equals(type)) {
			return a.get(IsoFields.WEEK_BASED_YEAR) == b.get(IsoFields.WEEK_BASED_YEAR)
					&& a.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) == b.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		}
		return a.getYear() == b.getYear() && a.getMonthValue() == b.getMonthValue();
	}

	private static JsonObject klines(Store st, StubServer.Request req) {
		JsonObject s = stockOf(st, req);
		if (s == null) {
			return hd("1", "no such stock");
		}
		String type = req.get("ty") == null ? "DAY" : req.get("ty");
		List<Bar> bars = join(dailyBars(st, s), type);
		String[] fields = fieldsOf(req, "TO,OP,CP,HP,LP,VL,AM,TR,CA,ER");
		List<double[]> indicators = new ArrayList<double[]>();
		for (String arg : (req.get("cs") == null ? "" : req.get("cs")).split(",")) {
			indicators.addAll(indicator(bars, arg));
		}
		List<JsonObject> rights = st.find("stockRights", "Code", str(s, "Code"));
		long from = longOf(req.get("st"), Long.MIN_VALUE);
		long to = longOf(req.get("et"), Long.MAX_VALUE);
		List<Integer> picked = new ArrayList<Integer>();
		for (int i = 0; i < bars.size(); i++) {
			long point = bars.get(i).day.toEpochDay();
			if (point >= from && point <= to) {
				picked.add(i);
			}
		}
		int no = intOf(req.get("no"), 0);
		if (no > 0 && picked.size() > no) {
			picked = picked.subList(picked.size() - no, picked.size());
		}
		JsonArray rows = new JsonArray();
		for (int i : picked) {
			Bar bar = bars.get(i);
			double prevClose = i > 0 ? bars.get(i - 1).close : bar.open;
			JsonArray row = new JsonArray();
			for (String f : fields) {
				if ("TO".equals(f)) {
					row.add(bar.day.toEpochDay());
				} else if ("OP".equals(f)) {
					row.add(bar.open);
				} else if ("CP".equals(f)) {
					row.add(bar.close);
				} else if ("HP".equals(f)) {
					row.add(bar.high);
				} else if ("LP".equals(f)) {
					row.add(bar.low);
				} else if ("VL".equals(f)) {
					row.add((long) bar.volume);
				} else if ("AM".equals(f)) {
					row.add(bar.amount);
				} else if ("TR".equals(f)) {
					row.add(num(s, "FloatShares") > 0 ? round(bar.volume / num(s, "FloatShares") * 100, 4) : 0);
				} else if ("CA".equals(f)) {
					row.add(round(bar.close - prevClose, 3));
				} else if ("ER".equals(f)) {
					row.add(rightState(rights, i > 0 ? bars.get(i - 1).day : LocalDate.MIN, bar.day));
				} else {
					row.add(0);
				}
			}
			for (double[] line : indicators) {
				row.add(round(line[i], 4));
			}
			rows.add(row);
		}
		JsonArray bd = new JsonArray();
		if (req.get("pr") != null) {
			bd.add(rows);
		} else {
			bd = rows;
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** The ex-right mark of a bar that holds an ex-date after the previous bar's day: 0 none, 1 cash or allotment
	 * (XD), 2 new shares (XR), 3 both (DR). */
	static String rightState(List<JsonObject> rights, LocalDate after, LocalDate until) {
		String state = "0";
		for (JsonObject r : rights) {
			LocalDate day = LocalDate.parse(str(r, "Day"));
			if (day.isAfter(after) && !day.isAfter(until)) {
				boolean cash = num(r, "Cash") > 0 || num(r, "AllotPrice") > 0;
				state = num(r, "ShareRatio") > 0 ? (cash ? "3" : "2") : "1";
			}
		}
		return state;
	}

	/** The lines an argument of cs names over the bars: A0-A2 three moving averages, K0-K1 K, D and J, M0-M2 DIF,
	 * DEA and MACD (the periods the app's settings name). */
	static List<double[]> indicator(List<Bar> bars, String arg) {
		int n = bars.size();
		double[] close = new double[n];
		for (int i = 0; i < n; i++) {
			close[i] = bars.get(i).close;
		}
		List<double[]> lines = new ArrayList<double[]>();
		if (arg.startsWith("A")) {
			int[][] periods = { { 5, 10, 20 }, { 5, 13, 25 }, { 14, 25, 43 } };
			for (int period : periods[Math.min(2, intOf(arg.substring(1), 0))]) {
				lines.add(ma(close, period));
			}
		} else if (arg.startsWith("K")) {
			int period = "K1".equals(arg) ? 6 : 9;
			double[] k = new double[n];
			double[] d = new double[n];
			double[] j = new double[n];
			double lastK = 50;
			double lastD = 50;
			for (int i = 0; i < n; i++) {
				double high = Double.NEGATIVE_INFINITY;
				double low = Double.POSITIVE_INFINITY;
				for (int x = Math.max(0, i - period + 1); x <= i; x++) {
					high = Math.max(high, bars.get(x).high);
					low = Math.min(low, bars.get(x).low);
				}
				double rsv = high > low ? (close[i] - low) / (high - low) * 100 : 50;
				lastK = (2 * lastK + rsv) / 3;
				lastD = (2 * lastD + lastK) / 3;
				k[i] = lastK;
				d[i] = lastD;
				j[i] = 3 * lastK - 2 * lastD;
			}
			lines.add(k);
			lines.add(d);
			lines.add(j);
		} else if (arg.startsWith("M")) {
			int[][] periods = { { 12, 26, 9 }, { 6, 13, 5 }, { 9, 18, 6 } };
			int[] p = periods[Math.min(2, intOf(arg.substring(1), 0))];
			double[] shortEma = ema(close, p[0]);
			double[] longEma = ema(close, p[1]);
			double[] dif = new double[n];
			for (int i = 0; i < n; i++) {
				dif[i] = shortEma[i] - longEma[i];
			}
			double[] dea = ema(dif, p[2]);
			double[] macd = new double[n];
			for (int i = 0; i < n; i++) {
				macd[i] = 2 * (dif[i] - dea[i]);
			}
			lines.add(dif);
			lines.add(dea);
			lines.add(macd);
		}
		return lines;
	}

	/** The mean of the last period values, 0 while fewer are known. */
	static double[] ma(double[] values, int period) {
		double[] ma = new double[values.length];
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
			if (i >= period) {
				sum -= values[i - period];
			}
			ma[i] = i >= period - 1 ? sum / period : 0;
		}
		return ma;
	}

	/** The exponential mean with weight 2 / (period + 1), from the first value. */
	static double[] ema(double[] values, int period) {
		double[] ema = new double[values.length];
		for (int i = 0; i < values.length; i++) {
			ema[i] = i == 0 ? values[0] : (2 * values[i] + (period - 1) * ema[i - 1]) / (period + 1);
		}
		return ema;
	}

	// ---- rights ----

	private static JsonObject rights(Store st, StubServer.Request req) {
		JsonObject s = stockOf(st, req);
		if (s == null) {
			return hd("1", "no such stock");
		}
		List<JsonObject> rights = st.find("stockRights", "Code", str(s, "Code"));
		rights.sort(Comparator.comparing((JsonObject r) -> str(r, "Day")).reversed());
		JsonArray bd = new JsonArray();
		for (JsonObject r : rights) {
			JsonArray row = new JsonArray();
			row.add(LocalDate.parse(str(r, "Day")).toEpochDay());
			row.add(num(r, "Cash"));
			row.add(num(r, "AllotPrice"));
			row.add(num(r, "ShareRatio"));
			bd.add(row);
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/**
	 * The rights factors of a stock (op 6, FactorHttp), oldest first: "code,point,factor1,factor2|week open,close,high,
	 * low|month open,close,high,low". A right (cash D, allotment price A, new shares S a share) takes a price p to
	 * (p - D + A * S) / (1 + S). Pre (前复权): factor i (price * factor1 + factor2) takes a price before the i-th
	 * ex-date through the rights from the i-th on; post (后复权): a price on or after the i-th ex-date back through
	 * the rights up to the i-th. The week and month are those holding the ex-date, joined from the days so adjusted.
	 */
	static List<String> rightFactors(Store st, String code, boolean pre) {
		JsonObject s = stock(st, code);
		List<String> entries = new ArrayList<String>();
		if (s == null) {
			return entries;
		}
		List<JsonObject> rights = st.find("stockRights", "Code", str(s, "Code"));
		rights.sort(Comparator.comparing((JsonObject r) -> str(r, "Day")));
		int n = rights.size();
		LocalDate[] exDays = new LocalDate[n];
		double[][] factors = new double[n][];
		double a = 1;
		double b = 0;
		for (int k = 0; k < n; k++) {
			int i = pre ? n - 1 - k : k;
			JsonObject r = rights.get(i);
			double ratio = num(r, "ShareRatio");
			double allot = num(r, "AllotPrice") * ratio;
			// this right first (pre) or undone first (post), then the ones already joined
			double f1 = pre ? 1 / (1 + ratio) : 1 + ratio;
			double f2 = pre ? (allot - num(r, "Cash")) / (1 + ratio) : num(r, "Cash") - allot;
			b = a * f2 + b;
			a = a * f1;
			exDays[i] = LocalDate.parse(str(r, "Day"));
			factors[i] = new double[] { a, b };
		}
		List<Bar> days = new ArrayList<Bar>();
		for (Bar d : dailyBars(st, s)) {
			double[] f = { 1, 0 };
			for (int i = 0; i < n; i++) {
				if (pre ? d.day.isBefore(exDays[i]) : !d.day.isBefore(exDays[i])) {
					f = factors[i];
					if (pre) {
						break;
					}
				}
			}
			Bar bar = new Bar();
			bar.day = d.day;
			bar.open = d.open * f[0] + f[1];
			bar.close = d.close * f[0] + f[1];
			bar.high = d.high * f[0] + f[1];
			bar.low = d.low * f[0] + f[1];
			days.add(bar);
		}
		List<Bar> weeks = join(days, "WEEK");
		List<Bar> months = join(days, "MONTH");
		for (int i = 0; i < n; i++) {
			entries.add(str(s, "Code") + "," + exDays[i].toEpochDay() + "," + factors[i][0] + "," + factors[i][1]
					+ "|" + holding(weeks, exDays[i]) + "|" + holding(months, exDays[i]));
		}
		return entries;
	}

	/** Open, close, high and low of the first bar (week or month) ending on or after day. */
	private static String holding(List<Bar> bars, LocalDate day) {
		for (Bar bar : bars) {
			if (!bar.day.isBefore(day)) {
				return round(bar.open, 3) + "," + round(bar.close, 3) + "," + round(bar.high, 3) + "," + round(bar.low, 3);
			}
		}
		return "0,0,0,0";
	}

	// ---- F10 ----

	private static JsonObject f10(Store st, StubServer.Request req) {
		JsonObject s = stockOf(st, req);
		List<JsonObject> companies = s == null ? new ArrayList<JsonObject>() : st.find("f10Companies", "Code", str(s, "Code"));
		if (companies.isEmpty()) {
			return hd("1", "no company data");
		}
		JsonObject c = companies.get(0);
		String ty = String.valueOf(req.get("ty"));
		JsonArray bd = new JsonArray();
		if ("COMPANY".equals(ty)) {
			for (String f : new String[] { "Company", "Founded", "Listed", "Exchange" }) {
				bd.add(str(c, f));
			}
			bd.add(num(c, "IssueAmount"));
			bd.add((long) num(s, "FloatShares"));
			// 9 to 11 are not read
			for (String f : new String[] { "Legal", "Website", "Address", "", "", "", "Industry" }) {
				bd.add(str(c, f));
			}
			bd.add(round(num(s, "Price") * num(s, "TotalShares"), 2));
		} else if ("STRUCT".equals(ty)) {
			long total = (long) num(s, "TotalShares");
			long h = (long) num(c, "HShares");
			long a = str(s, "Code").startsWith("HK") ? 0 : (long) num(s, "FloatShares");
			bd.add(str(c, "ReportDay"));
			bd.add(total);
			bd.add(a);
			bd.add(0L);
			bd.add(h);
			bd.add(total - a - h);
		} else if ("OPERATE".equals(ty)) {
			double income = 0;
			for (JsonElement b : c.getAsJsonArray("Business")) {
				income += num(b.getAsJsonObject(), "Income");
			}
			bd.add(header(str(c, "ReportDay"), 0, 0));
			bd.add(header("合计", 100, income));
			for (JsonElement e : c.getAsJsonArray("Business")) {
				JsonObject b = e.getAsJsonObject();
				bd.add(header(str(b, "Name"), round(num(b, "Income") / income * 100, 2), num(b, "Income")));
			}
		} else if ("FINACE".equals(ty)) {
			bd.add(str(c, "ReportDay"));
			bd.add("CNY");
			bd.add(num(c, "Assets"));
			bd.add(num(c, "Liabilities"));
			bd.add(num(c, "ExchangeRate"));
			bd.add(num(s, "Eps"));
			bd.add(num(s, "Bvps"));
			bd.add(num(s, "Bvps") > 0 ? round(num(s, "Eps") / num(s, "Bvps") * 100, 2) : 0);
			bd.add(round(num(s, "Eps") * num(s, "TotalShares"), 0));
		} else if ("MANAGER".equals(ty)) {
			for (JsonElement e : c.getAsJsonArray("Managers")) {
				JsonObject m = e.getAsJsonObject();
				JsonArray row = new JsonArray();
				for (String f : new String[] { "Name", "Title", "Gender", "Since", "Age", "Education" }) {
					row.add(str(m, f));
				}
				bd.add(row);
			}
		} else if ("BONUS".equals(ty)) {
			List<JsonObject> rights = st.find("stockRights", "Code", str(s, "Code"));
			rights.sort(Comparator.comparing((JsonObject r) -> str(r, "Day")).reversed());
			for (JsonObject r : rights) {
				LocalDate day = LocalDate.parse(str(r, "Day"));
				LocalDate record = day.minusDays(day.getDayOfWeek() == DayOfWeek.MONDAY ? 3 : 1);
				JsonArray row = new JsonArray();
				row.add(day.getYear() + (day.getMonthValue() <= 6 ? "年报" : "中报"));
				row.add(plan(r));
				row.add(record.toString());
				row.add(day.toString());
				bd.add(row);
			}
		} else {
			return hd("1", "unknown ty " + ty);
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** The F10 page: the company's profile, the stock's shares and earnings, its business and dividends. */
	private static String f10Page(Store st, String code) {
		JsonObject s = stock(st, code);
		List<JsonObject> companies = st.find("f10Companies", "Code", code);
		StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
				.append(str(s, "Name")).append(" F10</title></head><body>\n<h1>").append(str(s, "Name")).append(" ")
				.append(code).append("</h1>\n");
		if (companies.isEmpty()) {
			return page.append("<p>暂无资料</p>\n</body></html>\n").toString();
		}
		JsonObject c = companies.get(0);
		page.append("<table>\n");
		String[][] rows = { { "公司名称", str(c, "Company") }, { "所属行业", str(c, "Industry") },
				{ "上市日期", str(c, "Listed") }, { "总股本", String.format("%.2f万股", num(s, "TotalShares") / 10000) },
				{ "每股收益", String.valueOf(num(s, "Eps")) }, { "每股净资产", String.valueOf(num(s, "Bvps")) } };
		for (String[] row : rows) {
			page.append("<tr><th>").append(row[0]).append("</th><td>").append(row[1]).append("</td></tr>\n");
		}
		page.append("</table>\n<h2>主营构成</h2>\n<ul>\n");
		for (JsonElement e : c.getAsJsonArray("Business")) {
			page.append("<li>").append(str(e.getAsJsonObject(), "Name")).append("</li>\n");
		}
		page.append("</ul>\n<h2>分红扩股</h2>\n<ul>\n");
		for (JsonObject r : st.find("stockRights", "Code", code)) {
			page.append("<li>").append(str(r, "Day")).append(" ").append(plan(r)).append("</li>\n");
		}
		return page.append("</ul>\n</body></html>\n").toString();
	}

	/** A dividend plan per 10 shares: "10转3股派0.5元". */
	private static String plan(JsonObject r) {
		StringBuilder plan = new StringBuilder("10");
		if (num(r, "ShareRatio") > 0) {
			plan.append("转").append(trim(num(r, "ShareRatio") * 10)).append("股");
		}
		if (num(r, "Cash") > 0) {
			plan.append("派").append(trim(num(r, "Cash") * 10)).append("元");
		}
		if (num(r, "AllotPrice") > 0) {
			plan.append("配股价").append(trim(num(r, "AllotPrice"))).append("元");
		}
		return plan.toString();
	}

	private static String trim(double v) {
		return java.math.BigDecimal.valueOf(round(v, 4)).stripTrailingZeros().toPlainString();
	}

	private static JsonArray header(String name, double percent, double income) {
		JsonArray row = new JsonArray();
		row.add(name);
		row.add(percent);
		row.add(income);
		return row;
	}

	// ---- score ----

	/**
	 * The score over the last 30 sessions of the stocks in jsonStr ([{StockCode, CreateTime}]) (M1), of the 100 A
	 * shares that rose most today (M2) and of the CSI 300 (M3): each day's Yield is the mean percent change since
	 * the first of the 30 sessions times 100, IndexNum the index from 10000 times 100.
	 */
	private static JsonObject scores(Store st, StubServer.Request req) throws Exception {
		List<JsonObject> mine = QuoteEndpoints.stocksOfJsonStr(st, req);
		if (mine == null) {
			return answer(1, "jsonStr missing");
		}
		return QuoteEndpoints.value(scoresOf(st, mine, false));
	}

	/** The score of the watch list of userid: the 30 days (M1, M2, M3) or the last day's (M1, M2). */
	private static JsonObject userScores(Store st, StubServer.Request req, boolean last) {
		String userId = req.get("userid");
		if (userId == null || userId.isEmpty()) {
			return answer(1, "userid missing");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject f : st.find("favorites", "UserId", userId)) {
			JsonObject s = stock(st, str(f, "StockCode"));
			if (s != null) {
				mine.add(s);
			}
		}
		return QuoteEndpoints.value(scoresOf(st, mine, last));
	}

	private static JsonObject scoresOf(Store st, List<JsonObject> mine, boolean last) {
		List<JsonObject> best = QuoteEndpoints.stocksOf(st, "A");
		best.sort(Comparator.comparingDouble((JsonObject s) -> QuoteEndpoints.toDouble(QuoteEndpoints.field(st, s, "CR")))
				.reversed());
		JsonObject value = new JsonObject();
		JsonArray m1 = series(st, mine);
		JsonArray m2 = series(st, QuoteEndpoints.slice(best, 0, 100));
		if (last) {
			if (m1.size() > 0) {
				value.add("M1", m1.get(m1.size() - 1));
			}
			value.add("M2", m2.get(m2.size() - 1));
			return value;
		}
		List<JsonObject> csi300 = new ArrayList<JsonObject>();
		if (stock(st, "SH000300") != null) {
			csi300.add(stock(st, "SH000300"));
		}
		value.add("M1", m1);
		value.add("M2", m2);
		value.add("M3", series(st, csi300));
		return value;
	}

	/** Each of the last 30 sessions of the stocks' bars: the mean change since the first session's open. */
	static JsonArray series(Store st, List<JsonObject> stocks) {
		List<List<Bar>> all = new ArrayList<List<Bar>>();
		for (JsonObject s : stocks) {
			List<Bar> bars = dailyBars(st, s);
			all.add(bars.subList(Math.max(0, bars.size() - 30), bars.size()));
		}
		JsonArray series = new JsonArray();
		if (all.isEmpty()) {
			return series;
		}
		for (int i = 0; i < all.get(0).size(); i++) {
			double sum = 0;
			for (List<Bar> bars : all) {
				Bar first = bars.get(0);
				Bar day = bars.get(Math.min(i, bars.size() - 1));
				sum += (day.close - first.open) / first.open * 100;
			}
			double pct = sum / all.size();
			JsonObject score = new JsonObject();
			score.addProperty("Day", all.get(0).get(i).day.toString());
			score.addProperty("Yield", Math.round(pct * 100));
			score.addProperty("IndexNum", Math.round(10000 * (1 + pct / 100) * 100));
			series.add(score);
		}
		return series;
	}

	// ---- money flow ----

	/**
	 * The day's money flow: the amount split into four sizes of order (r0 the largest), each bought (in) and sold
	 * (out) in shares that follow the day's change; r0..r3 are each size's turnover (its in and out), so that the
	 * screen's shares of the total add up to 100%.
	 */
	private static JsonObject moneyFlow(Store st, String code) {
		JsonObject s = stock(st, code);
		double amount = num(s, "Amount");
		double prev = num(s, "PrevClose");
		double change = prev > 0 ? (num(s, "Price") - prev) / prev : 0;
		double[] sizes = { 0.15, 0.25, 0.3, 0.3 };
		JsonObject data = new JsonObject();
		for (int i = 0; i < sizes.length; i++) {
			double buy = Math.max(0, Math.min(1, 0.5 + change * (4 - i) * 2));
			double in = amount * sizes[i] * buy;
			double out = amount * sizes[i] * (1 - buy);
			data.addProperty("r" + i + "_in", String.format("%.2f", in));
			data.addProperty("r" + i + "_out", String.format("%.2f", out));
			data.addProperty("r" + i, String.format("%.2f", in + out));
		}
		JsonObject result = new JsonObject();
		result.add("data", data);
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer;
	}

	// ---- helpers ----

	private static JsonObject stockOf(Store st, StubServer.Request req) {
		String co = req.get("co");
		return co == null || co.isEmpty() ? null : stock(st, co);
	}

	private static String[] fieldsOf(StubServer.Request req, String otherwise) {
		String fd = req.get("fd");
		return (fd == null || fd.isEmpty() ? otherwise : fd).split(",");
	}

	private static long longOf(String s, long otherwise) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}
}
