/*
 * Sends GET and POST requests as Volley JsonObjectRequests on the shared MVolley queue and passes
 * replies to a ResponseListener. Failures reach the listener as the VolleyError itself. GET builds
 * its url from the parameters, a subclass-supplied token and the app version, then percent-encodes
 * its non-ASCII characters. POST sends the parameters as a JSON body to the url unchanged. No
 * connectivity check is made; Volley's error listener alone reports failures.
 */
package com.ixvebex.volley;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.tool.FrameTool;
import com.ixvebex.tool.MLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public abstract class MVolleyRequest {
	private final String tag = "MVolleyRequest";
	private final String TOKEN = "token=";

	/**
	 * Taken from MVolley in the constructor, so every instance shares one queue.
	 */
	private RequestQueue mQueue;
	private Context mContext;

	public MVolleyRequest(Context context) {
		mContext = context;

		mQueue = MVolley.getVollery(context);
	}

	protected void doGet(String url, List<MParameter> parameter, ResponseListener<?> rListener) {
		doGetRequest(url, parameter, rListener);
	}

	protected void doPost(String url, List<MParameter> parameter, ResponseListener<?> rListener) {
		doPostRequest(url, parameter, rListener);
	}

	private void doGetRequest(String url, List<MParameter> parameter, final ResponseListener<?> rListener) {
		// Encoding runs after the url is built, so non-ASCII keys, values and token are all
		// covered. ASCII characters, spaces included, pass through unchanged.
		String serviceUrl = asciiUrl(getServiceUrl(url, parameter));
		MLog.w(tag, serviceUrl);
		MLog.startTime();
		// The cast selects the constructor that takes a JSONObject body; null gives a GET with no
		// body.
		JsonObjectRequest mReq = new JsonObjectRequest(Method.GET, serviceUrl, (JSONObject) null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// With a null listener, MLog.endTime is skipped as well.
				if (rListener != null) {
					MLog.endTime(tag, tag);
					rListener.onResponse_(response);
					return;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (rListener != null) {
					rListener.onErrorResponse_(error);
					return;
				}
			}
		});

		mQueue.add(mReq);
	}

	private void doPostRequest(String url, List<MParameter> parameter, final ResponseListener<?> rListener) {
		// A null or empty list leaves the map empty, and the body becomes {}. A repeated key keeps
		// its last value, because HashMap.put replaces.
		HashMap<String, String> params = new HashMap<String, String>();
		if (parameter != null && !parameter.isEmpty()) {

			for (int i = 0; i < parameter.size(); i++) {
				MParameter p = parameter.get(i);
				params.put(p.getKey(), FrameTool.toString(p.getValue()));
			}

		}
		MLog.w(tag, url);
		MLog.startTime();

		// The map becomes the request body with every value a string; for example, k=1 gives
		// {"k":"1"}.
		JsonObjectRequest mReq = new JsonObjectRequest(Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (rListener != null) {
					MLog.endTime(tag, tag);
					rListener.onResponse_(response);
					return;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (rListener != null) {
					rListener.onErrorResponse_(error);
					return;
				}
			}
		});

		mQueue.add(mReq);
	}

	/**
	 * With a non-empty list, ver is always added, and token only when absent and getToken() is
	 * non-empty. For example, url "a", k=1, token "t" and version "1.0" give
	 * "a?k=1&token=t&ver=1.0". With no parameters, ver is added only alongside the token.
	 */
	private String getServiceUrl(String url, List<MParameter> parameter) {
		if (parameter == null || parameter.isEmpty()) {
			url = FrameTool.toString(url);
			if (!url.contains(TOKEN) && !FrameTool.isNull(getToken())) {
				url += (url.contains("?") ? "&" : "?") + TOKEN + getToken();
				url += "&ver=" + getVersion();
			}
			return url;
		}

		boolean hasQuery = url != null && url.contains("?");
		for (int i = 0; i < parameter.size(); i++) {
			MParameter p = parameter.get(i);
			url += "&" + p.getKey() + "=" + p.getValue();
		}
		if (!hasQuery) {
			url = url.replaceFirst("&", "?");
		}
		if (!url.contains(TOKEN) && !FrameTool.isNull(getToken())) {
			url += "&" + TOKEN + getToken();
			url += "&ver=" + getVersion();
			return url;
		} else {
			url += "&ver=" + getVersion();
			return url;
		}

	}

	/**
	 * Non-ASCII characters of a URL percent-encoded in UTF-8, as Android's URL handling sends them (the JDK's
	 * HttpURLConnection would send them raw).
	 */
	private static String asciiUrl(String url) {
		StringBuilder ascii = new StringBuilder();
		// Steps by code point, so a surrogate pair such as an emoji becomes one four-byte UTF-8
		// sequence and not two separate halves.
		for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
			int c = url.codePointAt(i);
			if (c < 0x80) {
				ascii.append((char) c);
			} else {
				for (byte b : new String(Character.toChars(c)).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
					// b & 0xff turns the signed byte into 0–255 before formatting; for example,
					// "é" becomes "%C3%A9".
					ascii.append(String.format("%%%02X", b & 0xff));
				}
			}
		}
		return ascii.toString();
	}

	/**
	 * Supplies the GET token. A result that FrameTool.isNull flags leaves the token pair out.
	 */
	protected abstract String getToken();

	/**
	 * 程序版本
	 */
	private String getVersion() {

		return FrameTool.getVersionName(mContext);
	}
}
