/*
 * Stand-in for xUtils 2's HttpException, written for this app: the error that
 * HttpUtils hands to RequestCallBack.onFailure (network error or HTTP status >= 300).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
