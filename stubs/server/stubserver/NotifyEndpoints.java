/*
 * The notification endpoints of the stand-in server (issue 19): counts and notices.
 * Seed: seed-notify.json, more "notifyCounts" rows (system notices 61, replies 81) for the counts that
 * DataEndpoints' notification/notificationinfo sums per kind.
 */
package stubserver;

public final class NotifyEndpoints {

	private NotifyEndpoints() {
	}

	static void register(final StubServer server) {
		server.store.seed("/seed-notify.json");
	}
}
