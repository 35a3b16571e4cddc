/*
 * The quote, market and news endpoints of the stand-in server (the stock tab, the market tab, the news tab).
 * - /cmd (quote service on port 8080: QuoteHttp, StockMarketHttp, MarketHttp): tp=1 and an op.
 *   op=5  quotes of the codes in co, one column per field in fd (IC,NN,NP,CA,PP,TS ...):
 *         {"hd":{"er":"0"},"bd":[tradingDay, row]} for one code, [tradingDay, [row, ...]] for several.
 *   op=7  A shares ranked by ty (CR or YT), od 0 down from the highest, 1 up from the lowest, from ps, no rows:
 *         bd = [header, row, ...].
 *   op=17 the market clock: bd = [minutes traded, tradingDay, deal state, seconds to the next open].
 *   op=25 the same ranking for a market: MAIN/GEM (HK boards), HGT/GGT (stock connect), HA (A+H pairs).
 * - /info (port 8080, MarketHttp): op=29 the world indices, {"Data":[{"Title","Column","Value":[[...]]}]}.
 * - community/explore/getsclass/, getsdetails/, view/ (NewsHttp): the news channels, a channel's items, a view.
 * - chatroom/getsmarquee/ (ChatRoomHttp): the newest chat room title of each stock in stockcode.
 * - favor/getfavorInfo, favor/getwarnbyuser, favor/favorsync (UserStockHttp): a user's watch list and alerts
 *   (addtime, the adding times of favorsync, in epoch seconds).
 * - favorindex/...bystockcodewithtop100avg30days/ (StockScoreHttpSer): the score of the stocks in jsonStr.
 * - mobileconfig/getversionbyid/ (ConfigInfoHttp): the app's config, which names the default watch list.
 * Prices, changes, rankings and deal states are computed from the store's "stocks" and the clock (Asia/Shanghai).
 * Seed keys: stocks, exchangeRates, ahPairs, globalIndices, newsChannels, newsItems, stockMarquees, favorites,
 * stockWarns, mobileConfigVersions (also reads users).
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QuoteEndpoints {

	static final ZoneId MARKET_ZONE = ZoneId.of("Asia/Shanghai");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private QuoteEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		server.route("/cmd", req -> cmd(st, req));
		server.route("/info", req -> info(st, req));
		server.route("/api/community/explore/getsclass/", req -> value(copy(st, "newsChannels")));
		server.route("/api/community/explore/getsdetails/", req -> newsList(st, req));
		server.route("/api/community/explore/view/", req -> newsView(st, req));
		server.route("/api/chatroom/getsmarquee/", req -> marquees(st, req));
		server.route("/api/favor/getfavorInfo", req -> favorites(st, req));
		server.route("/api/favor/getwarnbyuser", req -> warns(st, req));
		server.route("/api/favor/favorsync", req -> favorSync(st, req));
		server.route("/api/favorindex/favoruserdayindexnuminfobystockcodewithtop100avg30days/", req -> score(st, req));
		server.route("/api/mobileconfig/getversionbyid/", req -> config(st, req));
	}

	// ---- quote service ----

	/** The ops of /cmd and /info that other areas' endpoint classes answer, by op number. */
	static final Map<String, StubServer.Endpoint> CMD_OPS = new java.util.concurrent.ConcurrentHashMap<String, StubServer.Endpoint>();
	static final Map<String, StubServer.Endpoint> INFO_OPS = new java.util.concurrent.ConcurrentHashMap<String, StubServer.Endpoint>();

	private static Object cmd(Store st, StubServer.Request req) throws Exception {
		String op = String.valueOf(req.get("op"));
		if (CMD_OPS.containsKey(op)) {
			return CMD_OPS.get(op).handle(req);
		} else if ("5".equals(op)) {
			return quotes(st, req);
		} else if ("7".equals(op)) {
			return ranking(st, req, stocksOf(st, "A"));
		} else if ("17".equals(op)) {
			return clock();
		} else if ("25".equals(op)) {
			String market = req.get("market");
			if ("HA".equals(market)) {
				return ahRanking(st, req);
			}
			return ranking(st, req, stocksOf(st, market));
		}
		return hd("1", "unknown op " + op);
	}

	private static JsonObject quotes(Store st, StubServer.Request req) {
		String co = req.get("co");
		if (co == null || co.isEmpty()) {
			return hd("1", "co missing");
		}
		String[] fields = fieldsOf(req);
		String[] codes = co.split(",");
		JsonArray bd = new JsonArray();
		bd.add(now().format(TIME));
		if (codes.length == 1) {
			JsonObject stock = stock(st, codes[0]);
			bd.add(stock == null ? new JsonArray() : row(st, stock, fields));
		} else {
			JsonArray rows = new JsonArray();
			for (String code : codes) {
				JsonObject stock = stock(st, code);
				if (stock != null) {
					rows.add(row(st, stock, fields));
				}
			}
			bd.add(rows);
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** A page of the stocks ranked by the field ty (od 0 highest first), each row in the fields of fd. */
	private static JsonObject ranking(final Store st, StubServer.Request req, List<JsonObject> stocks) {
		final String ty = req.get("ty") == null ? "CR" : req.get("ty");
		Comparator<JsonObject> byField = Comparator.comparingDouble(s -> toDouble(field(st, s, ty)));
		stocks.sort("1".equals(req.get("od")) ? byField : byField.reversed());
		String[] fields = fieldsOf(req);
		JsonArray bd = new JsonArray();
		bd.add(header(fields));
		for (JsonObject s : slice(stocks, intOf(req.get("ps"), 0), intOf(req.get("no"), 10))) {
			bd.add(row(st, s, fields));
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** The A+H pairs ranked by the H price (in yuan) over the A price: [H code, A code, name, rate, H prev close,
	 * A prev close, H price, A price, ratio]. */
	private static JsonObject ahRanking(Store st, StubServer.Request req) {
		double rate = hkdToCny(st);
		List<JsonObject> pairs = new ArrayList<JsonObject>();
		for (JsonObject pair : copy(st, "ahPairs")) {
			JsonObject h = stock(st, str(pair, "HCode"));
			JsonObject a = stock(st, str(pair, "ACode"));
			if (h == null || a == null) {
				continue;
			}
			JsonObject p = new JsonObject();
			p.addProperty("HCode", str(h, "Code"));
			p.addProperty("ACode", str(a, "Code"));
			p.addProperty("Name", str(a, "Name"));
			p.addProperty("HPrev", num(h, "PrevClose"));
			p.addProperty("APrev", num(a, "PrevClose"));
			p.addProperty("HPrice", num(h, "Price"));
			p.addProperty("APrice", num(a, "Price"));
			p.addProperty("Ratio", round(num(h, "Price") * rate / num(a, "Price"), 4));
			pairs.add(p);
		}
		Comparator<JsonObject> byRatio = Comparator.comparingDouble(p -> num(p, "Ratio"));
		pairs.sort("1".equals(req.get("od")) ? byRatio : byRatio.reversed());
		JsonArray bd = new JsonArray();
		bd.add(header(new String[] { "IC", "AC", "NN", "HKRMB", "HPP", "APP", "HNP", "ANP", "HA" }));
		for (JsonObject p : slice(pairs, intOf(req.get("ps"), 0), intOf(req.get("no"), 10))) {
			JsonArray row = new JsonArray();
			row.add(str(p, "HCode"));
			row.add(str(p, "ACode"));
			row.add(str(p, "Name"));
			row.add(rate);
			row.add(num(p, "HPrev"));
			row.add(num(p, "APrev"));
			row.add(num(p, "HPrice"));
			row.add(num(p, "APrice"));
			row.add(num(p, "Ratio"));
			bd.add(row);
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** [minutes traded today, tradingDay, deal state, seconds until the next open]. */
	private static JsonObject clock() {
		LocalDateTime now = now();
		JsonArray bd = new JsonArray();
		bd.add(minutesTraded(now));
		bd.add(now.format(TIME));
		bd.add(dealState(now));
		bd.add(ChronoUnit.SECONDS.between(now, nextOpen(now)));
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	/** The world indices grouped by region, each row [name, price, percent, change]. */
	private static Object info(Store st, StubServer.Request req) throws Exception {
		if (INFO_OPS.containsKey(String.valueOf(req.get("op")))) {
			return INFO_OPS.get(String.valueOf(req.get("op"))).handle(req);
		}
		if (!"29".equals(req.get("op"))) {
			return hd("1", "unknown op " + req.get("op"));
		}
		Map<String, JsonArray> regions = new LinkedHashMap<String, JsonArray>();
		for (JsonObject index : copy(st, "globalIndices")) {
			double price = num(index, "Price");
			double prev = num(index, "PrevClose");
			JsonArray row = new JsonArray();
			row.add(str(index, "Name"));
			row.add(format(price));
			row.add(signed((price - prev) / prev * 100) + "%");
			row.add(signed(price - prev));
			if (!regions.containsKey(str(index, "Region"))) {
				regions.put(str(index, "Region"), new JsonArray());
			}
			regions.get(str(index, "Region")).add(row);
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<String, JsonArray> region : regions.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("Title", region.getKey());
			group.add("Column", header(new String[] { "名称", "最新价", "涨跌幅", "涨跌额" }));
			group.add("Value", region.getValue());
			data.add(group);
		}
		JsonObject answer = new JsonObject();
		answer.add("Data", data);
		return answer;
	}

	/** One row: the value of each field for the stock. */
	static JsonArray row(Store st, JsonObject s, String[] fields) {
		JsonArray row = new JsonArray();
		for (String f : fields) {
			Object v = field(st, s, f);
			if (v instanceof Number) {
				row.add((Number) v);
			} else {
				row.add(String.valueOf(v));
			}
		}
		return row;
	}

	/** The value of a quote field, from the stored stock and the clock. */
	static Object field(Store st, JsonObject s, String f) {
		double price = num(s, "Price");
		double prev = num(s, "PrevClose");
		boolean aShare = "stock".equals(str(s, "Type")) && !str(s, "Code").startsWith("HK");
		if ("IC".equals(f)) {
			return str(s, "Code");
		} else if ("NN".equals(f)) {
			return str(s, "Name");
		} else if ("OP".equals(f)) {
			return num(s, "Open");
		} else if ("NP".equals(f)) {
			return price;
		} else if ("HP".equals(f)) {
			return num(s, "High");
		} else if ("LP".equals(f)) {
			return num(s, "Low");
		} else if ("VL".equals(f)) {
			return (long) num(s, "Volume");
		} else if ("AM".equals(f)) {
			return num(s, "Amount");
		} else if ("AL".equals(f)) {
			return prev > 0 ? round((num(s, "High") - num(s, "Low")) / prev * 100, 2) : 0;
		} else if ("HL".equals(f)) {
			return aShare ? round(prev * 1.1, 2) : 0;
		} else if ("LL".equals(f)) {
			return aShare ? round(prev * 0.9, 2) : 0;
		} else if ("PB".equals(f)) {
			return num(s, "Bvps") > 0 ? round(price / num(s, "Bvps"), 2) : 0;
		} else if ("VR".equals(f)) {
			return num(s, "AvgVolume") > 0 ? round(num(s, "Volume") / num(s, "AvgVolume"), 2) : 0;
		} else if ("CA".equals(f)) {
			return round(price - prev, 3);
		} else if ("CR".equals(f)) {
			return prev > 0 ? round((price - prev) / prev, 6) : 0;
		} else if ("ES".equals(f)) {
			return num(s, "Eps");
		} else if ("PP".equals(f)) {
			return prev;
		} else if ("TS".equals(f)) {
			return dealState(now());
		} else if ("ER".equals(f)) {
			return s.has("DrState") ? str(s, "DrState") : "0";
		} else if ("TR".equals(f)) {
			return num(s, "FloatShares") > 0 ? round(num(s, "Volume") / num(s, "FloatShares"), 6) : 0;
		} else if ("FC".equals(f)) {
			return (long) num(s, "FloatShares");
		} else if ("GC".equals(f)) {
			return (long) num(s, "TotalShares");
		} else if ("H52".equals(f)) {
			return Math.max(num(s, "High52"), num(s, "High"));
		} else if ("L52".equals(f)) {
			return num(s, "Low52") > 0 ? Math.min(num(s, "Low52"), num(s, "Low")) : num(s, "Low");
		} else if ("DY".equals(f)) {
			return price > 0 ? round(num(s, "Dividend") / price * 100, 2) : 0;
		} else if ("PE".equals(f)) {
			return num(s, "Eps") > 0 ? round(price / num(s, "Eps"), 2) : 0;
		} else if ("HKRMB".equals(f)) {
			return str(s, "Code").startsWith("HK") ? hkdToCny(st) : 0;
		} else if ("YT".equals(f)) {
			return num(s, "YearYield");
		}
		return 0;
	}

	/** The stocks of a market: A (Shanghai and Shenzhen shares) or a board in their "Boards". */
	static List<JsonObject> stocksOf(Store st, String market) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject s : copy(st, "stocks")) {
			if (!"stock".equals(str(s, "Type"))) {
				continue;
			}
			boolean in;
			if ("A".equals(market)) {
				in = str(s, "Code").startsWith("SH") || str(s, "Code").startsWith("SZ");
			} else {
				in = false;
				if (s.has("Boards")) {
					for (JsonElement board : s.getAsJsonArray("Boards")) {
						in |= board.getAsString().equals(market);
					}
				}
			}
			if (in) {
				found.add(s);
			}
		}
		return found;
	}

	static JsonObject stock(Store st, String code) {
		for (JsonObject s : copy(st, "stocks")) {
			if (str(s, "Code").equalsIgnoreCase(code.trim())) {
				return s;
			}
		}
		return null;
	}

	private static double hkdToCny(Store st) {
		for (JsonObject rate : copy(st, "exchangeRates")) {
			if ("HKD".equals(str(rate, "From")) && "CNY".equals(str(rate, "To"))) {
				return num(rate, "Rate");
			}
		}
		return 0;
	}

	static String[] fieldsOf(StubServer.Request req) {
		String fd = req.get("fd");
		return fd == null || fd.isEmpty() ? new String[] { "IC", "NN", "NP", "CR" } : fd.split(",");
	}

	static JsonArray header(String[] names) {
		JsonArray header = new JsonArray();
		for (String name : names) {
			header.add(name);
		}
		return header;
	}

	static JsonObject hd(String er, String msg) {
		JsonObject hd = new JsonObject();
		hd.addProperty("er", er);
		hd.addProperty("msg", msg);
		JsonObject answer = new JsonObject();
		answer.add("hd", hd);
		return answer;
	}

	// ---- the market clock (Shanghai and Shenzhen sessions) ----

	/** The market's time, or the one the tests fix in the system property stubserver.now (TestStarts). */
	static LocalDateTime now() {
		String fixed = System.getProperty(TestStarts.NOW);
		return fixed != null ? LocalDateTime.parse(fixed) : LocalDateTime.now(MARKET_ZONE).withNano(0);
	}

	/** 6 before the call auction, 2 in it (9:15), 0 trading (9:30-11:30, 13:00-15:00), 3 at noon, 1 closed. */
	static String dealState(LocalDateTime t) {
		if (t.getDayOfWeek() == DayOfWeek.SATURDAY || t.getDayOfWeek() == DayOfWeek.SUNDAY) {
			return "1";
		}
		int m = t.getHour() * 60 + t.getMinute();
		if (m < 9 * 60 + 15) {
			return "6";
		} else if (m < 9 * 60 + 30) {
			return "2";
		} else if (m < 11 * 60 + 30) {
			return "0";
		} else if (m < 13 * 60) {
			return "3";
		} else if (m < 15 * 60) {
			return "0";
		}
		return "1";
	}

	private static int minutesTraded(LocalDateTime t) {
		String state = dealState(t);
		int m = t.getHour() * 60 + t.getMinute();
		if ("6".equals(state) || "2".equals(state)) {
			return 0;
		} else if ("1".equals(state) && t.getDayOfWeek().getValue() > 5) {
			return 240;
		}
		int morning = Math.max(0, Math.min(m, 11 * 60 + 30) - (9 * 60 + 30));
		int afternoon = Math.max(0, Math.min(m, 15 * 60) - 13 * 60);
		return morning + afternoon;
	}

	/** The next 9:30 on a weekday after t (today's when it is still ahead). */
	private static LocalDateTime nextOpen(LocalDateTime t) {
		LocalDateTime open = t.toLocalDate().atTime(9, 30);
		while (!open.isAfter(t) || open.getDayOfWeek().getValue() > 5) {
			open = open.plusDays(1);
		}
		return open;
	}

	// ---- news tab ----

	/** A channel's items (ecId), newest first, from start, count of them; each with its author's card. */
	private static JsonObject newsList(Store st, StubServer.Request req) {
		String ecId = req.get("ecId");
		if (ecId == null || ecId.isEmpty()) {
			return answer(1, "ecId missing");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject item : copy(st, "newsItems")) {
			if (ecId.equals(str(item, "EcId"))) {
				items.add(item);
			}
		}
		items.sort(Comparator.comparing((JsonObject item) -> str(item, "PublishTime")).reversed());
		JsonArray value = new JsonArray();
		for (JsonObject item : slice(items, intOf(req.get("start"), 0), intOf(req.get("count"), 10))) {
			JsonObject news = new JsonObject();
			news.add("EcDetailsId", el(item, "EcDetailsId"));
			news.add("TwitterId", el(item, "TwitterId"));
			news.addProperty("PicUrl", str(item, "PicUrl"));
			news.addProperty("Title", str(item, "Title"));
			news.add("PostCardInfo", postCard(st, item, str(item, "StockCode"), "newsItems"));
			news.add("TwitterCommentCount", el(item, "CommentCount"));
			news.add("TwitterGoodCount", el(item, "GoodCount"));
			value.add(news);
		}
		return value(value);
	}

	/** The author's card: the user from "users", the stock (code) with its name from "stocks", his count in list. */
	static JsonObject postCard(Store st, JsonObject item, String code, String list) {
		String userId = str(item, "UserId");
		JsonObject user = new JsonObject();
		user.add("UserId", el(item, "UserId"));
		for (JsonObject u : st.find("users", "UserId", userId)) {
			user.addProperty("NickName", str(u, "NickName"));
			user.addProperty("ImageUrl", str(u, "ImageUrl"));
		}
		int posts = 0;
		for (JsonObject other : copy(st, list)) {
			if (userId.equals(str(other, "UserId"))) {
				posts++;
			}
		}
		JsonObject stock = stock(st, code);
		JsonObject card = new JsonObject();
		card.add("UserInfo", user);
		card.addProperty("StockCode", code);
		card.addProperty("StockName", stock == null ? "" : str(stock, "Name"));
		card.addProperty("PostCount", posts);
		card.add("CommentCount", el(item, "CommentCount"));
		card.add("Level", el(item, "Level"));
		card.add("StockRank", el(item, "StockRank"));
		return card;
	}

	/** Counts a view of an item (ecdetailsId). */
	private static JsonObject newsView(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> items = st.find("newsItems", "EcDetailsId", String.valueOf(req.get("ecdetailsId")));
			if (items.isEmpty()) {
				return answer(1, "no such item");
			}
			items.get(0).addProperty("ViewCount", (long) num(items.get(0), "ViewCount") + 1);
		}
		return answer(0, "");
	}

	// ---- watch list ----

	/** The newest chat room title of each stock in stockcode that has one: {code: title}. */
	private static JsonObject marquees(Store st, StubServer.Request req) {
		String codes = req.get("stockcode");
		if (codes == null || codes.isEmpty()) {
			return answer(1, "stockcode missing");
		}
		List<String> wanted = Arrays.asList(codes.split(","));
		Map<String, String> times = new LinkedHashMap<String, String>();
		JsonObject titles = new JsonObject();
		for (JsonObject m : copy(st, "stockMarquees")) {
			String code = str(m, "StockCode");
			if (wanted.contains(code) && (!times.containsKey(code) || str(m, "Time").compareTo(times.get(code)) > 0)) {
				times.put(code, str(m, "Time"));
				titles.addProperty(code, str(m, "Title"));
			}
		}
		return value(titles);
	}

	/** The user's watch list (userid), highest priority first. */
	private static JsonObject favorites(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		if (userId == null || userId.isEmpty()) {
			return answer(1, "userid missing");
		}
		List<JsonObject> mine = st.find("favorites", "UserId", userId);
		mine.sort(Comparator.comparingDouble((JsonObject f) -> num(f, "Priority")).reversed());
		JsonArray value = new JsonArray();
		for (JsonObject f : mine) {
			JsonObject stock = new JsonObject();
			stock.addProperty("StockCode", str(f, "StockCode"));
			stock.add("StockRank", el(f, "StockRank"));
			stock.addProperty("IsSignToday", str(f, "SignDay").equals(now().toLocalDate().toString()));
			stock.add("Level", el(f, "Level"));
			stock.addProperty("CreateTime", str(f, "CreateTime"));
			value.add(stock);
		}
		return value(value);
	}

	/** The user's price alerts (userid). */
	private static JsonObject warns(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		if (userId == null || userId.isEmpty()) {
			return answer(1, "userid missing");
		}
		JsonArray value = new JsonArray();
		for (JsonObject w : st.find("stockWarns", "UserId", userId)) {
			JsonObject warn = new JsonObject();
			for (String key : new String[] { "StockCode", "Cost", "HighPrice", "LowPrice", "HighStatus", "LowStatus" }) {
				warn.add(key, w.get(key));
			}
			value.add(warn);
		}
		return value(value);
	}

	/** Adds the codes of addsl (added at the times of addtime, else now) and removes those of delsl. */
	private static JsonObject favorSync(Store st, StubServer.Request req) {
		String userId = req.get("userid");
		if (userId == null || userId.isEmpty()) {
			return answer(1, "userid missing");
		}
		String[] adds = split(req.get("addsl"));
		String[] times = split(req.get("addtime"));
		synchronized (st) {
			List<JsonObject> mine = st.find("favorites", "UserId", userId);
			double top = 0;
			for (JsonObject f : mine) {
				top = Math.max(top, num(f, "Priority"));
			}
			for (int i = 0; i < adds.length; i++) {
				boolean known = false;
				for (JsonObject f : mine) {
					known |= str(f, "StockCode").equals(adds[i]);
				}
				if (!known) {
					JsonObject f = new JsonObject();
					f.addProperty("UserId", Long.parseLong(userId));
					f.addProperty("StockCode", adds[i]);
					f.addProperty("Priority", (long) ++top);
					f.addProperty("CreateTime", i < times.length ? addedAt(times[i]) : now().format(TIME));
					st.add("favorites", f);
				}
			}
			List<String> dels = Arrays.asList(split(req.get("delsl")));
			JsonArray all = st.list("favorites");
			for (int i = all.size() - 1; i >= 0; i--) {
				JsonObject f = all.get(i).getAsJsonObject();
				if (userId.equals(str(f, "UserId")) && dels.contains(str(f, "StockCode"))) {
					all.remove(i);
				}
			}
		}
		return answer(0, "");
	}

	/** The app sends the time a stock was added as epoch seconds; it is kept as the other times are. */
	private static String addedAt(String seconds) {
		if (!seconds.matches("\\d+")) {
			return seconds;
		}
		return LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(seconds)), MARKET_ZONE).format(TIME);
	}

	/**
	 * The score of the stocks in jsonStr ([{StockCode, CreateTime}]): M1 theirs, M2 the average of the 100 best
	 * A shares. Yield is today's mean percent change times 100, IndexNum the index from 10000 times 100.
	 */
	private static JsonObject score(Store st, StubServer.Request req) throws Exception {
		List<JsonObject> mine = stocksOfJsonStr(st, req);
		if (mine == null) {
			return answer(1, "jsonStr missing");
		}
		List<JsonObject> best = stocksOf(st, "A");
		best.sort(Comparator.comparingDouble((JsonObject s) -> toDouble(field(st, s, "CR"))).reversed());
		JsonObject value = new JsonObject();
		value.add("M1", scoreOf(st, mine));
		value.add("M2", scoreOf(st, slice(best, 0, 100)));
		return value(value);
	}

	/** The stored stocks that jsonStr names ([{StockCode, CreateTime}], URL-encoded or not); null without jsonStr. */
	static List<JsonObject> stocksOfJsonStr(Store st, StubServer.Request req) throws Exception {
		String json = req.get("jsonStr");
		if (json == null || json.isEmpty()) {
			return null;
		}
		if (!json.trim().startsWith("[")) {
			json = URLDecoder.decode(json, "UTF-8");
		}
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			JsonObject s = stock(st, str(e.getAsJsonObject(), "StockCode"));
			if (s != null) {
				mine.add(s);
			}
		}
		return mine;
	}

	private static JsonObject scoreOf(Store st, List<JsonObject> stocks) {
		double sum = 0;
		for (JsonObject s : stocks) {
			sum += toDouble(field(st, s, "CR")) * 100;
		}
		double pct = stocks.isEmpty() ? 0 : sum / stocks.size();
		JsonObject score = new JsonObject();
		score.addProperty("Day", now().toLocalDate().toString());
		score.addProperty("Yield", Math.round(pct * 100));
		score.addProperty("IndexNum", stocks.isEmpty() ? 0 : Math.round(10000 * (1 + pct / 100) * 100));
		return score;
	}

	/** The config of versionId, or the newest for 0. */
	private static JsonObject config(Store st, StubServer.Request req) {
		int id = intOf(req.get("versionId"), 0);
		JsonObject found = null;
		for (JsonObject v : copy(st, "mobileConfigVersions")) {
			if (id == 0 ? found == null || num(v, "VersionId") > num(found, "VersionId") : num(v, "VersionId") == id) {
				found = v;
			}
		}
		if (found == null) {
			return answer(1, "no such version");
		}
		JsonObject version = found.deepCopy();
		version.addProperty("VersionKeyNum", version.getAsJsonArray("ConfigInfo").size());
		return value(version);
	}

	// ---- helpers ----

	static JsonObject value(Object value) {
		JsonObject answer = answer(0, "");
		if (value instanceof JsonElement) {
			answer.add("Value", (JsonElement) value);
		} else {
			JsonArray list = new JsonArray();
			for (Object o : (List<?>) value) {
				list.add((JsonElement) o);
			}
			answer.add("Value", list);
		}
		return answer;
	}

	/** A copy of a stored list's objects, taken under the store's lock. */
	static List<JsonObject> copy(Store st, String name) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonElement e : st.list(name)) {
				rows.add(e.getAsJsonObject());
			}
		}
		return rows;
	}

	static <T> List<T> slice(List<T> rows, int from, int count) {
		int start = Math.max(0, Math.min(from, rows.size()));
		return new ArrayList<T>(rows.subList(start, Math.min(rows.size(), start + Math.max(0, count))));
	}

	private static String[] split(String list) {
		return list == null || list.isEmpty() ? new String[0] : list.split(",");
	}

	/** The stored value of a field as it is (0 when missing). */
	static JsonElement el(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field) : new JsonPrimitive(0);
	}

	static double num(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsDouble() : 0;
	}

	static double toDouble(Object v) {
		return v instanceof Number ? ((Number) v).doubleValue() : 0;
	}

	static double round(double v, int places) {
		double scale = Math.pow(10, places);
		return Math.round(v * scale) / scale;
	}

	private static String format(double v) {
		return String.format("%.2f", v);
	}

	private static String signed(double v) {
		return (v > 0 ? "+" : "") + format(v);
	}
}
