/*
 * Logs in to the broker screen through its own field checks, then places an order through SecuImpl
 * using the session that login left. An empty account is refused locally, a wrong password is
 * refused after a request, and the right one starts the account screen. The order must fill at the
 * last price, lowering the account's enable_balance in the stub store by the filled amount.
 */
package com.daldafen.stock.ui.secu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daldafen.stock.StartExample;
import com.daldafen.stock.bean.secu.Entrust;
import com.daldafen.stock.dao.impl.SecuImpl;
import com.dalvivex.stock.R;
import com.google.gson.JsonObject;
import com.ixvebex.listener.ResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The broker login as the "my" tab opens it, and an order through the broker's DAO once logged in. */
@RunWith(RobolectricTestRunner.class)
public class SecuLoginActivityTest {

	/**
	 * The same account text is typed into the screen and used as the account_content key to find
	 * the cash row in the store.
	 */
	private static final String ACCOUNT = "310000012345";

	@Test
	public void typedAccountAndPasswordLogInAndAnOrderMovesTheBrokersCash() throws Exception {
		StubServer server = StubServer.start();
		Activity login = Robolectric.buildActivity(SecuLoginActivity.class, new Intent()).setup().get();
		// an empty field is answered as the screen checks it
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入券商账号", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.edit_number)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.edit_password)).setText("000000");
		((EditText) login.findViewById(R.id.txt_code)).setText(((TextView) login.findViewById(R.id.txt_random)).getText());
		((CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
		login.findViewById(R.id.btn_login).performClick();
		StartExample.settle(1500);
		// All fields are filled here and only the password differs from the later success, so this
		// failure comes from the server's answer.
		assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
		// A failed login starts no screen, so null is expected from the shadow.
		assertNull(shadowOf(login).getNextStartedActivity());

		((EditText) login.findViewById(R.id.edit_password)).setText("111111");
		login.findViewById(R.id.btn_login).performClick();
		StartExample.settle(1500);
		assertEquals(SecuInfoActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// with the private token of that login, a buy above the last price (10.20) fills at it
		JsonObject cash = server.store.find("secuAccounts", "account_content", ACCOUNT).get(0);
		// The cash row is a live JsonObject from the store, so reading it again after the order
		// shows the server's change.
		double before = cash.get("enable_balance").getAsDouble();
		// The listener is an anonymous class and can only write to an effectively final holder, so
		// a one-slot array carries the result out.
		final Entrust[] entrust = new Entrust[1];
		new SecuImpl(login).normalEntrustEnter("", "", "1", "A000001", "600000", "100", "10.30", "1", "0",
				new ResultListener<Entrust>() {
					@Override
					public void onSucc(Entrust t) {
						entrust[0] = t;
					}
				});
		StartExample.settle(1500);
		assertNotNull(entrust[0]);
		// 100 shares filled at the last price of 10.20 cost 1020, not the 1030 the 10.30 limit
		// would give, so the balance must drop by 1020.
		assertEquals(before - 1020, cash.get("enable_balance").getAsDouble(), 0.001);
	}
}
