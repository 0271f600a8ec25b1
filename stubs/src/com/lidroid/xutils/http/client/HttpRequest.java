/*
 * Stand-in for xUtils 2's HttpRequest, written for this app: only the nested
 * HttpMethod enum that the app passes to HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
