/*
 * Holds one market quote table as a title, column headers and a two-dimensional array of rows, and
 * getAll hands the rows to callers as a list.
 */
package com.daldafen.stock.bean.stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 全球市场行情
 */
public class GlobalBean {
	private String Title;
	private String[] Column;
	private String[][] Value;

	/**
	 * Builds a fresh list on each call that holds the same row arrays, so editing a row through
	 * the list changes Value; a null or empty Value gives an empty list.
	 */
	public List<String[]> getAll() {
		List<String[]> result = new ArrayList<String[]>();
		if (Value != null && Value.length > 0) {
			for (int i = 0; i < Value.length; i++)
				result.add(Value[i]);
			return result;
		}
		return result;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String[] getColumn() {
		return Column;
	}

	public void setColumn(String[] column) {
		Column = column;
	}

	public String[][] getValue() {
		return Value;
	}

	public void setValue(String[][] value) {
		Value = value;
	}
}
