package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daldafen.stock.bean.stock.MarketTopBean;
import com.daldafen.stock.bean.stock.OptionalBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** The sectors (op 26) as StockMarketInfo reads them: ranked by their stocks' mean change, each with its leader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockMarketImplTest {

	@Test
	public void sectorsRankWithTheirLeadersAndListTheirStocks() throws Exception {
		StubServer.start();
		StockMarketImpl dao = new StockMarketImpl(RuntimeEnvironment.getApplication());
		List<MarketTopBean> rising = dao.getTradeQuotes("HY", 0, 0, 30);
		assertEquals(5, rising.size());
		assertEquals("互联网金融", rising.get(0).getTradeName());
		assertEquals("东方财富", rising.get(0).getStockName());
		// the banks: the mean of +1.43, -1.20, -0.60 and +1.98 percent; their leader 平安银行
		assertEquals("银行", rising.get(2).getTradeName());
		assertEquals(0.4025, rising.get(2).getTradePctPrice() / 1000 * 100, 0.01);
		assertEquals("平安银行", rising.get(2).getStockName());
		assertEquals("汽车", dao.getTradeQuotes("HY", 1, 0, 30).get(0).getTradeName());

		List<OptionalBean> banks = dao.getStockQuotesByTrade("HY001", 1, 0, 30);
		assertEquals(4, banks.size());
		assertEquals("SH601398", banks.get(0).getStockCode());
		assertEquals(-1.20, banks.get(0).getPct(), 0.01);
	}
}
