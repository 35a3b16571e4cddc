/*
 * The stat endpoints of the stand-in server (com.qn.stat: StatUrlTable, dao/http/StatRegistHttp, VisitorHttp).
 * - passport/registervisitorguid/: form guid, deviceInfo. Hands out the visitor id of that guid: the one it
 *   had, or the next after the highest id in the store's "statVisitors". Answers {"Code":0,"Value":id}.
 * - Stat/: form "=<StatInfoBean json>" (Guid, UserId, channel, Ver, Collection of actions). Each action is
 *   kept in "statActions" with the batch's Guid, UserId, Ver and channel. Answers {"Code":0}.
 * A request without what the endpoint needs is answered with a non-zero Code and a Msg.
 */
package stubserver;

import static stubserver.StubServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

public final class StatEndpoints {

	static final String REGISTER = "/api/passport/registervisitorguid/";
	static final String PUSH = "/api/Stat/";

	private StatEndpoints() {
	}

	public static void register(final StubServer server) {
		server.route(REGISTER, req -> registerVisitor(server.store, req));
		server.route(PUSH, req -> pushActions(server.store, req));
	}

	private static JsonObject registerVisitor(Store store, StubServer.Request req) {
		String guid = req.get("guid");
		if (guid == null || guid.isEmpty()) {
			return answer(1, "guid missing");
		}
		synchronized (store) {
			List<JsonObject> known = store.find("statVisitors", "Guid", guid);
			JsonObject visitor;
			if (known.isEmpty()) {
				long next = 1;
				for (JsonElement e : store.list("statVisitors")) {
					next = Math.max(next, e.getAsJsonObject().get("Id").getAsLong() + 1);
				}
				visitor = new JsonObject();
				visitor.addProperty("Id", next);
				visitor.addProperty("Guid", guid);
				visitor.addProperty("DeviceInfo", req.get("deviceInfo"));
				store.add("statVisitors", visitor);
			} else {
				visitor = known.get(0);
			}
			JsonObject answer = answer(0, "");
			answer.addProperty("Value", visitor.get("Id").getAsString());
			return answer;
		}
	}

	private static JsonObject pushActions(Store store, StubServer.Request req) {
		String body = req.get("");
		if (body == null || body.isEmpty()) {
			return answer(1, "no data");
		}
		JsonObject info = JsonParser.parseString(body).getAsJsonObject();
		JsonArray actions = info.has("Collection") ? info.getAsJsonArray("Collection") : new JsonArray();
		for (JsonElement e : actions) {
			JsonObject action = e.getAsJsonObject().deepCopy();
			for (String key : new String[] { "Guid", "UserId", "Ver", "channel" }) {
				if (info.has(key)) {
					action.add(key, info.get(key));
				}
			}
			store.add("statActions", action);
		}
		return answer(0, "");
	}

}
