/*
 * Plain mutable pair of a result code and a message, with a getter and a setter for each.
 */
package com.daldafen.stock.bean.common;

/**
 * 写操作的返回：Code为0时成功，Msg为提示或返回的值
 * 字段名与接口返回的json一致（Gson直接解析）
 */
public class MsgInfo {
	private int Code;
	private String Msg;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}
}
