/*
 * Pins down UtilTool's results on fixed inputs: number and percentage formatting, server date
 * text, parsing with fallbacks, emptiness and format checks, string helpers, and stock code rules.
 */
package com.daldafen.stock.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilToolTest {

	/** Prices keep 2 decimals (HK 3), big amounts get 万/亿, changes are % of the previous close; server times read as local. */
	@Test
	public void formatting() {
		// 12.345001 rounds to 12.35. Two decimals are kept even for -0.5, giving "-0.50".
		assertEquals("12.35", UtilTool.formatNumber(12.345001));
		assertEquals("-0.50", UtilTool.formatNumber(-0.5));
		// An HK code keeps three decimals, so 0.1234 gives "0.123".
		assertEquals("0.123", UtilTool.formatNumber("HK00700", 0.1234));
		assertEquals("0.12", UtilTool.formatNumber("SH600000", 0.1234));
		// 12345 / 10^4 = 1.2345, which gives "1.23万".
		assertEquals("1.23万", UtilTool.formatNumberStr(12345));
		// 250000000 / 10^8 = 2.5, which gives "2.50亿".
		assertEquals("2.50亿", UtilTool.formatNumberStr(250000000));
		// Below 10000 there is no unit, only two decimals.
		assertEquals("999.00", UtilTool.formatNumberStr(999));
		// price 11, change +1: previous close 10, so +10%
		assertEquals("10.00", UtilTool.getChangePCTStr(11, 1));
		// (8 − 10) / 10 = −20%.
		assertEquals("-20.00", UtilTool.getPCTStr(8, 10));
		// Zero inputs give "0.00" rather than a division error.
		assertEquals("0.00", UtilTool.getChangePCTStr(0, 0));

		// The offset and milliseconds are dropped, and the clock time is kept as written.
		assertEquals("2015-06-02 19:30:00", UtilTool.formatHttpDateString("2015-06-02T19:30:00.123+08:00"));
		assertEquals("06/02", UtilTool.formatHttpDateString("2015-06-02T19:30:00", "MM/dd"));
		assertEquals("2015-06-02", UtilTool.formatShortHttpDateString("2015-06-02T19:30:00"));
		// Unparseable text such as "--" gives "".
		assertEquals("", UtilTool.formatHttpDateString("--"));
		String zoned = UtilTool.formatZoneDate(UtilTool.fomatStringToDate("2015-01-31 08:05:09").getTime());
		// A local time made into zoned text reads back as the same local text.
		assertEquals("2015-01-31 08:05:09", UtilTool.formatHttpDateString(zoned));
		// n days back; negative goes forward
		assertEquals("2015-02-27", UtilTool.getLastDay("2015-03-01", 2));
		// The time part is ignored, and −1 moves one day forward.
		assertEquals("2015-03-02", UtilTool.getLastDay("2015-03-01 10:00:00", -1));
		// 2016 is a leap year, so the last day of February is the 29th.
		assertEquals("2016-02-29", UtilTool.getLastMonthDay("2016-02-03"));
		// K-line points are days since 1970-01-01
		assertEquals(16587, UtilTool.formatDate2TimeOffset("2015-06-01"));
		// 45 years × 365 + 11 leap days = 16436 days to 2015-01-01, plus 151 days for January to
		// May, gives 16587.
		assertEquals("2015-06-01", UtilTool.formatTimeOffset2Date(16587));
		// The same day shows "HH:mm".
		assertEquals("10:05", UtilTool.getNotifyTime("2015-06-02 10:05:00", "2015-06-02"));
		// An earlier day shows "MM-dd".
		assertEquals("06-01", UtilTool.getNotifyTime("2015-06-01 10:05:00", "2015-06-02"));
	}

	/** Text that is not a number reads as 0; empty, blank and the server's "null" are null; json arrays become String[]. */
	@Test
	public void parsing() {
		assertEquals(12, UtilTool.toInteger(" 12 "));
		// The fraction is dropped, so "12.9" gives 12.
		assertEquals(12, UtilTool.toInteger("12.9"));
		assertEquals(0, UtilTool.toInteger("abc"));
		assertEquals(7, UtilTool.toInteger(7L));
		assertEquals(1800003533L, UtilTool.toLong("1800003533"));
		assertEquals(0L, UtilTool.toLong(null));
		assertEquals(3.25, UtilTool.toDouble("3.25"), 0);
		assertEquals(0, UtilTool.toDouble("--"), 0);
		assertArrayEquals(new String[] { "1", "news", "42" }, UtilTool.fromJson("[\"1\",\"news\",\"42\"]"));
		// Unparseable json gives null, not an empty array.
		assertNull(UtilTool.fromJson("not json"));

		// The server's "null" text counts as empty, but "0" does not.
		assertTrue(UtilTool.isNull("null"));
		assertTrue(UtilTool.isNull(" "));
		assertFalse(UtilTool.isNull("0"));
		assertTrue(UtilTool.isStrNull(" \t"));
		assertTrue(UtilTool.isExtNull(new ArrayList<String>()));
		assertTrue(UtilTool.isExtNull(new String[0]));
		assertTrue(UtilTool.isExtNull(new HashMap<String, String>()));
		assertFalse(UtilTool.isExtNull(new String[] { "a" }));
		assertTrue(UtilTool.JsonIsNull("[]"));
		assertFalse(UtilTool.JsonIsNull("[1]"));

		assertTrue(UtilTool.isNumeric("600000"));
		assertFalse(UtilTool.isNumeric("60000a"));
		assertTrue(UtilTool.isMoney("100.5"));
		// More than two decimals are rejected.
		assertFalse(UtilTool.isMoney("100.555"));
		assertTrue(UtilTool.isEmail("a.b@stock.example"));
		assertFalse(UtilTool.isEmail("a.b@"));
		// Each Chinese character counts as 2 and each letter as 1: 2×2 + 2×1 = 6.
		assertEquals(6, UtilTool.validateLength("牛人ab"));
		// An end past the length returns the whole string.
		assertEquals("2015-06", UtilTool.substring("2015-06", 0, 10));
		assertEquals("", UtilTool.substring(null, 5));
		// One pass of String.replace would leave "1,0,,2". The expected text needs the remaining
		// empty slot filled as well.
		assertEquals("1,0,0,2", UtilTool.replace("1,,,2", ",,", ",0,"));
		// Both the full-width space U+3000 and the ASCII space are removed.
		assertEquals("浦发银行", UtilTool.replace("浦发\u3000银 行"));
		// An encode then decode round trip keeps Chinese characters and spaces.
		assertEquals("牛人 a", UtilTool.decode(UtilTool.encode("牛人 a")));
	}

	/** Codes show without the market; SH0.., SZ39.. and the HK indices are indices; HK prices keep 3 decimals. */
	@Test
	public void stockCodes() {
		assertEquals("600000", UtilTool.toStockCode("SH600000"));
		assertEquals("00700", UtilTool.toStockCode("HK00700"));
		// A code without a market prefix comes back unchanged.
		assertEquals("600000", UtilTool.toStockCode("600000"));
		assertTrue(UtilTool.isIndex("SH000001"));
		assertTrue(UtilTool.isIndex("SZ399006"));
		assertTrue(UtilTool.isIndex("HKHSI"));
		assertFalse(UtilTool.isIndex("SH600000"));
		// SZ000001 is not an index although SH000001 is, so the rule depends on the market prefix.
		assertFalse(UtilTool.isIndex("SZ000001"));
		// HK prices keep three decimals and SZ prices two.
		assertEquals("12.500", UtilTool.formatNumber("HK00700", 12.5));
		assertEquals("12.50", UtilTool.formatNumber("SZ000001", 12.5));
	}
}
