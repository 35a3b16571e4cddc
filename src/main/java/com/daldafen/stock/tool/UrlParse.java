package com.daldafen.stock.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * URL解析
 */
public class UrlParse {

	/**
	 * 取URL中"?"后的参数，如 "a.html?id=3&name=x" 得到 {id=3, name=x}
	 * <p>
	 * Values stay as written in the URL (not decoded); a name without "=" maps to "". A URL
	 * without "?" gives an empty map.
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();

		String strUrlParam = truncateUrlPage(url);
		if (strUrlParam == null) {
			return mapRequest;
		}
		// 每个键值为一组
		String[] arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			int index = strSplit.indexOf('=');
			// A piece starting with "=", such as "=5", is dropped. A repeated name keeps its last
			// value.
			if (index > 0) {
				mapRequest.put(strSplit.substring(0, index), strSplit.substring(index + 1));
			} else if (strSplit.length() > 0 && index < 0) {
				mapRequest.put(strSplit, "");
			}
		}
		return mapRequest;
	}

	/**
	 * 去掉URL中"?"及之前的部分，没有参数时为null
	 */
	private static String truncateUrlPage(String strURL) {
		String strAllParam = null;
		// url must not be null. Only the first "?" splits, so later ones stay in the values. A URL
		// ending in "?" gives null.
		String url = strURL.trim();
		int index = url.indexOf('?');
		if (index >= 0 && index < url.length() - 1) {
			strAllParam = url.substring(index + 1);
		}
		return strAllParam;
	}
}
