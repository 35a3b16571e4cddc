/*
 * Sets up a half-finished download and checks that UpdateIntentService resumes it. A package-sized
 * file with zeros in its first 100 bytes and a per-thread progress record describe the stopped
 * run, next to a record for another address. Clicking the update dialog yields the service intent,
 * which the test then runs itself. The file's bytes, the remaining records and the install intent
 * show what was fetched, what was dropped and what was started.
 */
package com.daldafen.stock.ui.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.dao.impl.UpdateImpl;
import com.daldafen.stock.download.UpdateDialog;
import com.dalvivex.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

/** The update service's resumable download: the record kept per address in UpdateDao's store. */
@RunWith(RobolectricTestRunner.class)
public class UpdateIntentServiceTest {

	private static final String APK = "http://ota.trade.example/apk/stock_2.0.apk";

	@Test
	public void downloadResumesFromItsRecordAndDropsOnlyThatRecord() throws Exception {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Application app = activity.getApplication();
		File dir = new File(app.getFilesDir(), "update");
		dir.mkdirs();
		// This is the whole package as the server serves it, kept to compare the finished file
		// against.
		byte[] whole = read(APK);

		// an earlier run wrote the first 100 bytes of thread 0's part (zeros here, unlike the package) and then stopped
		File file = new File(dir, "stock_2.0.apk");
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// The file already has the package's full length, as a partly written download would.
			out.setLength(whole.length);
			out.write(new byte[100]);
		}
		UpdateImpl dao = new UpdateImpl(app);
		java.util.Map<Integer, Integer> record = new java.util.HashMap<Integer, Integer>();
		// The record maps a thread's number to the bytes it has done: thread 0 has done 100 and
		// thread 1 none.
		record.put(0, 100);
		record.put(1, 0);
		dao.save(APK, record);
		// This is a second address's record, which finishing this download must leave in place.
		dao.save("http://ota.trade.example/apk/other.apk", Collections.singletonMap(0, 10));

		// the update dialog starts the service with the address and where to save it
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setInfo("", APK, "2.0");
		dialog.setSaveName(true, dir.getPath(), file.getName());
		dialog.show();
		dialog.findViewById(R.id.txt_update).performClick();
		// The click does not download anything. It only starts the service, whose intent is taken
		// here.
		Intent start = shadowOf(app).getNextStartedService();
		UpdateIntentService service = Robolectric.buildService(UpdateIntentService.class, start).create().get();
		// Calling onHandleIntent directly runs the download on the test's own thread rather than
		// on an IntentService worker.
		service.onHandleIntent(start);
		StartExample.settle(4000);

		byte[] got = Files.readAllBytes(file.toPath());
		// what the record says was done is not fetched again
		assertArrayEquals(new byte[100], java.util.Arrays.copyOf(got, 100));
		assertArrayEquals(java.util.Arrays.copyOfRange(whole, 100, whole.length), java.util.Arrays.copyOfRange(got, 100, got.length));
		assertNull(dao.getDownloadInfos(APK));
		assertNotNull(dao.getDownloadInfos("http://ota.trade.example/apk/other.apk"));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file.getPath(), install.getData().getPath());
	}

	private static byte[] read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
