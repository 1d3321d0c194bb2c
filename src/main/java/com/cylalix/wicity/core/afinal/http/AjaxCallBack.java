package com.cylalix.wicity.core.afinal.http;

/**
 * FinalHttp 请求的回调，在主线程中调用
 *
 * @param <T> 结果类型（这里是按UTF-8读出的响应文本）
 */
public abstract class AjaxCallBack<T> {

	/**
	 * 请求成功（HTTP 2xx）
	 * @param t 响应内容
	 */
	public void onSuccess(T t) {
	}

	/**
	 * 请求失败
	 * @param t 非2xx状态为 HttpResponseException，连接被拒为 ConnectException
	 * @param strMsg 错误信息
	 */
	public void onFailure(Throwable t, String strMsg) {
	}
}
