package com.daldafen.stock.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.gson.Gson;
import com.daldafen.stock.bean.info.User;

import java.lang.reflect.Array;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 公共工具类：空值判断、数字和日期的格式化、转换、股票代码、网络、编码等
 */
public class UtilTool {

	/**
	 * Charset for URL coding, Base64 and MD5 input.
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * 常用的日期格式
	 */
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_DATE = "yyyy-MM-dd";

	/**
	 * 一天的毫秒数
	 */
	private static final long MSEC_EVERYDAY = 24L * 60 * 60 * 1000;

	/**
	 * 渠道号在manifest中的meta-data名
	 */
	private static final String META_CHANNEL = "UMENG_CHANNEL";

	/**
	 * 图片服务器上图片的尺寸标记（文件名在扩展名前加 -1 小图，-2 大图）
	 */
	private static final String IMAGE_SMALL = "-1";
	private static final String IMAGE_BIG = "-2";
	/**
	 * Matches a dash and exactly one digit at the end of the file name, so "a-1" matches and
	 * "a-12" does not.
	 */
	private static final Pattern IMAGE_SIZE = Pattern.compile("-[0-9]$");

	/**
	 * 本站上传的图片都在此目录下
	 */
	private static final String IMAGE_UPLOAD = "/Upload/";

	/**
	 * 用户标识（UserFlag）的类型：1、2、3 为三种认证（对应认证标识的第1到3位），4 为股票用户（值为股票代码）
	 */
	private static final String[] FLAG_VERIFY = { "1", "2", "3" };
	private static final String FLAG_STOCK = "4";

	// ------------------------------------------------------------ 空值判断

	/**
	 * 字符串是否为空：null、空白或者文本"null"（接口返回的空值）
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		String str = obj.toString().trim();
		// Case and surrounding whitespace are ignored, so " NULL " counts as empty. Any object is
		// tested through its toString, so an empty list ("[]") is not empty.
		return str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	/**
	 * 输入的字符串是否为空：null或只有空白
	 */
	public static boolean isStrNull(String str) {
		// Unlike isNull, the text "null" counts as content here.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 对象是否为空：null、空字符串、没有元素的集合、Map或数组
	 */
	public static boolean isExtNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Whitespace counts as content here, so " " is not empty.
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		// Reflection covers primitive arrays too, such as an empty int[].
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		// Any other object, including a number equal to zero, is non-empty.
		return false;
	}

	/**
	 * json文本是否没有内容：空、"null"、"[]"或"{}"
	 */
	public static boolean JsonIsNull(String json) {
		if (isNull(json)) {
			return true;
		}
		String str = json.trim();
		// After isNull has ruled out null, trim is safe; "[ ]" with an inner space still counts as
		// content.
		return "[]".equals(str) || "{}".equals(str);
	}

	/**
	 * json数组是否为空
	 */
	public static boolean JsonArrayIsNull(JSONArray array) {
		return array == null || array.length() == 0;
	}

	// ------------------------------------------------------------ 转换

	/**
	 * 转成字符串，null为""
	 */
	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 保存或返回为"null"的字符串还原为""
	 */
	public static String toStrString(String str) {
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/**
	 * 转成int，小数取整，不能转换时为0
	 */
	public static int toInteger(Object obj) {
		if (obj instanceof Number) {
			// intValue truncates toward zero, so 3.9 gives 3 and -3.9 gives -3.
			return ((Number) obj).intValue();
		}
		String str = toString(obj).trim();
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return (int) toDouble(str);
		}
	}

