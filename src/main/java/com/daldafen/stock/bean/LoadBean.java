package com.daldafen.stock.bean;

/**
 * 启动页广告配置，由服务器配置 Start_Logo_AD 的 JSON 解析而来；字段名即 JSON 的键
 */
public class LoadBean {
	private String i; // 图片地址
	private String st; // 开始时间
	private String et; // 结束时间
	private int s; // 类型
	/**
	 * Click parameter, itself a JSON array text whose first item is the type.
	 */
	private String t; // 参数

	public String getI() {
		return i;
	}

	public String getSt() {
		return st;
	}

	public String getEt() {
		return et;
	}

	public int getS() {
		return s;
	}

	public String getT() {
		return t;
	}

}
