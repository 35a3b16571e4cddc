/*
 * Drives the settings screen's version row against a StubServer and checks the result through the
 * dialogs, toasts and started intents that Robolectric records. Before each test, external storage
 * is mounted and StatFs figures are registered for the save directory, so the download path sees
 * free space. One test undoes both. Every check goes through checkForUpdate, which clicks the
 * version row and settles before any assertion reads the screen.
 */
package com.daldafen.stock.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.download.UpdateDialog;
import com.daldafen.stock.ui.person.PersonSettings;
import com.dalvivex.stock.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** The settings screen's update check against the stand-in OTA server, and the download its dialog starts. */
@RunWith(RobolectricTestRunner.class)
public class OpeUpdateTest {

	private Activity settings;
	/**
	 * Kept so a test can change the server's stored version records before it checks.
	 */
	private StubServer server;

	@Before
	public void openSettings() throws Exception {
		server = StubServer.start();
		// Mounted by default; the forced-update test switches this to removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a device with room for the package where OpeUpdate saves it
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory() + "/daldafen/file", 1000, 1000, 1000);
		// setup() runs the activity through resume, so the version row exists and can be clicked.
		settings = Robolectric.buildActivity(PersonSettings.class, new Intent()).setup().get();
	}

	@Test
	public void newerVersionIsOfferedAndItsPackageDownloadedForTheInstaller() throws Exception {
		checkForUpdate();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog has to be the update dialog; the version title and notes asserted next
		// are what the server's newest record offers.
		assertTrue(dialog instanceof UpdateDialog);
		assertEquals("欢迎升级千牛股v2.0", ((TextView) dialog.findViewById(R.id.txt_version)).getText().toString());
		assertEquals("1.行情刷新更快\n2.新增模拟炒股比赛", ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());

		dialog.findViewById(R.id.txt_update).performClick();
		// This settles longer than checkForUpdate does, leaving time for the package download that
		// the dialog's button starts.
		StartExample.settle(3000);
		// The install intent is popped from the application's started list, and its data path is
		// the saved package file.
		Intent install = shadowOf(settings.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		// The full 5000 bytes and the leading version line show the whole body was written to the
		// file.
		assertEquals(5000, apk.length);
		assertTrue(new String(apk, "UTF-8").startsWith("package 2.0\n"));
	}

	@Test
	public void theNewestInstalledIsToldSo() throws Exception {
		// Setting the installed versionCode to 2 matches the server's VersionCode 2 record, so no
		// update dialog should appear.
		shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
		checkForUpdate();
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		// This holds both when no dialog was shown and when another kind of dialog was shown.
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
	}

	/** A forced update that can't be saved without an SD card ends the check, so a later tap checks again. */
	@Test
	public void aForcedUpdateWithoutSdCardLetsTheNextCheckRun() throws Exception {
		server.store.find("appVersions", "VersionCode", "2").get(0).addProperty("Permit", "1");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Stats are registered for the internal files directory too, so the missing SD card is the
		// only reason the check stops.
		ShadowStatFs.registerStats(settings.getFilesDir(), 1000, 1000, 1000);
		checkForUpdate();
		assertEquals("没有SD卡,无法更新...", ShadowToast.getTextOfLatestToast());
		// Cleared so that showedToast below sees only the toasts of the second check.
		ShadowToast.reset();
		checkForUpdate();
		// The checking toast shows the second tap started a new check instead of being ignored.
		assertTrue(ShadowToast.showedToast("正在检测..."));
	}

	/**
	 * The click goes to the version text's parent view, the row, not to the text itself.
	 */
	private void checkForUpdate() throws Exception {
		((android.view.View) settings.findViewById(R.id.setting_more_version_text).getParent()).performClick();
		StartExample.settle(2000);
	}
}
