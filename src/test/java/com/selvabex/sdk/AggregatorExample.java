/*
 * Plays both sides of the aggregator around KSDK in one run. It sets up the game's activity and
 * params and starts KSDK with the permissions granted, then runs a sign-in, role data, a payment,
 * a logout and two back presses, printing what the aggregator hears. It starts and stops its own
 * server because it does not extend SdkBase.
 */
package com.selvabex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.dalreno.sdk.SdkBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.SdkServer;

/**
 * The example (README): the aggregator's and the game's part around KSDK, with the stand-in server.
 * It prints what the aggregator received.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatorExample {
	@Test
	public void run() throws Exception {
		SdkServer server = new SdkServer();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		SDKParams params = new SDKParams();
		params.put("GAME_NAME", "Demo Game");
		YFYSDK aggregator = YFYSDK.getInstance();
		aggregator.init(game, params);
		KSDK ksdk = KSDK.getInstance();
		ksdk.initSDK(game);
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		aggregator.onCreate();

		ksdk.login();
		SdkBase.typeLogin("player1", "secret");
		// Two reports are expected: the init result from onCreate and then the login result.
		SdkBase.await(() -> aggregator.received.size() == 2);

		ksdk.submitExtraData(new UserExtraData(2, "role-1", "Hero", "Mage", "12", "Guild", 300, "3", "S1"));
		ksdk.pay(new PayParams("{\"price\": \"600\", \"product_name\": \"60 gems\", \"order_id\": \"g-1\", \"ext\": \"x\"}"));
		System.out.println("pay screen opened: " + shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		ksdk.logout();
		aggregator.onBackPressed();
		// The first press only shows a toast; the second one finishes the game's activity.
		aggregator.onBackPressed();
		System.out.println("game activity finished: " + game.isFinishing());
		server.stop();
	}
}
