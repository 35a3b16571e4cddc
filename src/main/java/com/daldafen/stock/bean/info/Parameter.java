/*
 * Name-value pair whose fields are set only in the constructor; there are no setters to change
 * them afterwards.
 */
package com.daldafen.stock.bean.info;

/**
 * 请求参数（名，值）
 * 值保持原来的类型（String、int、long ...），拼装请求时才转成文本
 */
public class Parameter {
	private String name;
	private Object value;

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
