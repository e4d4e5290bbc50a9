/*
 * The answer to VqsManager.getGameInfo: the nine player values in the same order setGameInfo sends
 * them, or an error message.
 */
package com.dalreno.sdk.http;

public interface PlayerCallBackInterface {
	void onSuccess(String playerid, String nickname, String profession, String lvl, String gang,
			String diamonds, String viplvl, String gamename, String servicename);

	void onFailure(String info);
}
