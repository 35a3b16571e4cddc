/*
 * Write-only key-value pair: both fields have setters and neither has a getter.
 */
package com.daldafen.stock.bean.stat;

/**
 * 访问统计的一个参数（键值对）
 */
public class StatParams {
	private String Key;
	private String Value;

	public void setKey(String key) {
		Key = key;
	}

	public void setValue(String value) {
		Value = value;
	}

}
