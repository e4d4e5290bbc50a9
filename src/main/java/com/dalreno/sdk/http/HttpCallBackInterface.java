/*
 * HttpUrl.Post answers each request with one of these two calls, on the main thread.
 */
package com.dalreno.sdk.http;

public interface HttpCallBackInterface {
	void onSuccess(String result);

	void onFailure(String errorMsg);
}
