/*
 * Changes a logged-in user's settings through the same screens a user would use. changeDetails
 * goes from settings to the basic-info screen, reads the stored area and stock age, saves a new
 * area and intro, and checks that the area is stored on the server and the intro in shared
 * preferences. newFace picks the camera entry from the picture dialog and returns a bitmap as the
 * camera's result. It then checks the uploaded path stored for the user and the full address User
 * now holds.
 */
package com.daldafen.stock.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.constant.Preference;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Settings of a logged-in user: his details read from the server, changed and kept; a new face picture uploaded
 * and set.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonSettingsTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void changeDetails() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(19001);
		User.setToken("tok-19001");
		// The nickname is set beside id and token, so the settings screens have a name to show for
		// this user.
		User.setNicname("稳健小李");
		Activity settings = Robolectric.buildActivity(PersonSettings.class, new Intent()).setup().get();
		settings.findViewById(R.id.person_imfor_layout).performClick();
		Activity basic = Robolectric.buildActivity(PersonBasic.class, shadowOf(settings).getNextStartedActivity())
				.setup().get();
		// the first request to this host name waits on its lookup
		StartExample.settle(4000);
		EditText area = basic.findViewById(R.id.edit_address);
		// This value comes from the stub server's users row, so it shows that the basic screen
		// loads the profile rather than only local data.
		assertEquals("上海 浦东新区", area.getText().toString());
		assertEquals("8年", ((TextView) basic.findViewById(R.id.txt_stock_age)).getText().toString());
		area.setText("北京 海淀区");
		((EditText) basic.findViewById(R.id.edit_my_info)).setText("价值投资");
		// Save is found by its label through a helper from another test class, because the click
		// is by text.
		com.daldafen.stock.ui.userope.RegistPhoneTest.clickText(basic, "保存");
		StartExample.settle(2000);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		JsonObject user = server.store.find("users", "UserId", "19001").get(0);
		assertEquals("北京 海淀区", user.get("UserArea").getAsString());
		// The intro is checked in Pref_UserInfo rather than on the server, which shows a
		// successful save also updates the local copy.
		assertEquals("价值投资", basic.getSharedPreferences(Preference.Pref_UserInfo, Context.MODE_PRIVATE)
				.getString(Preference.User_Intro, ""));
	}

	@Test
	public void newFace() throws Exception {
		StubServer server = StubServer.start();
		User.setUserId(19001);
		User.setToken("tok-19001");
		Activity settings = Robolectric.buildActivity(PersonSettings.class, new Intent()).setup().get();
		settings.findViewById(R.id.setting_img_layout).performClick();
		// Item 1 of the picture dialog leads to the camera, which is started for a result and
		// recorded instead of launched.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent camera = shadowOf(settings).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		// The camera reply is simulated with a 150 by 150 solid bitmap in the "data" extra, as a
		// thumbnail-returning camera gives it.
		shadowOf(settings).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		StartExample.settle(3000);
		assertEquals("图片修改成功！", ShadowToast.getTextOfLatestToast());
		String face = server.store.find("users", "UserId", "19001").get(0).get("ImageUrl").getAsString();
		// The server names the upload after the user id, so the stored ImageUrl starts with
		// user/19001_ followed by a varying suffix.
		assertTrue(face, face.startsWith("user/19001_"));
		// User.getImage must be the stored relative path behind the fixed upload base, so the two
		// have to agree.
		assertEquals("http://image.stockapp.example/Upload/" + face, User.getImage());
	}
}
