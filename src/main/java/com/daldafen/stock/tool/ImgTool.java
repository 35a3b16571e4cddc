/*
 * Builds a user's image URL from the id: the id is left-padded with zeros to 21 digits, a "/" is
 * put after every third digit, and the id plus ".jpg" is appended.
 */
package com.daldafen.stock.tool;

import com.daldafen.stock.constant.HttpUrlTable;

/**
 * 处理图片url的工具类
 */
public class ImgTool {

	private static final int len = 21;
	private static final String imgUrl = HttpUrlTable.URL_Image_Host + "Upload/User/";

	public static String getImgUrl(long userId) {
		String url = "";
		url += userId;
		url = add(url, url.length());
		url = imgUrl + url + userId + ".jpg";
		return url;
	}

	// 左补零到21位，并每3位插入一个"/"
	private static String add(String original, int len) {
		String result = original;
		// Example: id 12345 becomes "000000000000000012345", then "000/000/000/000/000/012/345/",
		// so the URL ends ".../012/345/12345.jpg"; strings of 21 or more characters are returned
		// unchanged.
		if (len > 0 && len < 21) {
			int offset = 21 - len;
			String zeros = "";
			for (int i = 0; i < offset; i++) {
				zeros += "0";
			}
			zeros += original;

			String temp = "";
			for (int j = 1; j <= zeros.length(); j++) {
				temp += zeros.charAt(j - 1);
				if (j != 1 && j % 3 == 0) {
					temp += "/";
				}
			}
			result = temp;
		}
		return result;
	}
}
