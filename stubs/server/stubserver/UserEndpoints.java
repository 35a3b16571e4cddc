/*
 * The user's endpoints of the stand-in server: the passport calls of UserOpeHttp, PersonSettingHttp and
 * PersonHttp, and the follow lists of PersonHttp. Users are the store's "users" (shared with DataEndpoints and
 * CommunityEndpoints), follows its "follows" (UserId follows FollowUserId); written: mobileCodes (a code made per
 * request, checked once), mobileTokens (what a checked code hands back), openIds (bound third-party accounts),
 * pwdMails, bindMails, deviceTokens and feedbacks. Passwords are compared as sent.
 * - passport/sendmobileidentitycode, verificationmobilecode, userregisterbymobile, userloginbymobile: register and
 *   log in by mobile; passport/tokenrefresh; mobile/passport/mobiletokenbind.
 * - passport/mobilebindidentitycode, mobilebindverification, emailbind, emailbindcodesend, useropenidbind,
 *   useropeniddisbind: bindings of the user of the token.
 * - passport/sendfindpwdcode, findpwdverification, findpwdupdate, emailfindpwd: the password reset.
 * - passport/feedback (LoginHttp.feedback): userId (the service account), extend (the kind), mobile, content, kept
 *   as sent in "feedbacks"; refused when one of the first two is missing or mobile is empty.
 * - passport/userinfomationbyuserid, userinformationupdate, userinfomationbynickname: a user's details.
 *   The nickname and search keywords come URL-encoded by the app itself (UtilTool.encode) and are decoded once more.
 * - mobile/community/follow/gets, fans/gets, user/search, community/follow/addfollower(s), follow/remove.
 * Replies are {"Code":0,"Msg":"","Value":...}, or a non-zero Code with a Msg when refused.
 */
package stubserver;

