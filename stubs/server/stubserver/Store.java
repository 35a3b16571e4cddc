/*
 * The stand-in server's in-memory store: named lists of JSON objects, seeded from stubs/server/seed.json
 * (a few stocks, indices, users, posts), to which the endpoints add what the app writes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Store {

	private JsonObject data;
	private final List<String> seeds = new ArrayList<String>();

	Store() {
		data = read("/seed.json");
	}

	/** Adds the lists of an area's own seed file (stubs/server/seed-AREA.json) to the store. */
	public synchronized void seed(String resource) {
		seeds.add(resource);
		merge(resource);
	}

	/** Back to the seeded lists: what was written since is dropped. */
	synchronized void reset() {
		data = read("/seed.json");
		for (String resource : seeds) {
			merge(resource);
		}
	}

	private void merge(String resource) {
		for (java.util.Map.Entry<String, JsonElement> e : read(resource).entrySet()) {
			list(e.getKey()).addAll(e.getValue().getAsJsonArray());
		}
	}

	private static JsonObject read(String resource) {
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("stubs/server" + resource + " unreadable", e);
		}
	}

	/** The list of that name (made empty when there is none yet). */
	public synchronized JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	public synchronized void add(String name, JsonObject item) {
		list(name).add(item);
	}

	/** The items of a list whose field has that value. */
	public synchronized List<JsonObject> find(String name, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
				found.add(o);
			}
		}
		return found;
	}
}
