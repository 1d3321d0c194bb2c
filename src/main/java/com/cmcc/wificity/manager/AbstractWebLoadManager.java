/*
 * Base for loaders that fetch one URL with FinalHttp and turn the reply into a T. startManager
 * sends a GET, or a POST with a body. The success text goes through stateOKPaser to a
 * JSONPaserTask, which runs the subclass's paserJSON on a background thread. The result is then
 * handed to the listener on the main thread. Failures are mapped to a localized message from the
 * net_error array. Set the listener before startManager, or OnStart is missed.
 */
package com.cmcc.wificity.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.cmcc.wificity.smartbus.R;
import com.cylalix.wicity.core.afinal.FinalHttp;
import com.cylalix.wicity.core.afinal.http.AjaxCallBack;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;

/**
 * 联网获取并解析数据的一个逻辑类（解析在异步线程）， 注意：解析结果返回还在主线程
 * 
 */
public abstract class AbstractWebLoadManager<T> {

	/**
	 * Target of both GET and POST; fixed at construction.
	 */
	private String mUrl;
	private FinalHttp mFinalHttp;
	private OnWebLoadListener<T> mOnWebLoadListener;
	protected Context mContext;
	/**
	 * 指定解析返回的结果，如果为null表示不指定， 否则为指定的编码形式
	 */
	private String mEncoding;

	/**
	 * 构造管理器
	 * 
	 * @param context
	 * @param url
	 */
	public AbstractWebLoadManager(Context context, String url) {
		mUrl = url;
		mFinalHttp = new FinalHttp();
		// A 30-second timeout and zero retries, so a failing request is reported once through
		// onFailure rather than retried.
		mFinalHttp.configTimeout(30 * 1000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = null;
	}

	/**
	 * 构造管理器
	 * 
	 * @param context
	 * @param url
	 * @param encoding
	 */
	public AbstractWebLoadManager(Context context, String url, String encoding) {
		mUrl = url;
		mFinalHttp = new FinalHttp();
		mFinalHttp.configTimeout(30 * 1000);
		mFinalHttp.configRequestExecutionRetryCount(0);
		mContext = context;
		mEncoding = encoding;
	}

	/**
	 * 启动异步请求
	 */
	public void startManager() {
		// OnStart fires before the request is sent.
		if (mOnWebLoadListener != null) {
			mOnWebLoadListener.OnStart();
		}
		mFinalHttp.get(mUrl, ajaxCallBack);
		System.out.println(mUrl);
	}

	public void startManager(HttpEntity httpEntity) {
		if (mOnWebLoadListener != null) {
			mOnWebLoadListener.OnStart();
		}
		// Posts the entity; the reply comes back through the same callback as the GET.
		mFinalHttp.post(mUrl, httpEntity,
				null, ajaxCallBack);
	}
	
	/**
	 * 设置监听器
	 * 
	 * @param onWebLoadListener
	 */
	public void setManagerListener(OnWebLoadListener<T> onWebLoadListener) {
		mOnWebLoadListener = onWebLoadListener;
	}

	private AjaxCallBack ajaxCallBack = new AjaxCallBack() {
		

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			// A null body produces no listener callback at all.
			if (t != null) {
				stateOKPaser(t.toString());
			}
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			// A null throwable produces no listener callback at all.
			if (t == null) {
				return;
			}
			if (mOnWebLoadListener != null) {
				// Index into the net_error string array: 1 for an HTTP status error, 2 for a
				// connection error, and 0 for anything else. The array needs at least three
				// entries.
				int code = 0;
				if (t instanceof HttpResponseException) {
					code = 1;
				} else if (t instanceof ConnectException) {
					code = 2;
				}
				mOnWebLoadListener.OnError(mContext.getResources()
						.getStringArray(R.array.net_error)[code]);
			}
			
		}
	};

	private void stateOKPaser(String data) {
		// With no encoding set, the text goes to the parser as received.
		if (mEncoding == null) {
			String result = new String(data);
			startJsonPaser(result);
		} else {
			String result;
			try {
				// The text is encoded and decoded with mEncoding alike, so it reaches the parser
				// unchanged. An unsupported encoding only prints the stack trace, and no listener
				// callback follows.
				result = new String(data.getBytes(mEncoding), mEncoding);
				startJsonPaser(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}

	}

	protected void startJsonPaser(String result) {
		// A new task is created for each response, because an AsyncTask can run only once.
		new JSONPaserTask().execute(result);
	}

	/**
	 * 取消连接
	 */
	public void cancel() {
		mFinalHttp.cancelRequest();
	}

	/**
	 * 任务方式解析JSON
	 */
	private class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			// Runs off the main thread, so subclass parsers must not touch views.
			return paserJSON(params[0]);
		}

		@Override
		protected void onPostExecute(T result) {
			// Back on the main thread. The result is null whenever the subclass parser returns
			// null.
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnPaserComplete(result);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			// Fires instead of OnPaserComplete when the parse task is cancelled; cancel() only
			// stops the HTTP request.
			if (mOnWebLoadListener != null) {
				mOnWebLoadListener.OnCancel();
			}
			super.onCancelled();
		}

	}

	/**
	 * 解析
	 * 
	 * @param result
	 * @return
	 */
	protected abstract T paserJSON(String result);

	/**
	 * 加载网络数据开始前、加载成功、加载失败、取消连接后 加载完数据并成功解析之后，四种情况必定会回调一个方法 开始之前也会调用一个方法
	 * 
	 * 
	 * @param <T>
	 * 
	 */
	public interface OnWebLoadListener<T> {
		/**
		 * 开始
		 */
		public void OnStart();

		/**
		 * 出错时，返回错误信息
		 */
		public void OnError(String error);

		/**
		 * 加载完数据，并解析之后，调用
		 * 
		 * @param result
		 */
		public void OnPaserComplete(T result);

		/**
		 * 请求被取消
		 */
		public void OnCancel();
	}

}
