/*
 * The core endpoints of the stand-in server: what the tests of the app's core layer (http/HttpService and the
 * Http classes on it) need.
 * - passport/userpasswordupdate: form userid, oldPassword, newPassword (PersonSettingHttp.ModifyPwd). Changes the
 *   Password of that user in the store's "users" when oldPassword is the one kept there. Answers {"Code":0}, or a
 *   non-zero Code with a Msg when the user is unknown, the old password differs or the new one is empty.
 */
package stubserver;

import static stubserver.StubServer.answer;

import com.google.gson.JsonObject;

import java.util.List;

public final class CoreEndpoints {

	static final String PASSWORD_UPDATE = "/api/passport/userpasswordupdate";

	private CoreEndpoints() {
	}

	static void register(final StubServer server) {
		server.route(PASSWORD_UPDATE, req -> updatePassword(server.store, req));
	}

	private static JsonObject updatePassword(Store store, StubServer.Request req) {
		String userId = req.get("userid");
		String oldPassword = req.get("oldPassword");
		String newPassword = req.get("newPassword");
		synchronized (store) {
			List<JsonObject> users = store.find("users", "UserId", String.valueOf(userId));
			if (users.isEmpty()) {
				return answer(1, "用户" + userId + "不存在");
			}
			JsonObject user = users.get(0);
			String kept = user.has("Password") ? user.get("Password").getAsString() : "";
			if (!kept.equals(oldPassword)) {
				return answer(2, "原密码错误");
			}
			if (newPassword == null || newPassword.isEmpty()) {
				return answer(3, "新密码不能为空");
			}
			user.addProperty("Password", newPassword);
			return answer(0, "");
		}
	}

}
