/*
 * The message endpoints of the stand-in server (issue 18): private letters, chat rooms and stock talk.
 * - im/msg/getsunreadmsg/ (MessageHttp.getMsgInfoList): otherUserId, isClear; the token's user's unread letters from
 *   that user, oldest first, as IMMsgInfo {IMId, Timestamp (seconds), PayloadInfo {MsgType "Message", Body {Text}}};
 *   isClear=true marks them read.
 * - im/msg/sendmsg/ (MessageHttp.sendMsg): otherUserId, contentbase64 (Base64 of the text); kept in "imMessages" as
 *   a letter from the token's user; {"Code":0,"Value":its id}, or a non-zero Code for no user or an empty text.
 * Reads and writes the store's "imMessages" (MsgId, FromUserId, ToUserId, Content, CreateTime, Read).
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.str;
import static stubserver.StubServer.userOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public final class MsgEndpoints {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private MsgEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		server.route("/api/im/msg/getsunreadmsg/", req -> unreadLetters(st, req));
		server.route("/api/im/msg/sendmsg/", req -> sendLetter(st, req));
	}

	private static JsonObject unreadLetters(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "token invalid");
		}
		List<JsonObject> letters = new ArrayList<JsonObject>();
		synchronized (st) {
			for (JsonObject msg : st.find("imMessages", "ToUserId", str(user, "UserId"))) {
				if (str(msg, "FromUserId").equals(req.get("otherUserId")) && !msg.get("Read").getAsBoolean()) {
					letters.add(msg);
					if ("true".equals(req.get("isClear"))) {
						msg.addProperty("Read", true);
					}
				}
			}
		}
		letters.sort(Comparator.comparing(m -> str(m, "CreateTime")));
		JsonArray list = new JsonArray();
		for (JsonObject msg : letters) {
			list.add(imMsg(msg.get("MsgId").getAsLong(), str(msg, "CreateTime"), "Message", str(msg, "Content")));
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", list);
		return answer;
	}

	private static JsonObject sendLetter(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		String text = new String(Base64.getMimeDecoder().decode(String.valueOf(req.get("contentbase64"))), StandardCharsets.UTF_8);
		if (text.trim().isEmpty()) {
			return answer(2, "请输入内容");
		}
		JsonObject msg = new JsonObject();
		synchronized (st) {
			long id = 1;
			for (JsonElement e : st.list("imMessages")) {
				id = Math.max(id, e.getAsJsonObject().get("MsgId").getAsLong() + 1);
			}
			msg.addProperty("MsgId", id);
			msg.add("FromUserId", user.get("UserId"));
			msg.addProperty("ToUserId", Long.parseLong(req.get("otherUserId")));
			msg.addProperty("Content", text);
			msg.addProperty("CreateTime", LocalDateTime.now(ZONE).withNano(0).toString());
			msg.addProperty("Read", false);
			st.add("imMessages", msg);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", str(msg, "MsgId"));
		return answer;
	}

	/** One IM message as IMMsgInfo reads it. */
	static JsonObject imMsg(long id, String createTime, String type, String text) {
		JsonObject body = new JsonObject();
		body.addProperty("Text", text);
		JsonObject payload = new JsonObject();
		payload.addProperty("MsgType", type);
		payload.add("Body", body);
		JsonObject msg = new JsonObject();
		msg.addProperty("IMId", id);
		msg.addProperty("Timestamp", LocalDateTime.parse(createTime).atZone(ZONE).toEpochSecond());
		msg.add("PayloadInfo", payload);
		return msg;
	}
}
