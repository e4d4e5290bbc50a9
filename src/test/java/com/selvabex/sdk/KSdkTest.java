/*
 * Tests KSDK as the aggregator sees it: each report lands in YFYSDK's received list, with index 0
 * holding the init result from onCreate and index 1 the answer to the call under test. JUnit runs
 * SdkBase's @Before first, so the server and the demo are fresh before the game is set up.
 */
package com.selvabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dalreno.sdk.SdkBase;
import com.dalreno.sdk.login.LoginManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KSdkTest extends SdkBase {
	private Activity game;
	private final YFYSDK aggregator = YFYSDK.getInstance();

	/** The aggregator's part: the game's activity, its params, KSDK started, permissions granted. */
	@Before
	public void startGame() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		SDKParams params = new SDKParams();
		params.put("GAME_NAME", "Demo Game");
		aggregator.init(game, params);
		// YFYSDK is a singleton, so its list is cleared to drop anything earlier tests left in it.
		aggregator.received.clear();
		KSDK.getInstance().initSDK(game);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		aggregator.onCreate();
	}

	@Test
	public void onCreateWithThePermissionsGrantedReports53() {
		assertEquals("onResult 53 初始化成功", aggregator.received.get(0));
	}

	@Test
	public void aSignInReportsItsJson() throws Exception {
		KSDK.getInstance().login();
		typeLogin("alice", "secret");
		await(() -> aggregator.received.size() == 2);
		// The report is "onLoginResult " followed by JSON, so the prefix is cut off before
		// parsing.
		JSONObject result = new JSONObject(aggregator.received.get(1).substring("onLoginResult ".length()));
		assertEquals(LoginManager.getInstance().getUserInfo().getTime(), result.getString("logintime"));
	}

	@Test
	public void payWithJsonThatDoesNotParseReports11() {
		KSDK.getInstance().pay(new PayParams("{not json"));
		// This is code 11 with an empty message; the trailing space comes from onResult joining
		// code and message with a space.
		assertEquals("onResult 11 ", aggregator.received.get(1));
	}

	@Test
	public void logoutReportsOnLogout() {
		KSDK.getInstance().logout();
		assertEquals("onLogout", aggregator.received.get(1));
	}

	@Test
	public void oneBackPressShowsTheToastAndASecondFinishes() {
		aggregator.onBackPressed();
		assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
		assertFalse(game.isFinishing());
		aggregator.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
