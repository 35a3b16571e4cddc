/*
 * For the tests: tells the stand-in server which test is running, so that each test starts from the seeded store and
 * none sees what another wrote. Surefire registers it as a JUnit listener (pom); it passes the test's name through a
 * system property, which the server's copy inside Robolectric's sandbox also reads. It fixes the stand-in's market
 * time the same way at 15:30 of the day, after the close, so that what the screens show of the market's state does
 * not hang on the hour the tests run at.
 */
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.time.LocalDate;

public final class TestStarts extends RunListener {

	static final String PROPERTY = "stubserver.test";
	static final String NOW = "stubserver.now";

	@Override
	public void testStarted(Description description) {
		System.setProperty(PROPERTY, description.getDisplayName());
		System.setProperty(NOW, LocalDate.now().atTime(15, 30).toString());
	}
}
