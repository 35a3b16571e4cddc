/*
 * Sends a statistics call to a server and hands the reply text to a subclass, which supplies the
 * address for each method name and parses the reply. request builds a url-encoded form from the
 * parameters and sends it on the caller's thread, either as a POST body or as a GET query string.
 * It reads a 200 reply as UTF-8 and passes it to parseProperty. Once the address is known,
 * failures in encoding, network, status or parsing end in a log line rather than an exception.
 */
package com.qn.stat.dao.http;

import android.content.Context;

import com.qn.stat.tool.StatLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 类 : 统计网络服务
 * 功能：子类给出方法对应的地址（getServiceUrl）并解析返回内容（parseProperty）；
 * request在调用者的线程上同步地把参数以表单提交到该地址，取回内容后交给parseProperty
 * */
public abstract class StatHttpService {

	/**
	 * 提交方式：post
	 * */
	protected final int type_post = 1;

	/**
	 * 连接、读取超时
	 * */
	private static final int TIME_OUT = 15000;

	/**
	 * One charset serves the form encoding, the Content-Type header, the body bytes and the reply
	 * decoding, so both sides read the same bytes the same way.
	 */
	private static final String CHARSET = "UTF-8";

	protected Context context;

	public StatHttpService(Context context) {
		this.context = context;
	}

	/**
	 * 方法对应的接口地址
	 * */
	protected abstract String getServiceUrl(String methodName);

	/**
	 * 解析接口返回的内容
	 * */
	protected abstract void parseProperty(String object, String methodName)
			throws Exception;

	/**
	 * 请求接口，成功时把返回内容交给parseProperty；网络或解析失败只记录日志
	 * */
	protected void request(String methodName, List<Parameter> parameter, int type) {
		// getServiceUrl is called outside the try, so an exception it throws reaches the caller of
		// request instead of being logged.
		String url = getServiceUrl(methodName);
		try {
			String form = toForm(parameter);
			String result;
			// Any type other than type_post, 0 included, is sent as a GET.
			if (type == type_post) {
				result = post(url, form);
			} else {
				result = get(url, form);
			}
			// The method name doubles as the log tag, and the raw reply is logged before parsing
			// so a parse failure can be matched to its text.
			StatLog.w(methodName, result);
			parseProperty(result, methodName);
		} catch (Exception e) {
			// This also catches the NullPointerException that a null parameter name or value
			// raises in toForm.
			StatLog.w(methodName, e);
		}
	}

	/**
	 * 参数编码为表单：name=value&name=value
	 * */
	private String toForm(List<Parameter> parameter) throws IOException {
		// Example: [("name","张"), ("a b","1")] gives "name=%E5%BC%A0&a+b=1". An empty list gives
		// "".
		StringBuilder form = new StringBuilder();
		for (Parameter p : parameter) {
			if (form.length() > 0) {
				form.append('&');
			}
			// URLEncoder throws NullPointerException on a null name or value, which request logs.
			form.append(URLEncoder.encode(p.getName(), CHARSET));
			form.append('=');
			form.append(URLEncoder.encode(p.getValue(), CHARSET));
		}
		return form.toString();
	}

	private String post(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			byte[] body = form.getBytes(CHARSET);
			// Sets Content-Length from the encoded byte count and streams the body without
			// buffering it. This must come before getOutputStream.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return read(conn);
		} finally {
			// Runs in finally, so the connection is released even when read throws on a non-200
			// status.
			conn.disconnect();
		}
	}

	private String get(String url, String form) throws IOException {
		if (form.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 读取返回内容，非200时抛出异常
	 * */
	private String read(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			throw new IOException("http " + code + ": " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// The whole reply is collected before decoding, so a UTF-8 character split across two
		// 4096-byte reads still decodes intact.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), CHARSET);
	}

	/**
	 * 类 : 请求参数（名，值）
	 * */
	public static class Parameter {
		private String name;
		private String value;

		public Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
