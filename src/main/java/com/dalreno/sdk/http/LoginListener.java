/*
 * The login result: VqsManager passes the signed-in user's fields, or the error message.
 */
package com.dalreno.sdk.http;

public interface LoginListener {
	void LoginSuccess(String memberId, String token, String sign, String time, String isadult);

	void LoginFailure(String error);
}
