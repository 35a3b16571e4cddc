package com.ixvebex.bean;

/**
 * One request parameter: a key and its value. The value keeps its own type (String, int, long ...)
 * and is turned into text only where the url or the form body is built.
 */
public class MParameter {
	private String key;
	/**
	 * The value is kept as Object with no conversion or null check here.
	 */
	private Object value;

	public MParameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
