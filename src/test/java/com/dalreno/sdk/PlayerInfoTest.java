/*
 * Checks that the player info sent by the demo's sign-in can be read back through getGameInfo. It
 * also checks that, when no info was sent, onFailure gets the server's message.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;

import com.dalreno.sdk.http.PlayerCallBackInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PlayerInfoTest extends SdkBase {
	private final List<String> info = new ArrayList<>();

	private void getGameInfo() throws InterruptedException {
		VqsManager.getInstance().getGameInfo(new PlayerCallBackInterface() {
			@Override
			public void onSuccess(String playerid, String nickname, String profession, String lvl, String gang,
					String diamonds, String viplvl, String gamename, String servicename) {
				info.add(String.join(",", playerid, nickname, profession, lvl, gang, diamonds, viplvl, gamename, servicename));
			}

			@Override
			public void onFailure(String error) {
				info.add("onFailure " + error);
			}
		});
		await(() -> !info.isEmpty());
	}

	@Test
	public void theDemosSignInSendsItsPlayerInfoAndGetGameInfoGivesItBack() throws InterruptedException {
		signIn("alice");
		await(() -> server.requests.contains("/player/set"));
		getGameInfo();
		// The server keeps the nine values that follow the memberid; the ninth, servicename, comes
		// back empty here.
		assertEquals("playerid,nickname,profession,lvl,gang,diamonds,viplvl,gamename,", info.get(0));
	}

	@Test
	public void nothingKeptReachesOnFailure() throws InterruptedException {
		// The recording listeners replace the demo's, so nothing sends player info before the
		// query and the server has no player list to return.
		record();
		signIn("alice");
		getGameInfo();
		assertEquals("onFailure 暂无玩家信息", info.get(0));
	}
}
