/*
 * Runs HTTP GET and POST requests, one new thread per request, and delivers each outcome on the
 * main thread. send captures the current timeout, retry count and generation, runs execute on the
 * worker thread, then posts the result to mHandler. The generation counter is shared between
 * cancelRequest and those posted callbacks; a callback whose captured generation is stale is
 * dropped. Every execute call builds and closes its own client.
 */
package com.cylalix.wicity.core.afinal;

import android.os.Handler;
import android.os.Looper;

import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Http请求：每个请求在一个后台线程执行，结果在主线程交给AjaxCallBack。
 * 成功（2xx）时 onSuccess 得到按UTF-8读出的响应文本；失败时 onFailure 得到异常：
 * 非2xx状态为 HttpResponseException，连接被拒为 ConnectException（HttpHostConnectException）。
 */
public class FinalHttp {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called get or
	 * post.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Default timeout of 10 s, used for connecting, waiting for a connection and reading.
	 */
	private int mTimeout = 10 * 1000;
	/**
	 * Zero means a failed request is not retried.
	 */
	private int mRetryCount = 0;
	/**
	 * cancelRequest 时加一，之前发出的请求不再回调
	 */
	private volatile int mGeneration = 0;

	/**
	 * 连接和读取的超时时间（毫秒）
	 */
	public void configTimeout(int timeout) {
		mTimeout = timeout;
	}

	/**
	 * 请求失败后的重试次数
	 */
	public void configRequestExecutionRetryCount(int count) {
		mRetryCount = count;
	}

	/**
	 * Sends with no body and no content type.
	 */
	public void get(String url, AjaxCallBack<? super String> callBack) {
		send(url, false, null, null, callBack);
	}

	public void post(String url, HttpEntity entity, String contentType,
			AjaxCallBack<? super String> callBack) {
		send(url, true, entity, contentType, callBack);
	}

	/**
	 * 取消已发出的请求：它们的结果不再回调
	 */
	public void cancelRequest() {
		// Cancels by bumping a counter rather than aborting connections. In-flight requests still
		// run to completion, but their callbacks are skipped. For example, a request sent at
		// generation 0 whose answer lands after one cancel sees 1 and is dropped.
		mGeneration++;
	}

	private void send(final String url, final boolean isPost, final HttpEntity entity,
			final String contentType, final AjaxCallBack<? super String> callBack) {
		// Settings are read once here, so a later configTimeout or retry change does not affect
		// requests already sent.
		final int generation = mGeneration;
		final int timeout = mTimeout;
		final int retryCount = mRetryCount;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				Throwable error = null;
				try {
					// Any failure, including a malformed URL that throws before connecting, is
					// caught as Throwable so the caller always gets exactly one callback unless
					// cancelled.
					result = execute(url, isPost, entity, contentType, timeout, retryCount);
				} catch (Throwable t) {
					// 任何失败（包括URL不合法）都交给onFailure，界面不会一直等待
					error = t;
				}
				final String body = result;
				final Throwable t = error;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Compared on the main thread at delivery time; a cancel that happens
						// after sending but before delivery suppresses both onSuccess and
						// onFailure.
						if (generation != mGeneration) {
							return;
						}
						if (t == null) {
							callBack.onSuccess(body);
						} else {
							// strMsg is t.getMessage(), which can be null for some exceptions.
							callBack.onFailure(t, t.getMessage());
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Builds the request, applies the timeouts, executes it with a one-off client and returns the
	 * UTF-8 body for 2xx responses. Other statuses and I/O errors are thrown.
	 */
	private static String execute(String url, boolean isPost, HttpEntity entity,
			String contentType, int timeout, int retryCount) throws IOException {
		HttpRequestBase request;
		if (isPost) {
			HttpPost post = new HttpPost(url);
			post.setEntity(entity);
			if (contentType != null) {
				post.setHeader("Content-Type", contentType);
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		// The same timeout applies to connecting, to leasing a connection and to waiting for data
		// between packets.
		request.setConfig(RequestConfig.custom().setConnectTimeout(timeout)
				.setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build());
		// 只注册http：默认的https工厂会用到Android自带的旧版org.apache.http类，在这里无法初始化
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory> create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.build()))
				.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false))
				.build();
		// Each call closes the response and then the client in nested finally blocks, so
		// connections are released on success and on every exception.
		try {
			CloseableHttpResponse response = client.execute(request);
			try {
				int status = response.getStatusLine().getStatusCode();
				HttpEntity responseEntity = response.getEntity();
				// The body is read before the status check, so a non-2xx entity is consumed before
				// HttpResponseException is thrown; a response without an entity yields "".
				String body = responseEntity == null ? "" : EntityUtils.toString(responseEntity, "UTF-8");
				// For example, 404 or 302 both throw, because redirects that reach here are
				// treated like errors.
				if (status < 200 || status >= 300) {
					throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
				}
				return body;
			} finally {
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
