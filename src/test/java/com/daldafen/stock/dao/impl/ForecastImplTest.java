package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.ixvebex.listener.ResultListener;
import com.daldafen.stock.bean.common.MsgInfo;
import com.daldafen.stock.bean.forecast.ForecastBean;
import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.dao.ForecastDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForecastImplTest {

	/** A forecast goes to the server under the user's token and comes back parsed into the stock's history. */
	/** The login is static: log out, as the app does, so later tests start as a new user. */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	public void aForecastComesBackInTheStocksHistoryAndTheUsersStocks() throws Exception {
		StubServer server = StubServer.start();
		server.store.add("users", JsonParser.parseString("{UserId:20403,NickName:'预测测试',Token:'tok-20403'}").getAsJsonObject());
		server.store.add("forecasts", JsonParser.parseString("{ForecastId:20001,UserId:20403,StockCode:'SZ000002',"
				+ "StockName:'万科A',Forecast:1,BeginTime:'2015-05-01T15:00:00',EndTime:'2015-05-08T15:00:00',ForecastScore:8}")
				.getAsJsonObject());
		User.setUserId(20403);
		User.setToken("tok-20403");
		ForecastDao dao = new ForecastImpl(RuntimeEnvironment.getApplication());

		List<MsgInfo> set = new ArrayList<MsgInfo>();
		dao.setForecast("SH600036", 0, collect(set));
		waitFor(set);
		assertEquals(0, set.get(0).getCode());

		List<ForecastBean> stock = new ArrayList<ForecastBean>();
		dao.getForecastList(20403, "SH600036", collect(stock));
		waitFor(stock);
		assertEquals(0, stock.get(0).getCurrentForecast());
		assertEquals(set.get(0).getMsg(), String.valueOf(stock.get(0).getForecastInfos().get(0).getForecastId()));

		List<List<ForecastBean>> mine = new ArrayList<List<ForecastBean>>();
		dao.getForecastList(20403, collect(mine));
		waitFor(mine);
		assertEquals("SZ000002", mine.get(0).get(0).getStockCode());
		assertEquals(8.0, mine.get(0).get(0).getForecastInfos().get(0).getForecastScore(), 0);
		assertEquals("SH600036", mine.get(0).get(1).getStockCode());
	}

	private static <T> ResultListener<T> collect(final List<T> into) {
		return new ResultListener<T>() {
			@Override
			public void onSucc(T t) {
				into.add(t);
			}
		};
	}

	private static void waitFor(List<?> results) throws Exception {
		for (int i = 0; i < 100 && results.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("no answer", !results.isEmpty() && results.get(0) != null);
	}
}
