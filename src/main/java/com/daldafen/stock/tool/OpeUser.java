/*
 * Keeps a process-wide static list of positive ids that callers add, remove, test and join into
 * one comma-separated string; clear replaces it with a new empty list.
 */
package com.daldafen.stock.tool;

import java.util.ArrayList;
import java.util.List;

public class OpeUser {
	private static List<Long> users = new ArrayList<Long>();

	public static String getUsers() {
		String user = "";
		if (!UtilTool.isExtNull(users)) {
			for (int i = 0; i < users.size(); i++) {
				user += "," + users.get(i);
			}
			// Example: ids 5 and 9 build ",5,9", and dropping the first comma gives "5,9".
			user = user.replaceFirst(",", "");
		}
		return user;
	}

	public static void addUser(long zixuanId) {
		if (zixuanId > 0) {
			if (UtilTool.isExtNull(users)) {
				users = new ArrayList<Long>();
			}
			// Duplicates are not filtered, so one id can appear more than once.
			users.add(zixuanId);
		}
	}

	public static void addUser(List<Long> optionas) {
		if (!UtilTool.isExtNull(optionas)) {
			if (UtilTool.isExtNull(users)) {
				users = new ArrayList<Long>();
			}
			users.addAll(optionas);
		}
	}

	public static void delOptional(long zixuanId) {
		if (zixuanId > 0) {
			if (!UtilTool.isExtNull(users)) {
				// Long.valueOf selects remove(Object), which drops the first equal entry, instead
				// of remove(int) by index.
				users.remove(Long.valueOf(zixuanId));
			}
		}
	}

	public static boolean isOptional(long zixuanId) {
		if (UtilTool.isExtNull(users)) {
			return false;
		}
		if (zixuanId > 0) {
			if (users.contains(zixuanId)) {
				return true;
			}
		}
		return false;
	}

	public static void clear() {
		users = new ArrayList<Long>();
	}
}
