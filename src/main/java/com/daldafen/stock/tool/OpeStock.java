/*
 * Static, unsynchronized registries for the user's watch list: codes added (optional), codes
 * deleted and not re-added (deleteList), a dirty flag, a comma-joined string of suspended codes,
 * and codes whose names scroll. hasChange is set by list edits and clears, and becomes false only
 * through setChange.
 */
package com.daldafen.stock.tool;

import java.util.ArrayList;
import java.util.List;

public class OpeStock {

	private static List<String> optional;
	private static List<String> deleteList;
	private static boolean hasChange = false;
	//停牌列表
	private static String delist;
	public static List<String> scrollList = new ArrayList<String>();

	/**
	 * 是否 需要滚动
	 */
	public static boolean canScroll(String code) {
		if (!UtilTool.isExtNull(scrollList) && !UtilTool.isNull(code)) {
			return scrollList.contains(code);
		}
		return false;
	}

	/**
	 * 记录可以滚动的名字
	 */
	public static void addScroll(String code) {
		if (UtilTool.isExtNull(scrollList)) {
			scrollList = new ArrayList<String>();
		}
		if (!UtilTool.isNull(code)) {
			// No duplicate check, so a code added twice is stored twice.
			scrollList.add(code);
		}
	}

	public static boolean hasChange() {
		return hasChange;
	}

	public static void setChange(boolean isChange) {
		hasChange = isChange;
	}

	public static String getDelist() {
		return delist;
	}

	/**
	 * Each code gets a trailing comma, so adding 1001 then 1002 gives "1001,1002,".
	 */
	public static void addStockDelist(String stockCode) {
		if (UtilTool.isNull(delist)) {
			delist = "";
		}
		delist += stockCode + ",";
	}

	/**
	 * @description: 判断当前序号是否为停牌
	 */
	public static boolean isDelist(String stockCode) {
		if (!UtilTool.isNull(stockCode) && !UtilTool.isNull(delist)
				&& !UtilTool.isIndex(stockCode)) {
			// A plain substring search of the joined string; codes for which UtilTool.isIndex
			// holds are never reported.
			return delist.contains(stockCode);
		}
		return false;
	}

	public static List<String> getOptional() {
		if (optional == null) {
			optional = new ArrayList<String>();
		}
		return optional;
	}

	public static int getOptionalSize() {
		List<String> list = getOptional();
		return UtilTool.isExtNull(list) ? 0 : list.size();
	}

	/**
	 * hasChange is set only when the code is actually added; removing it from deleteList (first
	 * occurrence only) lets an add cancel an earlier delete.
	 */
	public static void addOptional(String stockCode) {
		if (UtilTool.isExtNull(optional)) {
			optional = new ArrayList<String>();
		}
		if (!UtilTool.isNull(stockCode)) {
			optional.add(stockCode);
			hasChange = true;
		}
		// 从需要删除的队列中移除
		if (!UtilTool.isExtNull(deleteList)) {
			deleteList.remove(stockCode);
		}
	}

	/**
	 * remove drops only the first occurrence; the code is recorded in deleteList even if it was
	 * never in optional, and hasChange stays as it was when the list had to be created.
	 */
	public static void delOptional(String stockCode) {
		if (UtilTool.isExtNull(optional)) {
			optional = new ArrayList<String>();
		} else {
			optional.remove(stockCode);
			hasChange = true;
		}
		if (UtilTool.isExtNull(deleteList)) {
			deleteList = new ArrayList<String>();
		}
		deleteList.add(stockCode);
	}

	public static boolean isOptional(String stockCode) {
		if (!UtilTool.isExtNull(optional) && !UtilTool.isNull(stockCode)) {
			return optional.contains(stockCode);
		}
		return false;
	}

	public static List<String> getDeleteList() {
		// Null until the first delOptional and again after clearDeleteList.
		return deleteList;
	}

	/**
	 * 清空资源
	 */
	public static void clear() {
		// Keeps deleteList, and sets hasChange so the emptied watch list counts as changed.
		hasChange = true;
		optional = null;
		delist = "";// 清空停牌序号
		scrollList = null;// 清空滚动的名称
	}

	/**
	 * 清空资源
	 */
	public static void clearOptional() {
		hasChange = true;
		optional = null;
	}

	public static void clearDeleteList() {
		deleteList = null;
	}

	/**
	 * 清空名称滚动列表
	 */
	public static void clearScroll() {
		scrollList = null;// 清空滚动的名称
	}
}
