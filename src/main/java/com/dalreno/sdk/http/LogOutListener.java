/*
 * The game's hook: VqsManager.LogOut calls it with "logout" after clearing the user.
 */
package com.dalreno.sdk.http;

public interface LogOutListener {
	void LogOut(String info);
}
