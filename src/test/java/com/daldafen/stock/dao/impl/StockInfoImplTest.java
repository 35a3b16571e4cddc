package com.daldafen.stock.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daldafen.stock.bean.stock.StockInfoBean;
import com.daldafen.stock.dao.database.StockInfoBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/** The local stock list: seeded from the bundled assets/stockinfo.txt, then the server's list laid over it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockInfoImplTest {

	@Test
	public void bundledListThenServerList() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StockInfoImpl dao = new StockInfoImpl(app);
		StockInfoBase base = new StockInfoBase(app);
		// as IndexActivity does on a first run: the bundled list, then the server's over it
		dao.addStockInfos(bundled());
		assertTrue(dao.hasStock());
		assertEquals("浦发银行", base.getStockInfoListByLike("PF", 0, 20).get(0).getStockName());
		assertTrue(base.getStockInfoListByLike("BYD", 0, 20).isEmpty());

		List<StockInfoBean> fromServer = dao.getStockInfoList();
		dao.insertAll(fromServer, false);
		List<StockInfoBean> byd = base.getStockInfoListByLike("BYD", 0, 20);
		assertEquals("SZ002594", byd.get(0).getStockCode());
		assertEquals("比亚迪", byd.get(0).getStockName());
		// the server's list, unchanged, keeps its version: asked again it adds nothing
		assertTrue(dao.getStockInfoList().isEmpty());
	}

	/** The server's tags: an A share's H share (and back), a stock connect board. */
	@Test
	public void tagsPairSharesAndMarkBoards() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StockInfoImpl dao = new StockInfoImpl(app);
		dao.insertTagAll(dao.getTagInfoList(), true);
		StockInfoBase base = new StockInfoBase(app);
		assertEquals("HK00939", base.getTagCode("SH601939").get("toCode"));
		assertEquals("SH601939", base.getTagCode("HK00939").get("toCode"));
		assertEquals("HGT", base.getTagCode("SH600000").get("tag"));
		assertEquals("GGT", base.getTagCode("HK00700").get("tag"));
	}

	/** The file as IndexActivity reads it: a resource at /assets/stockinfo.txt. */
	private static String bundled() throws Exception {
		try (InputStream in = StockInfoImplTest.class.getResourceAsStream("/assets/stockinfo.txt")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\n", "");
		}
	}
}
