/*
 * The game's pay results; VqsManager calls PayFailure when Pay runs with nobody signed in.
 */
package com.dalreno.sdk.http;

public interface PayListener {
	void PaySuccess(String info);

	void PayCancel(String info);

	void PayFailure(String info);
}
