/*
 * Replacement for xUtils' ResponseInfo: the answer body in the public field result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	/**
	 * @param response unused (the raw response in xUtils; the app passes null)
	 * @param resultFromCache unused; nothing is cached
	 */
	public ResponseInfo(Object response, T result, boolean resultFromCache) {
		this.result = result;
	}
}
