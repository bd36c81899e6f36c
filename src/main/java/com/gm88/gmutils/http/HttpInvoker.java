/*
 * Wraps one shared OkHttp client to send, without blocking, a GET with query parameters or a
 * form-encoded POST. Each outcome is reduced to a single string passed to the listener.
 */
package com.gm88.gmutils.http;

import com.gm88.gmutils.SDKLog;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET / form POST. The listener runs on the HTTP thread and gets the body, or
 * null when the request fails or the answer is not 2xx.
 */
public class HttpInvoker {

	private final static String TAG = HttpInvoker.class.getName();
	/**
	 * One static client serves all instances, so they share its connection pool and dispatcher
	 * threads.
	 */
	private static final OkHttpClient mClient = new OkHttpClient();

	public interface OnResponsetListener {
		void OnResponse(String result);
	}

	public void getAsync(String url, Map<String, String> params, OnResponsetListener listener) {
		// HttpUrl.get throws IllegalArgumentException on a malformed URL, before anything is
		// queued.
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.addQueryParameter(entry.getKey(), entry.getValue());
			}
		}
		enqueue(new Request.Builder().url(builder.build()).build(), listener);
	}

	public void postAsync(String url, Map<String, String> params, OnResponsetListener listener) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value is sent as an empty field because FormBody.Builder.add does not accept
			// null.
			body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		enqueue(new Request.Builder().url(url).post(body.build()).build(), listener);
	}

	private void enqueue(Request request, final OnResponsetListener listener) {
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				SDKLog.e(TAG, "request failed: " + call.request().url(), e);
				listener.OnResponse(null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String body = response.body().string();
				// The body is read even for an error status and then replaced by null. The
				// listener cannot tell a failed request from a non-2xx answer.
				listener.OnResponse(response.isSuccessful() ? body : null);
			}
		});
	}
}
