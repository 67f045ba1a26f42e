/*
 * Replacement for xUtils' HttpRequest: only the nested HttpMethod enum, with the two methods the app uses.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
