/*
 * Sends GET and POST requests with one loopj AsyncHttpClient shared by all instances, and passes
 * JSON replies to a ResponseListener. Each request carries a caller-supplied Authorization token
 * and a form content-type header. Both paths check connectivity through FrameTool first. When
 * offline, on any HTTP or JSON failure, and on an exception or OutOfMemoryError while building the
 * request, the listener gets onErrorResponse_(null), so the cause never reaches it. On success the
 * JSONObject goes to onResponse_, and the timing begun with MLog.startTime is closed.
 */
package com.ixvebex.volley;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixvebex.bean.MParameter;
import com.ixvebex.listener.ResponseListener;
import com.ixvebex.tool.FrameTool;
import com.ixvebex.tool.MLog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class MRequst {
	private final String tag = "RequstClient";

	/**
	 * Static, and created only by the first constructor call, so every instance sends through the
	 * same client.
	 */
	private static AsyncHttpClient client;
	private Context mContext;

	public MRequst(Context context) {
		mContext = context;
		if (client == null) {
			client = new AsyncHttpClient();
		}
	}

	protected void doGet(String url, String token, ResponseListener<?> rListener) {
		doGetRequest(url, token, null, rListener);
	}

	protected void doGet(String url, String token, List<MParameter> parameter, ResponseListener<?> rListener) {
		doGetRequest(url, token, parameter, rListener);
	}

	protected void doPost(String url, String token, List<MParameter> parameter, ResponseListener<?> rListener) {
		doPostRequest(url, token, parameter, rListener);
	}

	private void doGetRequest(String url, String token, List<MParameter> parameter, final ResponseListener<?> rListener) {
		if (!FrameTool.checkNetworkState(mContext)) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			return;
		}

		try {
			// The query-string url built here is only logged. The request goes to the bare url,
			// with the parameters passed as RequestParams that the client attaches to the GET.
			String serviceUrl = getServiceUrl(url, parameter);
			MLog.w(tag, serviceUrl);
			MLog.startTime();
			RequestParams params = null;
			params = getPostData(parameter);

			// Headers are added to the shared client, not to this one request, so they stay set
			// for later requests through it, including those from other instances.
			client.addHeader("Content-Type", "application/x-www-form-urlencoded");
			client.addHeader("Authorization", token);

			// One onFailure overload handles a non-JSON body and the other a JSON error body; both
			// report null.
			client.get(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// With a null listener, MLog.endTime is skipped as well.
					if (rListener != null) {
						MLog.endTime(tag, tag);
						rListener.onResponse_(response);
						return;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (rListener != null) {
						rListener.onErrorResponse_(null);
						return;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					if (rListener != null) {
						rListener.onErrorResponse_(null);
						return;
					}
				}
			});

		} catch (OutOfMemoryError e) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			e.printStackTrace();
		}
	}

	public void doPostRequest(String url, String token, List<MParameter> parameter, final ResponseListener<?> rListener) {
		if (!FrameTool.checkNetworkState(mContext)) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			return;
		}

		try {
			RequestParams params = null;
			// With a null or empty list, params is null and the POST carries no form body.
			params = getPostData(parameter);

			client.addHeader("Content-Type", "application/x-www-form-urlencoded");
			client.addHeader("Authorization", token);

			// Only the bare url is logged, since the parameters travel in the body.
			MLog.w(tag, url);

			MLog.startTime();
			client.post(url, params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if (rListener != null) {
						MLog.endTime(tag, tag);
						rListener.onResponse_(response);
						return;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					if (rListener != null) {
						rListener.onErrorResponse_(null);
						return;
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					if (rListener != null) {
						rListener.onErrorResponse_(null);
						return;
					}
				}
			});
		} catch (OutOfMemoryError e) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			e.printStackTrace();
		}
	}

	private String getServiceUrl(String url, List<MParameter> parameter) {
		// Example: url "a" with k=1 and j=2 becomes "a?k=1&j=2". The first "&" is replaced only
		// when the url has no query yet.
		if (parameter == null || parameter.isEmpty()) {
			url = FrameTool.toString(url);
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

		return url;
	}

	/**
	 * Returns null for a null or empty list. RequestParams.put replaces earlier entries, so a
	 * repeated key keeps its last value.
	 */
	private RequestParams getPostData(List<MParameter> parameter) {
		if (parameter == null || parameter.isEmpty()) {
			return null;
		}

		RequestParams params = new RequestParams();
		for (int i = 0; i < parameter.size(); i++) {
			MParameter p = parameter.get(i);
			params.put(p.getKey(), p.getValue());
		}
		return params;
	}
}