import static stubserver.StubServer.answer;
import static stubserver.StubServer.isEmpty;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public final class UserEndpoints {

	private static final Random RANDOM = new Random();

	private UserEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-user.json");
		// register and log in by mobile
		server.route("/api/passport/sendmobileidentitycode", req -> sendCode(st, req.get("mobile"), "regist"));
		server.route("/api/passport/verificationmobilecode", req -> checkCode(st, req, "regist"));
		server.route("/api/passport/userregisterbymobile", req -> registByMobile(st, req));
		server.route("/api/passport/userloginbymobile", req -> loginByMobile(st, req));
		server.route("/api/passport/tokenrefresh", req -> refreshToken(st, req));
		server.route("/api/mobile/passport/mobiletokenbind", req -> bindDevice(st, req));
		// bindings
		server.route("/api/passport/mobilebindidentitycode", req -> bindCode(st, req));
		server.route("/api/passport/mobilebindverification", req -> bindMobile(st, req));
		server.route("/api/passport/emailbind", req -> bindEmail(st, req));
		server.route("/api/passport/emailbindcodesend", req -> sendBindMail(st, req));
		server.route("/api/passport/useropenidbind", req -> bindOpenId(st, req));
		server.route("/api/passport/useropeniddisbind", req -> unbindOpenId(st, req));
		// password reset
		server.route("/api/passport/sendfindpwdcode", req -> sendFindPwdCode(st, req));
		server.route("/api/passport/findpwdverification", req -> checkCode(st, req, "findpwd"));
		server.route("/api/passport/findpwdupdate", req -> resetPassword(st, req));
		server.route("/api/passport/emailfindpwd", req -> mailPassword(st, req));
		server.route("/api/passport/feedback", req -> feedback(st, req));
		// a user's details
		server.route("/api/passport/userinfomationbyuserid", req -> details(st, req));
		server.route("/api/passport/userinformationupdate", req -> updateDetails(st, req));
		server.route("/api/passport/userinfomationbynickname", req -> userByNickName(st, req));
		// follows
		server.route("/api/mobile/community/follow/gets", req -> contacts(st, req, "UserId", "FollowUserId"));
		server.route("/api/mobile/community/fans/gets", req -> contacts(st, req, "FollowUserId", "UserId"));
		server.route("/api/mobile/community/user/search", req -> search(st, req));
		server.route("/api/community/follow/addfollower", req -> follow(st, req));
		server.route("/api/community/follow/addfollowers", req -> follow(st, req));
		server.route("/api/community/follow/remove", req -> unfollow(st, req));
	}

	/* ---------------------------------------------------------------- mobile codes */

	private static JsonObject sendCode(Store st, String mobile, String purpose) {
		if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
			return answer(1, "手机号格式不正确");
		}
		synchronized (st) {
			if ("regist".equals(purpose) && !st.find("users", "Mobile", mobile).isEmpty()) {
				return answer(2, "该手机号已注册");
			}
			JsonObject code = new JsonObject();
			code.addProperty("Mobile", mobile);
			code.addProperty("Purpose", purpose);
			code.addProperty("Code", String.format("%06d", RANDOM.nextInt(1000000)));
			st.add("mobileCodes", code);
		}
		return answer(0, "");
	}

	/** Checks the newest code sent to the mobile for that purpose; a right one is used up. */
	private static boolean codeMatches(Store st, String mobile, String code, String purpose) {
		JsonObject newest = null;
		for (JsonObject sent : st.find("mobileCodes", "Mobile", mobile)) {
			if (str(sent, "Purpose").equals(purpose)) {
				newest = sent;
			}
		}
		if (newest == null || isEmpty(code) || !str(newest, "Code").equals(code)) {
			return false;
		}
		newest.addProperty("Purpose", "used");
		return true;
	}

	/** A right code answers a mobile token, which the next step names instead of the mobile. */
	private static JsonObject checkCode(Store st, StubServer.Request req, String purpose) {
		synchronized (st) {
			if (!codeMatches(st, req.get("mobile"), req.get("code"), purpose)) {
				return answer(1, "验证码错误");
			}
			JsonObject token = new JsonObject();
			token.addProperty("Token", UUID.randomUUID().toString());
			token.addProperty("Mobile", req.get("mobile"));
			token.addProperty("Purpose", purpose);
			st.add("mobileTokens", token);
			return value(token.get("Token"));
		}
	}

	/** The mobile a token of that purpose stands for, the token used up (null when none). */
	private static String mobileOf(Store st, String token, String purpose) {
		for (JsonObject t : st.find("mobileTokens", "Token", token)) {
			if (str(t, "Purpose").equals(purpose)) {
				t.addProperty("Purpose", "used");
				return str(t, "Mobile");
			}
		}
		return null;
	}

	/* ---------------------------------------------------------------- register and log in by mobile */

	private static JsonObject registByMobile(Store st, StubServer.Request req) {
		String nickName = req.get("nickName");
		if (isEmpty(req.get("password")) || req.get("password").length() < 6) {
			return answer(1, "密码不能少于6位");
		}
		synchronized (st) {
			if (isEmpty(nickName)) {
				return answer(1, "昵称不能为空");
			}
			if (!st.find("users", "NickName", nickName).isEmpty()) {
				return answer(1, "该昵称已被使用");
			}
			String mobile = mobileOf(st, req.get("mobiletoken"), "regist");
			if (mobile == null) {
				return answer(2, "手机验证已失效，请重新获取验证码");
			}
			JsonObject user = new JsonObject();
			user.addProperty("UserId", nextUserId(st));
			user.addProperty("NickName", nickName);
			user.addProperty("Token", UUID.randomUUID().toString());
			user.addProperty("Mobile", mobile);
			user.addProperty("Password", req.get("password"));
			user.addProperty("RegisterChannel", req.get("registerChannel"));
			st.add("users", user);
		}
		return answer(0, "");
	}

	private static long nextUserId(Store st) {
		long next = 1;
		for (JsonElement e : st.list("users")) {
			next = Math.max(next, e.getAsJsonObject().get("UserId").getAsLong() + 1);
		}
		return next;
	}

	private static JsonObject loginByMobile(Store st, StubServer.Request req) {
		synchronized (st) {
			for (JsonObject user : st.find("users", "Mobile", req.get("mobile"))) {
				if (!isEmpty(str(user, "Password")) && str(user, "Password").equals(req.get("password"))) {
					JsonObject v = new JsonObject();
					v.add("UserId", user.get("UserId"));
					v.add("NickName", user.get("NickName"));
					v.add("Token", user.get("Token"));
					return value(v);
				}
			}
		}
		return answer(1, "手机号或密码错误");
	}

	private static JsonObject refreshToken(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "token invalid");
			}
			user.addProperty("Token", UUID.randomUUID().toString());
			JsonObject v = new JsonObject();
			v.add("Token", user.get("Token"));
			return value(new JsonPrimitive(v.toString()));
		}
	}

	private static JsonObject bindDevice(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null || isEmpty(req.get("mobileToken"))) {
				return answer(1, "token invalid");
			}
			JsonObject device = new JsonObject();
			device.add("UserId", user.get("UserId"));
			device.addProperty("MobileToken", req.get("mobileToken"));
			device.addProperty("MobileType", req.get("mobiletype"));
			st.add("deviceTokens", device);
		}
		return answer(0, "");
	}

	/* ---------------------------------------------------------------- bindings */

	private static JsonObject bindCode(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			for (JsonObject other : st.find("users", "Mobile", req.get("mobile"))) {
				if (other != user) {
					return answer(2, "该手机号已被其他账号绑定");
				}
			}
			return sendCode(st, req.get("mobile"), "bind" + str(user, "UserId"));
		}
	}

	private static JsonObject bindMobile(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			if (!codeMatches(st, req.get("mobile"), req.get("code"), "bind" + str(user, "UserId"))) {
				return answer(2, "验证码错误");
			}
			user.addProperty("Mobile", req.get("mobile"));
		}
		return answer(0, "");
	}

	private static JsonObject bindEmail(Store st, StubServer.Request req) {
		String email = req.get("email");
		if (isEmpty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return answer(1, "邮箱格式不正确");
		}
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			for (JsonObject other : st.find("users", "Email", email)) {
				if (other != user) {
					return answer(2, "该邮箱已被其他账号使用");
				}
			}
			user.addProperty("Email", email);
			user.addProperty("EmailVerified", 0);
			mail(st, "bindMails", email, user);
		}
		return answer(0, "");
	}

	private static JsonObject sendBindMail(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null) {
				return answer(1, "请先登录");
			}
			if (isEmpty(str(user, "Email"))) {
				return answer(2, "尚未绑定邮箱");
			}
			mail(st, "bindMails", str(user, "Email"), user);
		}
		return answer(0, "");
	}

	/** A mail sent: kept in the list with a link token, as a mail server would hold it. */
	private static void mail(Store st, String list, String email, JsonObject user) {
		JsonObject mail = new JsonObject();
		mail.addProperty("Email", email);
		mail.add("UserId", user.get("UserId"));
		mail.addProperty("Token", UUID.randomUUID().toString());
		st.add(list, mail);
	}

	private static JsonObject bindOpenId(Store st, StubServer.Request req) {
		String openType = req.get("openType");
		String openId = req.get("openId");
		if (isEmpty(openType) || isEmpty(openId)) {
			return answer(1, "第三方账号信息不全");
		}
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null || !str(user, "UserId").equals(req.get("userId"))) {
				return answer(1, "请先登录");
			}
			if (DataEndpoints.userByOpenId(st, openType, openId) != null) {
				return answer(2, "该账号已绑定其他用户");
			}
			removeOpenIds(st, user, openType);
			JsonObject open = new JsonObject();
			open.add("UserId", user.get("UserId"));
			open.addProperty("OpenType", openType);
			open.addProperty("OpenId", openId);
			st.add("openIds", open);
		}
		return answer(0, "");
	}

	private static JsonObject unbindOpenId(Store st, StubServer.Request req) {
		synchronized (st) {
			JsonObject user = StubServer.userOf(st, req);
			if (user == null || !str(user, "UserId").equals(req.get("userId"))) {
				return answer(1, "请先登录");
			}
			if (!removeOpenIds(st, user, req.get("openType"))) {
				return answer(2, "尚未绑定该账号");
			}
		}
		return answer(0, "");
	}

	/** Drops the user's bound account of that type (his own fields and the openIds list); false when none. */
	private static boolean removeOpenIds(Store st, JsonObject user, String openType) {
		boolean removed = false;
		if (str(user, "OpenType").equals(openType) && !isEmpty(str(user, "OpenId"))) {
			user.remove("OpenId");
			user.remove("OpenType");
			removed = true;
		}
		for (Iterator<JsonElement> it = st.list("openIds").iterator(); it.hasNext();) {
			JsonObject open = it.next().getAsJsonObject();
			if (str(open, "UserId").equals(str(user, "UserId")) && str(open, "OpenType").equals(openType)) {
				it.remove();
				removed = true;
			}
		}
		return removed;
	}

	/* ---------------------------------------------------------------- password reset */

	private static JsonObject sendFindPwdCode(Store st, StubServer.Request req) {
		synchronized (st) {
			if (st.find("users", "Mobile", req.get("mobile")).isEmpty()) {
				return answer(2, "该手机号尚未注册");
			}
			return sendCode(st, req.get("mobile"), "findpwd");
		}
	}

	private static JsonObject resetPassword(Store st, StubServer.Request req) {
		if (isEmpty(req.get("pwd")) || req.get("pwd").length() < 6) {
			return answer(1, "密码不能少于6位");
		}
		synchronized (st) {
			String mobile = mobileOf(st, req.get("token"), "findpwd");
			if (mobile == null || st.find("users", "Mobile", mobile).isEmpty()) {
				return answer(2, "验证已失效，请重新获取验证码");
			}
			st.find("users", "Mobile", mobile).get(0).addProperty("Password", req.get("pwd"));
		}
		return value(new JsonPrimitive(""));
	}

	private static JsonObject mailPassword(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> users = st.find("users", "Email", req.get("email"));
			if (isEmpty(req.get("email")) || users.isEmpty()) {
				return answer(1, "该邮箱尚未注册");
			}
			mail(st, "pwdMails", req.get("email"), users.get(0));
		}
		return value(new JsonPrimitive(""));
	}

	private static JsonObject feedback(Store st, StubServer.Request req) {
		if (isEmpty(req.get("userId")) || isEmpty(req.get("extend"))) {
			return answer(1, "参数不全");
		}
		if (isEmpty(req.get("mobile")) || req.get("mobile").replace(",", "").trim().isEmpty()) {
			return answer(2, "请填写内容");
		}
		JsonObject feedback = new JsonObject();
		for (String field : new String[] { "userId", "extend", "mobile", "content" }) {
			feedback.addProperty(field, req.get(field));
		}
		st.add("feedbacks", feedback);
		return answer(0, "");
	}

	/* ---------------------------------------------------------------- a user's details */

	private static final String[][] DETAILS = { { "UserSex", "userSex" }, { "UserArea", "userArea" },
			{ "BirthdayStr", "birthday" }, { "StockYear", "stockYear" }, { "QQ", "qq" }, { "UserIntro", "userIntro" } };

	private static JsonObject details(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> users = st.find("users", "UserId", req.get("userid"));
			if (users.isEmpty()) {
				return answer(1, "用户不存在");
			}
			JsonObject user = users.get(0);
			JsonObject v = new JsonObject();
			for (String[] field : DETAILS) {
				if (user.has(field[0])) {
					v.add(field[0], user.get(field[0]));
				}
			}
			v.add("Birthday", user.get("BirthdayStr"));
			v.addProperty("UserImageURL", str(user, "ImageUrl"));
			return value(v);
		}
	}

	private static JsonObject updateDetails(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> users = st.find("users", "UserId", req.get("userid"));
			if (users.isEmpty()) {
				return answer(1, "用户不存在");
			}
			for (String[] field : DETAILS) {
				if (req.get(field[1]) != null) {
					users.get(0).addProperty(field[0], req.get(field[1]));
				}
			}
		}
		return answer(0, "");
	}

	private static JsonObject userByNickName(Store st, StubServer.Request req) {
		synchronized (st) {
			List<JsonObject> users = st.find("users", "NickName", StubServer.decoded(req.get("nickName")));
			if (users.isEmpty()) {
				return answer(1, "用户不存在");
			}
			JsonObject user = users.get(0);
			JsonObject v = new JsonObject();
			v.add("UserId", user.get("UserId"));
			JsonElement flag = user.has("UserFlag") ? user.get("UserFlag") : new JsonObject();
			v.addProperty("UserFlag", flag.toString());
			v.addProperty("UserFlagIntro", flag.isJsonObject() && flag.getAsJsonObject().has("NiuRen")
					? flag.getAsJsonObject().get("NiuRen").getAsString() : "");
			return value(v);
		}
	}

	/* ---------------------------------------------------------------- follows */

	/** The users whom userId follows (or his fans), as PersonBeans seen by currentUserId, paged by start and count. */
	private static Object contacts(Store st, StubServer.Request req, String mine, String theirs) throws Exception {
		List<String> ids = new ArrayList<String>();
		synchronized (st) {
			for (JsonObject follow : st.find("follows", mine, req.get("userId"))) {
				ids.add(str(follow, theirs));
			}
		}
		return persons(st, req, ids);
	}

	private static Object search(Store st, StubServer.Request req) throws Exception {
		String keyword = StubServer.decoded(req.get("keywords"));
		List<String> ids = new ArrayList<String>();
		synchronized (st) {
			for (JsonElement e : st.list("users")) {
				if (!isEmpty(keyword) && str(e.getAsJsonObject(), "NickName").contains(keyword)) {
					ids.add(str(e.getAsJsonObject(), "UserId"));
				}
			}
		}
		return persons(st, req, ids);
	}

	/** The page of those ids (start, count) as CommunityEndpoints answers PersonBeans. */
	private static Object persons(Store st, StubServer.Request req, List<String> ids) throws Exception {
		int start = Math.max(StubServer.intOf(req.get("start"), 0), 0);
		int count = StubServer.intOf(req.get("count"), ids.size());
		List<String> page = ids.subList(Math.min(start, ids.size()), Math.min(start + Math.max(count, 0), ids.size()));
		if (page.isEmpty()) {
			return value(new com.google.gson.JsonArray());
		}
		StubServer.Request ask = new StubServer.Request();
		ask.params.put("userIds", String.join(",", page));
		ask.params.put("currentUserId", req.get("currentUserId"));
		return CommunityEndpoints.persons(st, ask);
	}

	private static JsonObject follow(Store st, StubServer.Request req) {
		String userId = req.get("userId");
		String ids = req.get("followerId");
		if (isEmpty(userId) || isEmpty(ids)) {
			return answer(1, "参数不全");
		}
		synchronized (st) {
			for (String id : ids.split(",")) {
				id = id.trim();
				if (id.equals(userId) || st.find("users", "UserId", id).isEmpty()) {
					return answer(2, "不能关注该用户");
				}
				if (!CommunityEndpoints.follows(st, userId, id)) {
					JsonObject follow = new JsonObject();
					follow.addProperty("UserId", Long.parseLong(userId));
					follow.addProperty("FollowUserId", Long.parseLong(id));
					st.add("follows", follow);
					DataEndpoints.countUp(st, follow.get("FollowUserId"), 21,
							str(CommunityEndpoints.first(st.find("users", "UserId", userId)), "NickName") + " 关注了你");
				}
			}
		}
		return answer(0, "");
	}

	private static JsonObject unfollow(Store st, StubServer.Request req) {
		synchronized (st) {
			for (Iterator<JsonElement> it = st.list("follows").iterator(); it.hasNext();) {
				JsonObject follow = it.next().getAsJsonObject();
				if (str(follow, "UserId").equals(req.get("userId"))
						&& str(follow, "FollowUserId").equals(req.get("followerId"))) {
					it.remove();
					return answer(0, "");
				}
			}
		}
		return answer(1, "尚未关注该用户");
	}

	private static JsonObject value(JsonElement value) {
		JsonObject answer = answer(0, "");
		answer.add("Value", value);
		return answer;
	}
}
