/*
 * Lifecycle callbacks for one transfer: error with response code, timeout, cancel, pause, start,
 * success, and progress as current and total lengths.
 */
package com.lorvorio.httputil.http;

public interface IHttpListener {
	/** 连接异常（超时等） */
	public void onError(int responseCode, String errorMsg);

	/** 连接超时 */
	public void onTimeout();

	/** 取消连接 */
	public void canceledCallback();

	/** 暂停连接 */
	public void pausedCallback();

	public void startDownloadCallback();

	public void successDownloadCallback();

	public void onProgressChanged(long curLenght, long totle);
}
