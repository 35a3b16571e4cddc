/*
 * Holds a static list of account ids for followed portfolios and a dirty flag set by single adds,
 * deletes and clear; getCombList turns the list into a comma-separated query value.
 */
package com.daldafen.stock.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟跟单你所选的组合 的操作类
 */
public class OpeTrade {
	private static List<Long> accounts = new ArrayList<Long>();
	private static boolean hasChange = false;

	public static boolean hasChange() {
		return hasChange;
	}

	/**
	 * 添加组合或删除组合 的 时候使用 这些组合 用于查询 实时信息
	 */
	public static void setChange(boolean isChange) {
		hasChange = isChange;
	}

	/**
	 * 获得的  组合accountId 的 查询格式 (以逗号分隔)
	 */
	public static String getCombList() {
		String list = "";
		if (!UtilTool.isExtNull(accounts)) {
			for (int i = 0; i < accounts.size(); i++) {
				// Ids 12 and 34 build ",12,34", and replaceFirst drops the leading comma to give
				// "12,34"; an empty list yields "".
				list = list + "," + accounts.get(i);
			}
			list = list.replaceFirst(",", "");
		}
		return list;
	}

	/**
	 * 增加组合的查询
	 */
	public static void addComb(long code) {
		if (code > 0) {
			if (UtilTool.isExtNull(accounts)) {
				accounts = new ArrayList<Long>();
			}
			accounts.add(code);
			hasChange = true;
		}
	}

	/**
	 * 批量追加查询的组合
	 */
	public static void addCombList(List<Long> list) {
		// Bulk adds leave hasChange alone and do not filter ids of 0 or below or duplicates.
		if (!UtilTool.isExtNull(list)) {
			if (UtilTool.isExtNull(accounts)) {
				accounts = new ArrayList<Long>();
			}
			accounts.addAll(list);
		}
	}

	/**
	 * 从跟单组合的集合中删除相应的组合
	 */
	public static void delComb(long code) {
		if (code > 0 &&  !UtilTool.isExtNull(accounts)) {
			// A long cannot narrow to int, so this resolves to List.remove(Object) with a boxed
			// Long, removing the first equal id rather than an index.
			accounts.remove(code);
			hasChange = true;
		}
	}

	/**
	 * 判断当前的组合是否在需要实时查询的数据集合中
	 */
	public static boolean isOptional(long code) {
		if (!UtilTool.isExtNull(accounts) && code > 0) {
			return accounts.contains(code);
		}
		return false;
	}

	/**
	 * 清空资源
	 */
	public static void clear() {
		hasChange = true;
		accounts = new ArrayList<Long>();
	}
}
