/*
 * Logs in through the screens against StubServer and checks what the login leaves behind. That is
 * the static User, the saved preferences, and the user's stocks stored by the time the login
 * broadcast goes out. The first test goes from LoginDialog into Login, is refused once, then logs
 * in and logs out through PersonSettings. The second logs in by phone with AsyncTasks held, so it
 * can run them after the answer. User is cleared after each test.
 */
package com.daldafen.stock.ui.userope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.daldafen.stock.dao.database.UserStockBase;
import com.daldafen.stock.ui.person.PersonSettings;
import com.dalvivex.stock.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Log in from the dialog the screens open (a wrong password refused, the right one kept), and out from settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void wrongPasswordRefusedRightOneLogsInAndOut() throws Exception {
		StubServer.start();
		Activity dialog = Robolectric.buildActivity(LoginDialog.class, new Intent()).setup().get();
		RegistPhoneTest.clickText(dialog, "登录");
		// The dialog's button only opens Login, and the intent it started is used to build that
		// screen.
		Intent next = shadowOf(dialog).getNextStartedActivity();
		Activity login = Robolectric.buildActivity(Login.class, next).setup().get();

		((EditText) login.findViewById(R.id.user_name)).setText("zhang@example.com");
		((EditText) login.findViewById(R.id.user_password)).setText("wrong99");
		RegistPhoneTest.clickText(login, "登录");
		StartExample.settle(1500);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(User.isLogin());

		((EditText) login.findViewById(R.id.user_password)).setText("zhang123");
		RegistPhoneTest.clickText(login, "登录");
		StartExample.settle(2000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10001, User.getUserId());
		assertEquals("tok-10001", User.getToken());
		// The login is also saved to these preferences, and the same object is checked again after
		// logout.
		SharedPreferences share = login.getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE);
		assertEquals(10001, share.getLong(Preference.User_UserId, 0));
		assertEquals("股海老张", share.getString(Preference.User_Nicname, ""));

		Activity settings = Robolectric.buildActivity(PersonSettings.class, new Intent()).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartExample.settle(500);
		assertFalse(User.isLogin());
		// Logout clears the saved id but keeps the e-mail, then sends the user on to Login.
		assertEquals(0, share.getLong(Preference.User_UserId, 0));
		assertEquals("zhang@example.com", share.getString(Preference.User_Email, ""));
		assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/** A number logs in by phone, the log-in told once the account's stocks are kept; empty fields are answered first. */
	@Test
	public void phoneLoginAndEmptyFields() throws Exception {
		StubServer.start().store.add("favorites", JsonParser.parseString("{UserId:19001,StockCode:'SH600000',Priority:1}").getAsJsonObject());
		List<String> keptAtLogin = new ArrayList<String>();
		// The receiver reads the user's stocks from the local database when the login broadcast
		// arrives, so the list records whether the sync had already stored them.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				keptAtLogin.add(new UserStockBase(context).getStockOptional(19001));
			}
		}, new IntentFilter("com.action.ACTION_LOGIN"));
		// the account's sync (a background task) waits until the test lets it run, after the log-in answer
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTasks are queued in held instead of being run, so the sync can only start once the
		// test releases it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("");
		RegistPhoneTest.clickText(login, "登录");
		// Both empty-field checks answer at once, with no settle, so they come before any request.
		assertEquals("请输入邮箱或手机号", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_name)).setText("13700137004");
		RegistPhoneTest.clickText(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.user_password)).setText("li123456");
		RegistPhoneTest.clickText(login, "登录");
		StartExample.settle(2000);
		while (!held.isEmpty()) {
			// Each held task is run and then settled, and any task it queues joins held and is run
			// in turn.
			held.remove(0).run();
			StartExample.settle(200);
		}
		assertTrue(User.isLogin());
		assertEquals(19001, User.getUserId());
		// There must be exactly one login broadcast, sent after SH600000 was stored, in the
		// comma-ended form the database returns.
		assertEquals(List.of("SH600000,"), keptAtLogin);
	}
}
