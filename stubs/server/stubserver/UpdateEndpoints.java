/*
 * The update endpoints of the stand-in server: the OTA server's version check and the packages it serves.
 * - /cmd op=18 (UpdateHttp.getAPKVersionInfo on ota.trade.example): versioncode and origin. The newest of the store's
 *   "appVersions" for that origin (Origin "" serves every origin) whose VersionCode is above versioncode:
 *   {"hd":{"er":"0"},"bd":{VersionCode, VersionName, ApkSize, UpdateInfo, ApkPath, Permit}}; bd is {} when none is newer.
 * - each version's ApkPath: the package, ApkSize bytes made from its name (a small file standing for the package).
 * Seed: seed-update.json, appVersions (VersionCode, VersionName, Origin, ApkSize, UpdateInfo, ApkPath, Permit).
 */
package stubserver;

import static stubserver.StubServer.intOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class UpdateEndpoints {

	private UpdateEndpoints() {
	}

	static void register(final StubServer server) {
		final Store st = server.store;
		st.seed("/seed-update.json");
		QuoteEndpoints.CMD_OPS.put("18", req -> newest(st, req));
		for (JsonElement e : st.list("appVersions")) {
			final JsonObject version = e.getAsJsonObject();
			server.route(URI.create(str(version, "ApkPath")).getPath(), req -> apk(version));
		}
	}

	private static JsonObject newest(Store st, StubServer.Request req) {
		int code = intOf(String.valueOf(req.get("versioncode")), 0);
		String origin = String.valueOf(req.get("origin"));
		JsonObject newest = null;
		for (JsonElement e : st.list("appVersions")) {
			JsonObject v = e.getAsJsonObject();
			boolean forOrigin = str(v, "Origin").isEmpty() || str(v, "Origin").equals(origin);
			int vCode = intOf(str(v, "VersionCode"), 0);
			if (forOrigin && vCode > code && (newest == null || vCode > intOf(str(newest, "VersionCode"), 0))) {
				newest = v;
			}
		}
		JsonObject bd = new JsonObject();
		if (newest != null) {
			for (String field : new String[] { "VersionCode", "VersionName", "ApkSize", "UpdateInfo", "ApkPath", "Permit" }) {
				bd.addProperty(field, str(newest, field));
			}
		}
		JsonObject answer = QuoteEndpoints.hd("0", "");
		answer.add("bd", bd);
		return answer;
	}

	private static byte[] apk(JsonObject version) {
		byte[] name = ("package " + str(version, "VersionName") + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] apk = new byte[intOf(str(version, "ApkSize"), 0)];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = name[i % name.length];
		}
		return apk;
	}
}
