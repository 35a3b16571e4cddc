package com.daldafen.stock.tool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class Trans2PinYin {

	/**
	 * 把名称中的汉字换成小写无声调的拼音，其他字符不变，如"张三abc"得到"zhangsanabc"。
	 * <p>
	 * A character with several readings takes the first one pinyin4j gives; "ü" is written "v".
	 * The first letter of the result is the index letter of the name, and the whole result is its
	 * sort key.
	 */
	public static String trans2PinYin(String str) {
		// str must not be null. The format is built anew on every call.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		StringBuilder sb = new StringBuilder();
		// Walks char by char, so each half of a surrogate pair is appended unchanged.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// The error is only logged. The character is then kept as it is.
				Logs.w("Trans2PinYin", "format error: " + e);
			}
			// 非汉字时为null
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
