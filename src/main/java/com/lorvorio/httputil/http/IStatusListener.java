package com.lorvorio.httputil.http;

/**
 * Callbacks for JSON and bitmap requests. This class always passes an empty errorMsg.
 */
public interface IStatusListener {
	/**
	 * 连接异常
	 * @param responseCode HTTP返回的Code
	 * @param errorMsg 错误信息
	 */
	public void onConnError(int responseCode, String errorMsg);

	/**
	 * 连接超时时回调
	 * @param responseCode HTTP返回的Code
	 * @param errorMsg 错误信息
	 */
	public void onTimeOut(int responseCode, String errorMsg);

	/**
	 * 取消连接时回调
	 * @param requestType 请求方式(POST/GET)
	 * @param errorMsg 错误信息
	 */
	public void onCancle(int requestType, String errorMsg);
}
