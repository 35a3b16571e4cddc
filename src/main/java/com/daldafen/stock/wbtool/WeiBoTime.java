/*
 * Turns timestamps into short Chinese relative-age labels for posts and comments. Each public
 * entry point first turns its input into a Date, either by parsing it with the shared yyyy-MM-dd
 * HH:mm:ss formatter or by building it from epoch milliseconds. It then hands that Date to one of
 * two private formatters: getTwitterTime counts days, hours, minutes or seconds for ages under 30
 * days, and getCommentTime counts only up to one hour. Times before 2010-01-01 give "--", times
 * outside the window fall back to a slice of the date text, and a parse or formatting failure
 * yields an empty string.
 */
package com.daldafen.stock.wbtool;

import com.daldafen.stock.tool.UtilTool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeiBoTime {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final SimpleDateFormat sf2 = new SimpleDateFormat(FORMAT);
	private static long second = 1000;
	private static long minute = 60 * second;
	private static long hour = 60 * minute;
	private static long day = 24 * hour;
	private static long month = 30 * day;
	/**
	 * Parsed once when the class loads; it is the cutoff that both formatters compare against.
	 */
	private static final long start = UtilTool.fomatStringToDate(
			"2010-01-01 00:00:00").getTime();

	/**
	 * 获得微博评论子条目时间
	 */
	public static String getCommentTime(String dateTime) {
		Date date;
		String twitterTime = "";
		try {
			date = UtilTool.isNull(dateTime) ? null : sf2.parse(dateTime);
			twitterTime = getCommentTime(date, dateTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return twitterTime;
	}

	public static String getTime(long time) {
		Date date = null;
		String twitterTime = "";
		// A zero or negative epoch value leaves date null, so getCommentTime returns "" instead of
		// a label.
		if (time > 0) {
			try {
				date = new Date(time);
				twitterTime = sf2.format(date);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		try {
			// This uses the comment-style formatter, so a value more than an hour old comes back
			// as the MM-dd HH:mm slice of the text formatted above.
			twitterTime = getCommentTime(date, twitterTime);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return twitterTime;
	}

	public static String getTime(String dateTime) {
		Date date;
		String twitterTime = "";
		try {
			date = UtilTool.isNull(dateTime) ? null : sf2.parse(dateTime);
			twitterTime = getTwitterTime(date, dateTime, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return twitterTime;
	}
	
	public static String getHttpTime(String dateTime) {
		dateTime = UtilTool.formatHttpDateString(dateTime);
		Date date;
		String twitterTime = "";
		try {
			date = UtilTool.isNull(dateTime) ? null : sf2.parse(dateTime);
			twitterTime = getTwitterTime(date, dateTime, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return twitterTime;
	}

	private static String getTwitterTime(Date date, String dateTime,
			boolean isHttp) throws Exception {
		String twitterTime = "";
		long time;
		long dateT;
		long nowT;
		long show;
		Date now = new Date();

		if (date != null) {
			dateT = date.getTime();
			if (dateT < start) {
				twitterTime = "--";
			} else {
				nowT = now.getTime();
				time = nowT - dateT;
				// A negative age (a future time) or an age of 30 days or more takes the date-only
				// branch. Example: a post 90 minutes old is under a day but at least an hour, so
				// 5400000 / 3600000 = 1 gives "1小时前".
				if (time < month && time >= 0) {
					if (time >= day) {
						show = time / day;
						twitterTime = show + "天前";
					} else if (time >= hour) {
						show = time / hour;
						twitterTime = show + "小时前";
					} else if (time >= minute) {
						show = time / minute;
						twitterTime = show + "分钟前";
					} else {
						show = time / second;
						// Seconds are rounded down to whole tens, with a floor of 10: 4s gives 10
						// and 37s gives 30.
						if (show < 10) {
							show = 10;
						} else {
							show = show / 10 * 10;
						}
						twitterTime = show + "秒前";
					}

				} else {
					// Keeps the first ten characters, which is the yyyy-MM-dd part of the input
					// text.
					twitterTime = UtilTool.substring(dateTime, 0, 10);
				}
			}
		}
		return twitterTime;

	}

	private static String getCommentTime(Date date, String dateTime)
			throws Exception {
		String twitterTime = "";
		long time;
		long dateT;
		long nowT;
		long show;
		Date now = new Date();

		if (date != null) {
			dateT = date.getTime();
			if (dateT < start) {
				twitterTime = "--";
			} else {
				nowT = now.getTime();
				time = nowT - dateT;
				if (time < hour && time >= 0) {
					if (time >= minute) {
						show = time / minute;
						twitterTime = show + "分钟前";
					} else {
						show = time / second;
						if (show < 10) {
							show = 10;
						} else {
							show = show / 10 * 10;
						}
						twitterTime = show + "秒前";
					}

				} else {
					// Characters 5 up to 16 of a yyyy-MM-dd HH:mm:ss string are its MM-dd HH:mm
					// part.
					twitterTime = UtilTool.substring(dateTime, 5, 16);
				}
			}
		}
		return twitterTime;
	}
}
