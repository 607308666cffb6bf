/*
 * Sends GET and POST requests through one shared AsyncHttpClient. Every call wraps the caller's
 * handler in a new handler held in the static running set. The wrapper passes on onSuccess(String)
 * and onFailure(Throwable), then removes itself from the set in onFinish.
 */
package com.sw.core.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有请求共用一个AsyncHttpClient
 */
public class HttpClientUtils {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * loopj只用弱引用找回调, 页面里匿名的回调在应答送到主线程之前可能已被回收, 应答就丢了;
	 * 请求期间在这里保留回调, onFinish 时释放
	 */
	private static final Set<AsyncHttpResponseHandler> running = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, keep(handler));
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, keep(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, keep(handler));
	}

	/**
	 * Only the String onSuccess and the Throwable onFailure reach the caller's handler. Its other
	 * callbacks, such as onStart and onFinish, are never called.
	 */
	private static AsyncHttpResponseHandler keep(final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler kept = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				handler.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error) {
				handler.onFailure(error);
			}

			@Override
			public void onFinish() {
				running.remove(this);
			}
		};
		// The wrapper is added before it is returned to the client, so it is held from the moment
		// the request is issued.
		running.add(kept);
		return kept;
	}
}
