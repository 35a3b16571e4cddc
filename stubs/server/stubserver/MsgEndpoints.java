/*
 * The message endpoints of the stand-in server: private letters, chat rooms and stock talk.
 * - im/msg/getsunreadmsg/ (MessageHttp.getMsgInfoList): otherUserId, isClear; the token's user's unread letters from
 *   that user, oldest first, as IMMsgInfo {IMId, Timestamp (seconds), PayloadInfo {MsgType "Message", Body {Text}}};
 *   isClear=true marks them read.
 * - im/msg/sendmsg/ (MessageHttp.sendMsg): otherUserId, contentbase64 (Base64 of the text); kept in "imMessages" as
 *   a letter from the token's user; {"Code":0,"Value":its id}, or a non-zero Code for no user or an empty text.
 * - chatroom/getproperty/ (ChatRoomHttp): RoomId or stockCode; the room of "chatRooms" with ChatOnlineCount, the
 *   number of users who spoke in it; chatroom/getsproperty/ (stockCode): the stock's rooms, each so.
 * - chatroom/getmsg/: roomid, currentchatid, upordown, count; upordown=true the count messages before currentchatid,
 *   else those after it (the newest count when it is 0), oldest first, each ChatRoomInfo {ChatId, Timestamp,
 *   PayloadInfo, UserStockSimpleInfo {UserInfo, Level}}.
 * - chatroom/getmsgcount/: roomid, currentchatid; how many messages came after it.
 * - chatroom/setowner/ (ChatRoomHttp.setOwner): roomid; the token's user becomes the host of a room that has none (its
 *   host expired and it is open, IsOpen 2, or has no lock time left, as ChatRoomActivity reads it): Code 0; 9999 when
 *   it has one.
 * - chatroom/sendmsg/ (MessageHttp.sendRoomMsg): roomid, contentbase64; kept in "chatMessages"; Value its ChatId.
 * - chatroom/getsmsgproperty/ (TalkStockHttp): the rooms of the token's user's watch-list stocks ("favorites"), each
 *   with its last message (LastChatContent, LastChatDate).
 * Reads and writes the store's "imMessages" (MsgId, FromUserId, ToUserId, Content, CreateTime, Read), "chatRooms"
 * (seed-msg.json) and "chatMessages" (ChatId, RoomId, UserId, Content, CreateTime).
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

/**
 * Letters, rooms and room messages live as JsonObject rows in the shared store, and every scan or
 * change of them runs inside synchronized (st). New ids come from nextId, which returns the
 * highest existing id plus one. imMsg turns a stored CreateTime, read as Asia/Shanghai local time,
 * into epoch seconds. room and rooms add ChatOnlineCount only to deep copies, so the stored rooms
 * never carry the count. roomMessages, room and talks return their Value as a JSON string, while
 * rooms and unreadLetters return it as an array.
 */
public final class MsgEndpoints {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	private MsgEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		server.route("/api/im/msg/getsunreadmsg/", req -> unreadLetters(st, req));
		server.route("/api/im/msg/sendmsg/", req -> sendLetter(st, req));
		st.seed("/seed-msg.json");
		server.route("/api/chatroom/getproperty/", req -> room(st, req));
		server.route("/api/chatroom/getsproperty/", req -> rooms(st, req));
		server.route("/api/chatroom/getmsg/", req -> roomMessages(st, req));
		server.route("/api/chatroom/getmsgcount/", req -> newerCount(st, req));
		server.route("/api/chatroom/sendmsg/", req -> sendToRoom(st, req));
		server.route("/api/chatroom/setowner/", req -> setOwner(st, req));
		server.route("/api/chatroom/getsmsgproperty/", req -> talks(st, req));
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
		String text = text(req);
		if (text.trim().isEmpty()) {
			return answer(2, "请输入内容");
		}
		JsonObject msg = new JsonObject();
		synchronized (st) {
			msg.addProperty("MsgId", nextId(st, "imMessages", "MsgId"));
			msg.add("FromUserId", user.get("UserId"));
			msg.addProperty("ToUserId", Long.parseLong(req.get("otherUserId")));
			msg.addProperty("Content", text);
			msg.addProperty("CreateTime", LocalDateTime.now(ZONE).withNano(0).toString());
			msg.addProperty("Read", false);
			st.add("imMessages", msg);
			DataEndpoints.countUp(st, msg.get("ToUserId"), 91, text);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", str(msg, "MsgId"));
		return answer;
	}

