/*
 * The watch list's write endpoints of the stand-in server (the watch list, its order, alerts and sync),
 * kept per user in the "favorites" and "stockWarns" lists that QuoteEndpoints' getfavorInfo and getwarnbyuser read.
 * The user is the one the request's token names (StubServer.userOf); without one the answer's Code is 1.
 * - favor/addfavor (UserStockHttp.addUserStock): sl, codes by commas, added on top of the user's list.
 * - favor/delfavor (delUserStock): sl, codes by commas, taken off the list.
 * - favor/changeorderfavor (sortUserStock): sl, the list's codes by ';' from the top down, the order kept.
 * - favor/setwarn (setUserWarn): sc the stock, cost, hp (upper price), lp (lower price); an alert not yet reached.
 * - favor/delwarn (delUserWarn): sc, the stock whose alert is removed.
 * Each answers {"Code":0,"Msg":""} (UserStockHttp reads only Code).
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class OptionalEndpoints {

	private OptionalEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		server.route("/api/favor/addfavor", req -> write(st, req, OptionalEndpoints::add));
		server.route("/api/favor/delfavor", req -> write(st, req, OptionalEndpoints::delete));
		server.route("/api/favor/changeorderfavor", req -> write(st, req, OptionalEndpoints::order));
		server.route("/api/favor/setwarn", req -> write(st, req, OptionalEndpoints::setWarn));
		server.route("/api/favor/delwarn", req -> write(st, req, OptionalEndpoints::delWarn));
	}

	/** A change to the user's lists, which answers an error message or null when done. */
	private interface Change {
		String apply(Store st, String userId, StubServer.Request req);
	}

	private static JsonObject write(Store st, StubServer.Request req, Change change) {
		JsonObject user = StubServer.userOf(st, req);
		if (user == null) {
			return answer(1, "not logged in");
		}
		String error;
		synchronized (st) {
			error = change.apply(st, str(user, "UserId"), req);
		}
		return error == null ? answer(0, "") : answer(1, error);
	}

	private static String add(Store st, String userId, StubServer.Request req) {
		List<String> codes = codes(req.get("sl"), ",");
		if (codes.isEmpty()) {
			return "sl missing";
		}
		for (String code : codes) {
			if (favorite(st, userId, code) == null) {
				JsonObject f = new JsonObject();
				f.addProperty("UserId", Long.parseLong(userId));
				f.addProperty("StockCode", code);
				f.addProperty("Priority", topPriority(st, userId) + 1);
				f.addProperty("CreateTime", QuoteEndpoints.now().format(QuoteEndpoints.TIME));
				st.add("favorites", f);
			}
		}
		return null;
	}

	private static String delete(Store st, String userId, StubServer.Request req) {
		List<String> codes = codes(req.get("sl"), ",");
		if (codes.isEmpty()) {
			return "sl missing";
		}
		remove(st.list("favorites"), userId, codes);
		return null;
	}

	/** The first code of sl gets the highest priority; codes the user does not keep are skipped. */
	private static String order(Store st, String userId, StubServer.Request req) {
		List<String> codes = codes(req.get("sl"), ";");
		if (codes.isEmpty()) {
			return "sl missing";
		}
		for (int i = 0; i < codes.size(); i++) {
			JsonObject f = favorite(st, userId, codes.get(i));
			if (f != null) {
				f.addProperty("Priority", codes.size() - i);
			}
		}
		return null;
	}

	private static String setWarn(Store st, String userId, StubServer.Request req) {
		String code = req.get("sc");
		if (StubServer.isEmpty(code)) {
			return "sc missing";
		}
		remove(st.list("stockWarns"), userId, Arrays.asList(code));
		JsonObject w = new JsonObject();
		w.addProperty("UserId", Long.parseLong(userId));
		w.addProperty("StockCode", code);
		w.addProperty("Cost", price(req.get("cost")));
		w.addProperty("HighPrice", price(req.get("hp")));
		w.addProperty("LowPrice", price(req.get("lp")));
		w.addProperty("HighStatus", 0);
		w.addProperty("LowStatus", 0);
		st.add("stockWarns", w);
		return null;
	}

	private static String delWarn(Store st, String userId, StubServer.Request req) {
		String code = req.get("sc");
		if (StubServer.isEmpty(code)) {
			return "sc missing";
		}
		remove(st.list("stockWarns"), userId, Arrays.asList(code));
		return null;
	}

	private static JsonObject favorite(Store st, String userId, String code) {
		for (JsonObject f : st.find("favorites", "UserId", userId)) {
			if (str(f, "StockCode").equals(code)) {
				return f;
			}
		}
		return null;
	}

	private static long topPriority(Store st, String userId) {
		long top = 0;
		for (JsonObject f : st.find("favorites", "UserId", userId)) {
			top = Math.max(top, f.has("Priority") ? f.get("Priority").getAsLong() : 0);
		}
		return top;
	}

	/** Removes the user's items of a list whose StockCode is one of codes. */
	private static void remove(JsonArray list, String userId, List<String> codes) {
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject o = list.get(i).getAsJsonObject();
			if (userId.equals(str(o, "UserId")) && codes.contains(str(o, "StockCode"))) {
				list.remove(i);
			}
		}
	}

	private static List<String> codes(String list, String separator) {
		return StubServer.isEmpty(list) ? Arrays.<String>asList() : Arrays.asList(list.split(separator));
	}

	private static double price(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
