/*
 * The market endpoints of the stand-in server (the market overview, the stock search and the local stock
 * list), answering from the store's "stocks" and the lists of seed-market.json.
 * - /cmd op=26 (StockMarketHttp): the boards (sectors) of a category ranked by their change, order D highest first,
 *   S lowest first, from index, count of them: bd = [header, [code, name, price, prev close], ...]; with code and fd
 *   the stocks of that board ranked the same way, one column per field in fd; with codes and no fd, each board's
 *   leading stock: bd = [[board code, [stock code, name, price, prev close]], ...]. A board's price is its previous
 *   close moved by the mean change of its stocks.
 * - /cmd op=6 (StockInfoHttp, FactorHttp): ty=json_names the stock list, each "name,code,abbr,pinyin,delisted";
 *   ty=json_tag the tags, "code,AH,H code" for the A+H pairs and "code,HGT|GGT,code" for the stock connect boards;
 *   hd.ver is computed from the list, so an unchanged list keeps its version. ty=json_PreRightFactor or
 *   json_PostRightFactor the rights factors of the stock in co, computed from its rights and daily bars
 *   (StockInfoEndpoints.rightFactors).
 * - mobile/stockpv/getall (StockInformationHttp): a stock's views and how many news items, posts, forecasts and
 *   watchers name it; Rank among the stocks by views.
 * - mobile/common/servertime (TimeHttp): the server's clock (Asia/Shanghai).
 * Seed keys: boards, stockNames, stockViews (also reads stocks, ahPairs, newsItems, posts, userStockPosts, forecasts,
 * favorites, stockRights, dailyBars).
 */
package stubserver;

