/*
 * Sends GET and POST requests through one static AsyncHttpClient tied to mContext, and passes JSON
 * replies to a ResponseListener. GET urls carry the parameters, a subclass-supplied token from
 * getToken, and the app version as ver. POST sends the parameters as a form body to the url
 * unchanged. When offline, on HTTP or JSON failures, and on an exception or OutOfMemoryError while
 * sending, the listener gets onErrorResponse_(null). On success it gets the JSONObject through
 * onResponse_.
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

public abstract class MRequstClient {
	private final String tag = "RequstClient";
	/**
	 * Serves both as the marker searched for in the url and as the prefix of the appended pair, so
	 * a url already holding "token=" anywhere gets no second token.
	 */
	private final String TOKEN = "token=";

	/**
	 * Created only by the first constructor call, so all instances share this client.
	 */
	private static AsyncHttpClient client;
	private Context mContext;

	public MRequstClient(Context context) {
		mContext = context;
		if (client == null) {
			client = new AsyncHttpClient();
		}
	}

	protected void doGet(String url, ResponseListener<?> rListener) {
		doGetRequest(url, null, rListener);
	}

	protected void doGet(String url, List<MParameter> parameter, ResponseListener<?> rListener) {
		doGetRequest(url, parameter, rListener);
	}

	protected void doPost(String url, List<MParameter> parameter, ResponseListener<?> rListener) {
		doPostRequest(url, parameter, rListener);
	}

	public void doGetRequest(String url, List<MParameter> parameter, final ResponseListener<?> rListener) {
		if (!FrameTool.checkNetworkState(mContext)) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			return;
		}

		try {
			String serviceUrl = getServiceUrl(url, parameter);
			MLog.w(tag, serviceUrl);
			MLog.startTime();
			// The parameters are already in serviceUrl, so no RequestParams are passed. The
			// context lets the client group requests by it.
			client.get(mContext, serviceUrl, null, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// With a null listener, MLog.endTime is skipped as well.
					if (rListener != null) {
						MLog.endTime(tag, tag);
						rListener.onResponse_(response);
						return;
					}
				}

				// One overload handles a non-JSON body and the other a JSON error body; both
				// report null.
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

	public void doPostRequest(String url, List<MParameter> parameter, final ResponseListener<?> rListener) {
		if (!FrameTool.checkNetworkState(mContext)) {
			if (rListener != null) {
				rListener.onErrorResponse_(null);
			}
			return;
		}

		try {
			RequestParams params = null;
			// Unlike GET, the POST url is not passed through getServiceUrl, so no token or ver is
			// added. A null or empty list gives null params.
			params = getPostData(parameter);

			MLog.w(tag, url);

			MLog.startTime();
			client.post(mContext, url, params, new JsonHttpResponseHandler() {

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
		// With no parameters, "?token=..&ver=.." ("&token=.." when the url already has a query) is
		// appended only when the url lacks "token=" and getToken() is non-empty; otherwise the url
		// is returned unchanged, with no ver.
		if (parameter == null || parameter.isEmpty()) {
			url = FrameTool.toString(url);
			// getToken() is called once for the check and again for the value, so it should return
			// the same string both times.
			if (!url.contains(TOKEN) && !FrameTool.isNull(getToken())) {
				url += (url.contains("?") ? "&" : "?") + TOKEN + getToken();
				url += "&ver=" + getVersion();
			}
			return url;
		}

		// With a non-empty list, ver is always appended, and token only when it is absent and
		// getToken() is non-empty. For example, url "a", k=1, token "t" and version "1.0" give
		// "a?k=1&token=t&ver=1.0", while "a?token=x" with k=1 gives "a?token=x&k=1&ver=1.0".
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
	 * Returns null for a null or empty list. A repeated key keeps its last value in RequestParams.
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

	/**
	 * Supplies the GET token. A result that FrameTool.isNull flags leaves the token pair out.
	 */
	protected abstract String getToken();

	/**
	 * 程序版本
	 */
	private String getVersion() {

		// Looked up again each time a GET url is built.
		return FrameTool.getVersionName(mContext);
	}
}
