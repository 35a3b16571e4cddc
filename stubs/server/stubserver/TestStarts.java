/*
 * For the tests: tells the stand-in server which test is running, so that each test starts from the seeded store and
 * none sees what another wrote. Surefire registers it as a JUnit listener (pom); it passes the test's name through a
 * system property, which the server's copy inside Robolectric's sandbox also reads, and clears the market time an
 * earlier test fixed.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public final class TestStarts extends RunListener {

	static final String PROPERTY = "stubserver.test";
	public static final String NOW = "stubserver.now";

	@Override
	public void testStarted(Description description) {
		System.setProperty(PROPERTY, description.getDisplayName());
		System.clearProperty(NOW);
	}
}
