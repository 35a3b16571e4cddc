package com.daldafen.stock.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Trans2PinYinTest {

	@Test
	public void namesTurnToPinyinWhoseFirstLetterIndexesThem() {
		// Syllables are joined with no spaces or tones.
		assertEquals("zhangsanfeng", Trans2PinYin.trans2PinYin("张三丰"));
		// 吕 is written "lv", with v for ü.
		assertEquals("lvbu", Trans2PinYin.trans2PinYin("吕布"));
		// letters and digits stay as they are: "8..." falls in the "#" group of the @ list
		assertEquals("Abcgushen", Trans2PinYin.trans2PinYin("Abc股神"));
		assertEquals("8gushen", Trans2PinYin.trans2PinYin("8股神"));
		// the pinyin is the sort key of the list
		assertTrue(Trans2PinYin.trans2PinYin("安").compareTo(Trans2PinYin.trans2PinYin("张")) < 0);
	}
}
