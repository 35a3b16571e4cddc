package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.stock.StockSignBean;
import com.daldafen.stock.dao.ActiveDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The sign-in rules the stock screen rests on: a logged-out user is refused, a user signs a stock once a day. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActiveImplTest {

	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void signsOnceADayAndOnlyWhenLoggedIn() throws Exception {
		StubServer.start();
		ActiveDao dao = new ActiveImpl(RuntimeEnvironment.getApplication());
		List<MsgInfo> answers = new ArrayList<MsgInfo>();
		dao.stockSign("SH600519", collect(answers));
		waitFor(answers, 1);
		assertEquals(1, answers.get(0).getCode());

		User.setUserId(10002);
		User.setToken("tok-10002");
		dao.stockSign("SH600519", collect(answers));
		waitFor(answers, 2);
		dao.stockSign("SH600519", 0, 258.3, 0, false, collect(answers));
		waitFor(answers, 3);
		assertEquals(0, answers.get(1).getCode());
		assertEquals(101, answers.get(2).getCode());

		List<StockSignBean> level = new ArrayList<StockSignBean>();
		dao.getStockSignInfo("SH600519", 10002, collect(level));
		waitFor(level, 1);
		assertTrue(level.get(0).isIsSignToday());
		assertEquals(1, level.get(0).getSignCount());
		assertEquals(1, level.get(0).getLevel());
	}

	private static <T> ResultListener<T> collect(final List<T> into) {
		return new ResultListener<T>() {
			@Override
			public void onSucc(T t) {
				into.add(t);
			}
		};
	}

	private static void waitFor(List<?> results, int count) throws Exception {
		for (int i = 0; i < 100 && results.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("answers", count, results.size());
	}
}