	private static JsonObject room(Store st, StubServer.Request req) {
		JsonObject room = null;
		synchronized (st) {
			for (JsonElement e : st.list("chatRooms")) {
				JsonObject r = e.getAsJsonObject();
				if (StubServer.intOf(String.valueOf(req.get("RoomId")), 0) > 0 ? str(r, "RoomId").equals(req.get("RoomId"))
						: str(r, "StockCode").equals(req.get("stockCode"))) {
					room = r.deepCopy();
				}
			}
			if (room == null) {
				return answer(1, "没有这个聊天室");
			}
			counted(st, room);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", room.toString());
		return answer;
	}

	/** The rooms of stockCode, each as getproperty answers it. */
	private static JsonObject rooms(Store st, StubServer.Request req) {
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject r : st.find("chatRooms", "StockCode", req.get("stockCode"))) {
				list.add(counted(st, r.deepCopy()));
			}
		}
		JsonObject answer = answer(0, "");
		answer.add("Value", list);
		return answer;
	}

	/** The room with ChatOnlineCount, the number of users who spoke in it. */
	private static JsonObject counted(Store st, JsonObject room) {
		java.util.Set<String> speakers = new java.util.HashSet<String>();
		for (JsonObject msg : st.find("chatMessages", "RoomId", str(room, "RoomId"))) {
			speakers.add(str(msg, "UserId"));
		}
		room.addProperty("ChatOnlineCount", speakers.size());
		return room;
	}

	private static JsonObject roomMessages(Store st, StubServer.Request req) {
		long from = Long.parseLong(String.valueOf(req.get("currentchatid")));
		boolean older = "true".equals(req.get("upordown"));
		int count = StubServer.intOf(String.valueOf(req.get("count")), 20);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject msg : st.find("chatMessages", "RoomId", String.valueOf(req.get("roomid")))) {
				long id = msg.get("ChatId").getAsLong();
				if (older ? id < from : from <= 0 || id > from) {
					rows.add(msg);
				}
			}
			rows.sort(Comparator.comparing(m -> m.get("ChatId").getAsLong()));
			// before an id, or the newest ones: the last count; after an id: the first count
			int start = older || from <= 0 ? Math.max(0, rows.size() - count) : 0;
			for (JsonObject msg : rows.subList(start, Math.min(rows.size(), start + count))) {
				JsonObject info = imMsg(msg.get("ChatId").getAsLong(), str(msg, "CreateTime"), "Message", str(msg, "Content"));
				info.add("ChatId", info.remove("IMId"));
				JsonObject speaker = new JsonObject();
				List<JsonObject> users = st.find("users", "UserId", str(msg, "UserId"));
				if (!users.isEmpty()) {
					speaker.add("UserInfo", CommunityEndpoints.userInfo(users.get(0)));
					speaker.add("Level", users.get(0).get("StockLevel"));
				}
				info.add("UserStockSimpleInfo", speaker);
				list.add(info);
			}
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", list.toString());
		return answer;
	}

	private static JsonObject newerCount(Store st, StubServer.Request req) {
		long from = Long.parseLong(String.valueOf(req.get("currentchatid")));
		int count = 0;
		synchronized (st) {
			for (JsonObject msg : st.find("chatMessages", "RoomId", String.valueOf(req.get("roomid")))) {
				if (msg.get("ChatId").getAsLong() > from) {
					count++;
				}
			}
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", count);
		return answer;
	}

	private static JsonObject sendToRoom(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		if (user == null) {
			return answer(1, "请先登录");
		}
		String text = text(req);
		if (text.trim().isEmpty() || st.find("chatRooms", "RoomId", String.valueOf(req.get("roomid"))).isEmpty()) {
			return answer(2, text.trim().isEmpty() ? "请输入内容" : "没有这个聊天室");
		}
		JsonObject msg = new JsonObject();
		synchronized (st) {
			msg.addProperty("ChatId", nextId(st, "chatMessages", "ChatId"));
			msg.addProperty("RoomId", Integer.parseInt(req.get("roomid")));
			msg.add("UserId", user.get("UserId"));
			msg.addProperty("Content", text);
			msg.addProperty("CreateTime", LocalDateTime.now(ZONE).withNano(0).toString());
			st.add("chatMessages", msg);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", str(msg, "ChatId"));
		return answer;
	}

	private static JsonObject setOwner(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		List<JsonObject> rooms = st.find("chatRooms", "RoomId", String.valueOf(req.get("roomid")));
		if (user == null || rooms.isEmpty()) {
			return answer(user == null ? 1 : 2, user == null ? "请先登录" : "没有这个聊天室");
		}
		synchronized (st) {
			JsonObject room = rooms.get(0);
			if (!room.get("IsExpired").getAsBoolean()
					|| room.get("IsOpen").getAsInt() != 2 && room.get("RemainLockTime").getAsLong() > 0) {
				return answer(9999, "已有主持人");
			}
			room.add("Owner", user.get("UserId"));
			room.addProperty("IsExpired", false);
			room.addProperty("IsOpen", 1);
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", "");
		return answer;
	}

	private static JsonObject talks(Store st, StubServer.Request req) {
		JsonObject user = userOf(st, req);
		JsonArray list = new JsonArray();
		synchronized (st) {
			for (JsonObject favor : st.find("favorites", "UserId", user == null ? "" : str(user, "UserId"))) {
				for (JsonObject room : st.find("chatRooms", "StockCode", str(favor, "StockCode"))) {
					JsonObject talk = new JsonObject();
					for (String field : new String[] { "RoomId", "StockCode", "Title", "IsSpecial" }) {
						talk.add(field, room.get(field));
					}
					JsonObject last = null;
					for (JsonObject msg : st.find("chatMessages", "RoomId", str(room, "RoomId"))) {
						if (last == null || msg.get("ChatId").getAsLong() > last.get("ChatId").getAsLong()) {
							last = msg;
						}
					}
					if (last != null) {
						talk.addProperty("LastChatContent", str(last, "Content"));
						talk.addProperty("LastChatDate", str(last, "CreateTime"));
					}
					list.add(talk);
				}
			}
		}
		JsonObject answer = answer(0, "");
		answer.addProperty("Value", list.toString());
		return answer;
	}

	/** The text the app sent as Base64. */
	private static String text(StubServer.Request req) {
		return new String(Base64.getMimeDecoder().decode(String.valueOf(req.get("contentbase64"))), StandardCharsets.UTF_8);
	}

	/** One more than the highest id of a list. */
	private static long nextId(Store st, String list, String field) {
		long id = 1;
		for (JsonElement e : st.list(list)) {
			id = Math.max(id, e.getAsJsonObject().get(field).getAsLong() + 1);
		}
		return id;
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
