/*
 * Stand-in for xUtils 2's ResponseInfo, written for this app: carries the result
 * (the reply text for send, the written File for download) to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
