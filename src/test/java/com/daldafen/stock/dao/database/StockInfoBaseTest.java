package com.daldafen.stock.dao.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.daldafen.stock.bean.stock.StockInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockInfoBaseTest {

	/** Rows written by position into StockInfos read back by column: by abbreviation or code, without indices and delisted ones. */
	@Test
	public void stockInfosAreWrittenAndFound() throws Exception {
		StockInfoBase base = new StockInfoBase(RuntimeEnvironment.getApplication());
		base.insertAll(Arrays.asList(stock("SH600000", "浦发 银行", "PFYH", 0), stock("SH600001", "邯郸钢铁", "HDGT", 1),
				stock("SH000001", "上证指数", "SZZS", 0)), true);

		List<StockInfoBean> byAbbr = base.getStockInfosByLike("PF", 0, 20);
		assertEquals(1, byAbbr.size());
		assertEquals("SH600000", byAbbr.get(0).getStockCode());
		assertEquals("浦发银行", byAbbr.get(0).getStockName());
		assertEquals("PFYH", byAbbr.get(0).getStockAbbr());
		// by code: the delisted SH600001 and the index SH000001 stay out
		List<StockInfoBean> byCode = base.getStockInfosByLike("60000", 0, 20);
		assertEquals(1, byCode.size());
		assertEquals("SH600001", base.getStockDelist().replace(",", ""));
	}

	private static StockInfoBean stock(String code, String name, String abbr, int delist) {
		StockInfoBean info = new StockInfoBean();
		info.setStockCode(code);
		info.setStockName(name);
		info.setStockAbbr(abbr);
		info.setPinYin(abbr.toLowerCase());
		info.setDelist(delist);
		return info;
	}
}
