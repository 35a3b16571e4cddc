/*
 * Drives an account book through TradeImpl against the stub server as logged-in user 16001. It
 * creates a book with 100000 cash, makes one buy and a refused sell, reads holdings and cash,
 * edits and deletes the deal, then adds money.
 */
package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldafen.stock.bean.info.User;
import com.daldafen.stock.bean.trade.TradeAccountBean;
import com.daldafen.stock.bean.trade.TradeBarnBean;
import com.daldafen.stock.bean.trade.TradeOrderBean;
import com.daldafen.stock.dao.TradeDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** An account book (a record of the user's own trades): opened, written, changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class TradeImplTest {

	/**
	 * User keeps login state statically. Clearing it after each test means the next one starts
	 * logged out.
	 */
	@After
	public void logOut() {
		User.clear();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aBookKeepsTheTradesItIsGiven() throws Exception {
		StubServer.start();
		User.setUserId(16001);
		User.setToken("tok-16001");
		TradeDao dao = new TradeImpl(RuntimeEnvironment.getApplication());
		// createBook's reply message carries the new book's id as text.
		long bookId = Long.parseLong(dao.createBook(16001, "我的账本", 100000).getMsg());
		// Code 0 means success throughout this test.
		assertEquals(0, dao.orderBuy(16001, bookId, "SH600000", 1000, 15.0, 0.001, "2015-06-01").getCode());
		// a sell needs the shares
		assertTrue(dao.orderSell(16001, bookId, "SH600000", 2000, 16.0, 0.001, "2015-06-02").getCode() != 0);

		Map<String, Object> book = dao.getBookBarnStocks(16001, bookId);
		// 15000 and its fee of 15 paid; the shares are worth 15.62 now
		assertEquals(84985, ((TradeAccountBean) book.get("bookInfo")).getAccountMoney(), 0.001);
		TradeBarnBean stock = ((List<TradeBarnBean>) book.get("barnStocks")).get(0);
		assertEquals(1000, stock.getStockCount());
		// The cost price includes the fee: 15015 / 1000 = 15.015.
		assertEquals(15.015, stock.getStockCostPrice(), 0.0001);
		assertEquals(15.62, stock.getNowStockPrice(), 0.0001);

		List<TradeOrderBean> deals = dao.getBookDeal(bookId, 10, 1);
		assertEquals(1, deals.size());
		// The buy is recorded with order type 0.
		assertEquals(0, deals.get(0).getOrderType());
		// Editing the deal to 500 shares changes the holding to match.
		assertEquals(0, dao.uptBookDeal(deals.get(0).getOrderId(), 16001, 500, 15.0, 0).getCode());
		stock = ((List<TradeBarnBean>) dao.getBookBarnStocks(16001, bookId).get("barnStocks")).get(0);
		assertEquals(500, stock.getStockCount());
		assertEquals(0, dao.delBookDeal(deals.get(0).getOrderId(), 16001).getCode());
		// Deleting the only deal empties the deal list.
		assertEquals(0, dao.getBookDeal(bookId, 10, 1).size());

		assertTrue(dao.addBookMoney(bookId, 16001, 5000));
		TradeAccountBean listed = dao.getTradeBookList(16001).get(0);
		assertEquals("我的账本", listed.getAccountName());
		// 105000 = 100000 + 5000, so deleting the deal returned its 15015 to the cash.
		assertEquals(105000, listed.getAccountMoney(), 0.001);
	}
}