import static stubserver.QuoteEndpoints.TIME;
import static stubserver.QuoteEndpoints.copy;
import static stubserver.QuoteEndpoints.field;
import static stubserver.QuoteEndpoints.fieldsOf;
import static stubserver.QuoteEndpoints.hd;
import static stubserver.QuoteEndpoints.header;
import static stubserver.QuoteEndpoints.num;
import static stubserver.QuoteEndpoints.now;
import static stubserver.QuoteEndpoints.round;
import static stubserver.QuoteEndpoints.row;
import static stubserver.QuoteEndpoints.slice;
import static stubserver.QuoteEndpoints.stock;
import static stubserver.QuoteEndpoints.toDouble;
import static stubserver.StubServer.answer;
import static stubserver.StubServer.intOf;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MarketEndpoints {

	private MarketEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-market.json");
		QuoteEndpoints.CMD_OPS.put("26", req -> boards(st, req));
		QuoteEndpoints.CMD_OPS.put("6", req -> lists(st, req));
		server.route("/api/mobile/stockpv/getall", req -> pageViews(st, req));
		server.route("/api/mobile/common/servertime", req -> {
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", now().format(TIME));
			return answer;
		});
	}

	// ---- op 26: boards ----

	private static JsonObject boards(Store st, StubServer.Request req) {
		String codes = req.get("code");
		boolean highFirst = !"S".equals(req.get("order"));
		int from = intOf(req.get("index"), 0);
		int count = intOf(req.get("count"), 10);
		JsonArray bd = new JsonArray();
		if (isEmpty(codes)) {
			List<JsonObject> boards = new ArrayList<JsonObject>();
			for (JsonObject b : copy(st, "boards")) {
				if (str(b, "Category").equals(req.get("category"))) {
					boards.add(b);
				}
			}
			Comparator<JsonObject> byChange = Comparator.comparingDouble(b -> change(st, b));
			boards.sort(highFirst ? byChange.reversed() : byChange);
			bd.add(header(new String[] { "IC", "NN", "NP", "PP" }));
			for (JsonObject b : slice(boards, from, count)) {
				JsonArray row = new JsonArray();
				row.add(str(b, "Code"));
				row.add(str(b, "Name"));
				row.add(round(num(b, "PrevClose") * (1 + change(st, b)), 2));
				row.add(num(b, "PrevClose"));
				bd.add(row);
			}
		} else if (req.get("fd") != null) {
			JsonObject board = board(st, codes);
			String[] fields = fieldsOf(req);
			bd.add(header(fields));
			for (JsonObject s : slice(ranked(st, board, highFirst), from, count)) {
				bd.add(row(st, s, fields));
			}
		} else {
			for (String code : codes.split(",")) {
				List<JsonObject> stocks = ranked(st, board(st, code), highFirst);
				if (!stocks.isEmpty()) {
					JsonArray pair = new JsonArray();
					pair.add(code);
					pair.add(row(st, stocks.get(0), new String[] { "IC", "NN", "NP", "PP" }));
					bd.add(pair);
				}
			}
		}
		JsonObject answer = hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	private static JsonObject board(Store st, String code) {
		for (JsonObject b : copy(st, "boards")) {
			if (str(b, "Code").equals(code.trim())) {
				return b;
			}
		}
		return null;
	}

	/** The board's stocks known to the store, ranked by their change. */
	private static List<JsonObject> ranked(Store st, JsonObject board, boolean highFirst) {
		List<JsonObject> stocks = new ArrayList<JsonObject>();
		if (board != null) {
			for (JsonElement code : board.getAsJsonArray("Stocks")) {
				JsonObject s = stock(st, code.getAsString());
				if (s != null) {
					stocks.add(s);
				}
			}
		}
		Comparator<JsonObject> byChange = Comparator.comparingDouble(s -> toDouble(field(st, s, "CR")));
		stocks.sort(highFirst ? byChange.reversed() : byChange);
		return stocks;
	}

	/** The mean change (a fraction) of the board's stocks. */
	private static double change(Store st, JsonObject board) {
		List<JsonObject> stocks = ranked(st, board, true);
		double sum = 0;
		for (JsonObject s : stocks) {
			sum += toDouble(field(st, s, "CR"));
		}
		return stocks.isEmpty() ? 0 : sum / stocks.size();
	}

	// ---- op 6: stock list, tags, rights factors ----

	private static JsonObject lists(Store st, StubServer.Request req) {
		String ty = String.valueOf(req.get("ty"));
		JsonArray bd = new JsonArray();
		if ("json_names".equals(ty)) {
			for (JsonObject n : copy(st, "stockNames")) {
				JsonObject s = stock(st, str(n, "Code"));
				if (s != null) {
					bd.add(String.join(",", str(s, "Name"), str(s, "Code"), str(n, "Abbr"), str(n, "PinYin"),
							String.valueOf(intOf(str(n, "Delist"), 0))));
				}
			}
		} else if ("json_tag".equals(ty)) {
			for (JsonObject pair : copy(st, "ahPairs")) {
				bd.add(str(pair, "ACode") + ",AH," + str(pair, "HCode"));
			}
			for (JsonObject s : copy(st, "stocks")) {
				if (s.has("Boards")) {
					for (JsonElement b : s.getAsJsonArray("Boards")) {
						if ("HGT".equals(b.getAsString()) || "GGT".equals(b.getAsString())) {
							bd.add(str(s, "Code") + "," + b.getAsString() + "," + str(s, "Code"));
						}
					}
				}
			}
		} else if ("json_PreRightFactor".equals(ty) || "json_PostRightFactor".equals(ty)) {
			for (String f : StockInfoEndpoints.rightFactors(st, String.valueOf(req.get("co")), "json_PreRightFactor".equals(ty))) {
				bd.add(f);
			}
		} else {
			return hd("1", "unknown ty " + ty);
		}
		JsonObject answer = hd("0", "");
		answer.getAsJsonObject("hd").addProperty("ver", Integer.toHexString(bd.toString().hashCode()));
		answer.add("bd", bd);
		return answer;
	}

	// ---- stock page views ----

	/** {"Union": "{PV, News, Message, Forecast, Firm}", "Rank"} of the stock in code. */
	private static JsonObject pageViews(Store st, StubServer.Request req) {
		String code = req.get("code");
		if (isEmpty(code) || stock(st, code) == null) {
			return answer(1, "no such stock");
		}
		long views = views(st, code);
		int rank = 1;
		for (JsonObject other : copy(st, "stockViews")) {
			if (num(other, "PV") > views) {
				rank++;
			}
		}
		JsonObject union = new JsonObject();
		union.addProperty("PV", views);
		union.addProperty("News", st.find("newsItems", "StockCode", code).size());
		union.addProperty("Message", postsAbout(st, code));
		union.addProperty("Forecast", st.find("forecasts", "StockCode", code).size());
		union.addProperty("Firm", st.find("favorites", "StockCode", code).size());
		JsonObject value = new JsonObject();
		value.addProperty("Union", union.toString());
		value.addProperty("Rank", rank);
		return QuoteEndpoints.value(value);
	}

	/** The posts on the stock's page and those that name it as $name(code), as the app writes it. */
	static int postsAbout(Store st, String code) {
		int posts = st.find("userStockPosts", "StockCode", code).size();
		for (JsonObject post : copy(st, "posts")) {
			if (str(post, "Content").matches("(?s).*\\$[^$(]+\\(" + code + "\\).*")) {
				posts++;
			}
		}
		return posts;
	}

	private static long views(Store st, String code) {
		List<JsonObject> rows = st.find("stockViews", "Code", code);
		return rows.isEmpty() ? 0 : (long) num(rows.get(0), "PV");
	}
}