	/**
	 * 转成long，小数取整，不能转换时为0
	 */
	public static long toLong(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		String str = toString(obj).trim();
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return (long) toDouble(str);
		}
	}

	/**
	 * 转成double，不能转换时为0
	 */
	public static double toDouble(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).doubleValue();
		}
		try {
			return Double.parseDouble(toString(obj).trim());
		} catch (NumberFormatException e) {
			// null becomes "", which fails to parse and gives 0. "NaN" and "Infinity" parse as
			// those values.
			return 0;
		}
	}

	/**
	 * json数组文本转成字符串数组，如 ["1","abc"]，附件前的类型（如 16,[...]）略去；不能解析时为null
	 */
	public static String[] fromJson(String json) {
		try {
			// Everything before the first '[' is dropped, so "16,["a","b"]" gives {a, b}. Without
			// a '[', indexOf gives -1 and substring throws; the catch then returns null, as it
			// also does for null input.
			return new Gson().fromJson(json.substring(json.indexOf('[')), String[].class);
		} catch (Exception e) {
			Logs.w("fromJson", e);
			return null;
		}
	}

	/**
	 * 截取字符串，下标超出范围时取到边界为止，null为""
	 */
	public static String substring(String str, int start) {
		return substring(str, start, str == null ? 0 : str.length());
	}

	/**
	 * 截取字符串[start, end)，下标超出范围时取到边界为止，null为""
	 */
	public static String substring(String str, int start, int end) {
		if (str == null) {
			return "";
		}
		int len = str.length();
		// Both bounds are clamped into [0, len] and end never precedes start. So ("abcdef", 4, 2)
		// gives "" and ("abc", -1, 10) gives "abc".
		start = Math.max(0, Math.min(start, len));
		end = Math.max(start, Math.min(end, len));
		return str.substring(start, end);
	}

	/**
	 * 小写，null为""
	 */
	public static String toLowerCase(String str) {
		return toString(str).toLowerCase();
	}

	/**
	 * 去掉名称中的空格（半角和全角）
	 */
	public static String replace(String str) {
		return toString(str).replace(" ", "").replace("\u3000", "");
	}

	/**
	 * 替换，直到不再含有要替换的内容（如 ",,," 中的 ",," 全部换成 ",0,"），null为""
	 */
	public static String replace(String str, String target, String replacement) {
		String result = toString(str);
		// When the replacement contains the target, repeating would never end, so only one pass is
		// made.
		if (replacement.contains(target)) {
			return result.replace(target, replacement);
		}
		// A pass can create new matches from replaced text: ",,," becomes ",0,," and then ",0,0,".
		while (result.contains(target)) {
			result = result.replace(target, replacement);
		}
		return result;
	}

	/**
	 * 替换所有出现的内容（按原文，不是正则），null为""
	 */
	public static String replaceAll(String str, String target, String replacement) {
		return toString(str).replace(target, replacement);
	}

	/**
	 * 去掉空白、制表符和换行
	 */
	public static String replaceBlank(String str) {
		// \s matches spaces, tabs and line breaks, but not the full-width space U+3000.
		return toString(str).replaceAll("\\s+", "");
	}

	/**
	 * 文本按UTF-8编码后再按UTF-8读回（接口的回答已按UTF-8读出，中文昵称原样保留）
	 */
	public static String toUTF_8String(String str) {
		if (str == null) {
			return "";
		}
		try {
			return new String(str.getBytes(CHARSET), CHARSET);
		} catch (Exception e) {
			Logs.w("toUTF_8String", e);
			return str;
		}
	}

	// ------------------------------------------------------------ 校验

	/**
	 * 是否全为数字
	 */
	public static boolean isNumeric(String str) {
		// matches tests the whole string, so "" and "12a" fail, and no sign or decimal point is
		// allowed.
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否为金额：整数或最多两位小数
	 */
	public static boolean isMoney(String str) {
		// Surrounding spaces are ignored; "12.5" and "12.50" pass, while "12." and ".5" fail.
		return str != null && str.trim().matches("[0-9]+(\\.[0-9]{1,2})?");
	}

	/**
	 * 是否为邮箱
	 */
	public static boolean isEmail(String str) {
		return str != null
				&& str.trim().matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 是否为拼音首字母缩写（只有字母）
	 */
	public static boolean isAbbreviation(String str) {
		return str != null && str.matches("[a-zA-Z]+");
	}

	/**
	 * 长度：汉字等非ASCII字符算2，其他算1
	 */
	public static int validateLength(String str) {
		int length = 0;
		String s = toString(str);
		for (int i = 0; i < s.length(); i++) {
			// Each char above 0x7f counts 2, so "ab中" gives 4; a surrogate pair is two chars and
			// counts 4.
			length += s.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

	// ------------------------------------------------------------ 数字格式

	/**
	 * 保留两位小数
	 */
	public static String formatNumber(Number num) {
		// DecimalFormat rounds half-even, so 0.125 gives "0.12".
		return new DecimalFormat("0.00").format(num);
	}

	/**
	 * 按股票代码保留小数：港股三位，其他两位
	 */
	public static String formatNumber(String stockCode, double num) {
		if (StockTool.isHKStock(stockCode)) {
			return formatHKNumber(num);
		}
		return formatNumber(num);
	}

	/**
	 * 港股价格，保留三位小数
	 */
	public static String formatHKNumber(Number num) {
		return new DecimalFormat("0.000").format(num);
	}

	/**
	 * 取整（四舍五入）
	 */
	public static String formatIntNumber(double num) {
		// Half-even rounding applies here too, so 2.5 gives "2" and 3.5 gives "4".
		return new DecimalFormat("0").format(num);
	}

	/**
	 * 大数加单位：亿、万，其他保留两位小数
	 */
	public static String formatNumberStr(double num) {
		double abs = Math.abs(num);
		// The thresholds test the absolute value so that losses are scaled too: -250000000 gives
		// "-2.50亿" and 12345 gives "1.23万".
		if (abs >= 100000000) {
			return formatNumber(num / 100000000) + "亿";
		} else if (abs >= 10000) {
			return formatNumber(num / 10000) + "万";
		}
		return formatNumber(num);
	}

	/**
	 * 涨跌幅（%）：涨跌额 / 昨收（现价 - 涨跌额） * 100，昨收为0时为0
	 */
	public static double getChangePCT(double price, double pctPrice) {
		// For example, price 11 and change 1 give a previous close of 10 and 1 / 10 * 100 = 10.0.
		double prevPrice = price - pctPrice;
		if (prevPrice == 0) {
			return 0;
		}
		return pctPrice / prevPrice * 100;
	}

	/**
	 * 涨跌幅文本（两位小数，不带%）
	 */
	public static String getChangePCTStr(double price, double pctPrice) {
		return formatNumber(getChangePCT(price, pctPrice));
	}

	/**
	 * 由现价和昨收得到的涨跌幅文本（两位小数，不带%）
	 */
	public static String getPCTStr(double price, double prePrice) {
		return getChangePCTStr(price, getPcpPrice(price, prePrice));
	}

	/**
	 * 涨跌额 = 现价 - 昨收
	 */
	public static double getPcpPrice(double price, double closePrice) {
		return price - closePrice;
	}

	// ------------------------------------------------------------ 日期

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(FORMAT_DATE_TIME).format(date);
	}

	/**
	 * yyyy-MM-dd
	 */
	public static String formatShortDate(Date date) {
		return new SimpleDateFormat(FORMAT_DATE).format(date);
	}

	/**
	 * 带时区的时间，如 2015-06-02T19:30:00+0800（与接口的时间同一写法）
	 */
	public static String formatZoneDate(long time) {
		// Z writes the device time zone's offset in the form +0800.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(new Date(time));
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss，不能解析时为null
	 */
	public static Date fomatStringToDate(String str) {
		return fomatStringToDate(str, FORMAT_DATE_TIME);
	}

	/**
	 * 按格式解析日期，不能解析时为null
	 */
	public static Date fomatStringToDate(String str, String format) {
		try {
			// parse ignores trailing text and is lenient, so an out-of-range month or day rolls
			// over instead of failing.
			return new SimpleDateFormat(format).parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 解析接口的时间：2015-06-02T19:30:00（可带毫秒和时区，按本地时间读），也可以是日期或空格分隔的写法；
	 * 不能解析时为null
	 */
	public static Date formatHttpDate(String str) {
		if (isNull(str)) {
			return null;
		}
		// Replacing 'T' with a space lets ISO text share the space-separated format. The first 19
		// characters keep yyyy-MM-dd HH:mm:ss and drop milliseconds and zone, and the result is
		// read as local time.
		String s = str.trim().replace('T', ' ');
		if (s.length() >= 19) {
			return fomatStringToDate(s.substring(0, 19), FORMAT_DATE_TIME);
		}
		// Strings of 10 to 18 characters are read as a date at local midnight; shorter ones give
		// null.
		if (s.length() >= 10) {
			return fomatStringToDate(s.substring(0, 10), FORMAT_DATE);
		}
		return null;
	}

	/**
	 * 接口的时间转成 yyyy-MM-dd HH:mm:ss，不能解析时为""
	 */
	public static String formatHttpDateString(String str) {
		return formatHttpDateString(str, FORMAT_DATE_TIME);
	}

	/**
	 * 接口的时间按格式输出，不能解析时为""
	 */
	public static String formatHttpDateString(String str, String format) {
		Date date = formatHttpDate(str);
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 接口的时间转成 yyyy-MM-dd
	 */
	public static String formatShortHttpDateString(String str) {
		return formatHttpDateString(str, FORMAT_DATE);
	}

	/**
	 * 往前n天的日期（n为负时往后），日期为 yyyy-MM-dd
	 */
	public static String getLastDay(String date, int n) {
		// Only the first 10 characters are parsed, so a full date-time string works as input too.
		Date d = fomatStringToDate(substring(date, 0, 10), FORMAT_DATE);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// n is subtracted, so n = 1 gives the previous day and n = -1 the next day; Calendar
		// carries across month and year ends.
		calendar.add(Calendar.DAY_OF_MONTH, -n);
		return formatShortDate(calendar.getTime());
	}

	/**
	 * 日期所在月的最后一天（yyyy-MM-dd），日期为空时取本月
	 */
	public static String getLastMonthDay(String date) {
		Calendar calendar = Calendar.getInstance();
		// An empty or unparsable date leaves the calendar at the current time, so the current
		// month is used.
		Date d = fomatStringToDate(substring(date, 0, 10), FORMAT_DATE);
		if (d != null) {
			calendar.setTime(d);
		}
		// getActualMaximum follows month length and leap years, for example 28 or 29 for February.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return formatShortDate(calendar.getTime());
	}

	/**
	 * 提醒的时间（yyyy-MM-dd HH:mm:ss）：当天的显示 HH:mm，否则 MM-dd
	 * 
	 * @param nowDate 当天 yyyy-MM-dd
	 */
	public static String getNotifyTime(String time, String nowDate) {
		// The same-day test is a prefix match. A null time gives "" either way, because substring
		// handles null. Characters 11 to 16 are HH:mm, and 5 to 10 are MM-dd.
		if (toString(time).startsWith(toString(nowDate))) {
			return substring(time, 11, 16);
		}
		return substring(time, 5, 10);
	}

	/**
	 * 新闻的时间：当天的显示 HH:mm，否则 MM-dd
	 */
	public static String getNewsTime(String time) {
		return getNotifyTime(time, formatShortDate(new Date()));
	}

	/**
	 * 日期（yyyy-MM-dd开头）转成1970-01-01起的天数（K线的点位）
	 */
	public static int formatDate2TimeOffset(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
		// Parsing in UTC makes each date an exact multiple of a day, so the division yields whole
		// days with no zone shift. Unparsable input gives 0, the same value as the epoch day
		// itself.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return (int) (sdf.parse(substring(date, 0, 10)).getTime() / MSEC_EVERYDAY);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 1970-01-01起的天数（K线的点位）转成日期 yyyy-MM-dd
	 */
	public static String formatTimeOffset2Date(int timeOffset) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Multiplying by the long day length avoids int overflow, and formatting in UTC reverses
		// formatDate2TimeOffset.
		return sdf.format(new Date(timeOffset * MSEC_EVERYDAY));
	}

	// ------------------------------------------------------------ 股票代码

	/**
	 * 显示用的代码：去掉市场前缀，如 SH600000 为 600000
	 */
	public static String toStockCode(String stockCode) {
		String code = toString(stockCode);
		// Two leading letters are removed only when something follows them, so "SH600000" gives
		// "600000" while "HK" and "600000" stay as they are.
		if (code.length() > 2 && Character.isLetter(code.charAt(0))
				&& Character.isLetter(code.charAt(1))) {
			return code.substring(2);
		}
		return code;
	}

	/**
	 * 是否为指数
	 */
	public static boolean isIndex(String stockCode) {
		return StockTool.isIndex(stockCode);
	}

	// ------------------------------------------------------------ 位操作（第n位，从1开始）

	/**
	 * 第n位置1
	 */
	public static int Set_N_To_1(int i, int n) {
		// Bits are numbered from 1, so Set_N_To_1(0, 3) gives 4. Java masks the shift count, so n
		// outside 1 to 32 wraps to another bit.
		return i | (1 << (n - 1));
	}

	/**
	 * 第n位置0
	 */
	public static int Clear_N_To_0(int i, int n) {
		return i & ~(1 << (n - 1));
	}

	/**
	 * 第n位的值（0或1）
	 */
	public static int See_N_To_01(int i, int n) {
		// The mask after the arithmetic shift keeps the result 0 or 1, even for bit 32 of a
		// negative value.
		return (i >> (n - 1)) & 1;
	}

	// ------------------------------------------------------------ 用户标识

	/**
	 * 用户的认证标识：类型1到3各占一位
	 */
	public static int getUserVerify(Map<String, String> userFlag) {
		int verify = 0;
		// Type "1" sets bit 1, "2" sets bit 2 and "3" sets bit 3, so a map with keys "1" and "3"
		// gives 5. Only the keys are checked, not their values.
		for (int i = 0; i < FLAG_VERIFY.length; i++) {
			if (userFlag.containsKey(FLAG_VERIFY[i])) {
				verify = Set_N_To_1(verify, i + 1);
			}
		}
		return verify;
	}

	/**
	 * 是否为股票用户
	 */
	public static boolean isStockUser(Map<String, String> userFlag) {
		return userFlag.containsKey(FLAG_STOCK);
	}

	/**
	 * 股票用户对应的股票代码，不是股票用户时为""
	 */
	public static String getStock(Map<String, String> userFlag) {
		// A missing key gives null, which toString turns into "". The code is upper-cased, so
		// "sh600000" gives "SH600000".
		return toString(userFlag.get(FLAG_STOCK)).toUpperCase();
	}

	// ------------------------------------------------------------ 编码

	/**
	 * url编码（UTF-8）
	 */
	public static String encode(String str) {
		try {
			// Form encoding turns spaces into '+', not %20.
			return URLEncoder.encode(toString(str), CHARSET);
		} catch (Exception e) {
			Logs.w("encode", e);
			return "";
		}
	}

	/**
	 * url解码（UTF-8）
	 */
	public static String decode(String str) {
		try {
			return URLDecoder.decode(toString(str), CHARSET);
		} catch (Exception e) {
			Logs.w("decode", e);
			// On a malformed escape, such as a lone '%', the input comes back undecoded.
			return toString(str);
		}
	}

	/**
	 * Base64（UTF-8，不换行）
	 */
	public static String getBase64(String str) {
		try {
			// NO_WRAP keeps the output on one line; its '+', '/' and '=' still need the URL
			// encoding that getBase64Encode adds.
			return Base64.encodeToString(toString(str).getBytes(CHARSET), Base64.NO_WRAP);
		} catch (Exception e) {
			Logs.w("getBase64", e);
			return "";
		}
	}

	/**
	 * Base64后再url编码，可直接作为参数提交
	 */
	public static String getBase64Encode(String str) {
		return encode(getBase64(str));
	}

	/**
	 * MD5（32位小写十六进制）
	 */
	public static String encoderMd5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(toString(str).getBytes(CHARSET));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes from printing as a long ffff... run, and
				// %02x pads to two digits, so the 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			Logs.w("encoderMd5", e);
			return "";
		}
	}

	/**
	 * 新的唯一标识
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	// ------------------------------------------------------------ 图片地址

	/**
	 * 小图地址（文件名在扩展名前为 -1）
	 */
	public static String toSmallImageUrl(String url) {
		return toSizeImageUrl(url, IMAGE_SMALL);
	}

	/**
	 * 大图地址（文件名在扩展名前为 -2）
	 */
	public static String toBigImageUrl(String url) {
		return toSizeImageUrl(url, IMAGE_BIG);
	}

	/**
	 * 原图地址（去掉尺寸标记）
	 */
	public static String toBigUrl(String url) {
		return toSizeImageUrl(url, "");
	}

	/**
	 * 是否为本站上传的图片
	 */
	public static boolean isInnerPic(String url) {
		return toString(url).contains(IMAGE_UPLOAD);
	}

	/**
	 * 把文件名的尺寸标记换成size
	 */
	private static String toSizeImageUrl(String url, String size) {
		String str = toString(url);
		int dot = str.lastIndexOf('.');
		// With no dot after the last '/', there is no extension and the URL is returned unchanged;
		// this also covers a string with neither character.
		if (dot <= str.lastIndexOf('/')) {
			return str;
		}
		String name = str.substring(0, dot);
		// An existing size mark is removed first. So ".../a-1.jpg" with "-2" becomes
		// ".../a-2.jpg", and with "" it becomes ".../a.jpg".
		if (IMAGE_SIZE.matcher(name).find()) {
			name = name.substring(0, name.length() - 2);
		}
		return name + size + str.substring(dot);
	}

	// ------------------------------------------------------------ 设备、应用

	/**
	 * dip转像素
	 */
	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, so 3 dip at density 1.5 gives
		// 5.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 网络是否连接
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo returns null, which counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机的IPv4地址（非回环），没有时为""
	 */
	public static String getIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address found is returned, so interface order
					// decides between several.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logs.w("getIpAddress", e);
		}
		return "";
	}

	/**
	 * 行情接口的客户端token：当前用户的token
	 */
	public static String getToken() {
		return User.getToken();
	}

	/**
	 * 版本名
	 */
	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logs.w("getPackageInfo", e);
			return null;
		}
	}

	/**
	 * 渠道号（application的meta-data），没有配置时为0
	 */
	public static int getAppMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// toInteger turns a numeric value or numeric text into an int. A missing key gives
				// null and so 0, as does non-numeric text.
				return toInteger(info.metaData.get(META_CHANNEL));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logs.w("getAppMetaData", e);
		}
		return 0;
	}
}
