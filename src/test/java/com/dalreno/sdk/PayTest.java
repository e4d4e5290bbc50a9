/*
 * Drives the coupon pay screen from the demo's Pay button. IpaynowPlugin answers unpaid by
 * default, so a payment ends in PayCancel until the server is told the order is paid; the screen
 * learns this on resume. A coin payment gets the server's error and so ends in PayFailure. Without
 * a sign-in, nothing opens.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.dalreno.sdk.pay.PayCouponActivity;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkBase {
	@Test
	public void toPayGivesPayCancelUnpaidAndPaySuccessOnceTheServerHasItPaid() throws Exception {
		signIn("alice");
		ActivityController<PayCouponActivity> screen = openPayScreen();
		assertEquals("10.00元", text(screen, R.id.per_price));
		assertEquals("10.00元", text(screen, R.id.need_price));
		assertEquals("(余额:0币)", text(screen, R.id.vqs_vqspay_coin_tv));
		assertEquals("无VIP折扣", text(screen, R.id.vip_info));
		assertTrue(text(screen, R.id.vqs_pay_activity_service_tv).contains("客服QQ1：800012345   客服QQ2：800067890"));
		click(screen.get().findViewById(R.id.to_pay));
		await(() -> ShadowToast.showedToast("PayCancel"));
		// Resuming makes the screen ask the server about the order, which is still unpaid here.
		// settle lets that answer land before the test checks that no PaySuccess came.
		screen.pause().resume();
		settle();
		assertTrue(!ShadowToast.showedToast("PaySuccess"));
		server.pay("1");
		screen.pause().resume();
		await(() -> ShadowToast.showedToast("PaySuccess"));
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void thePluginPayingGivesPaySuccess() throws InterruptedException {
		signIn("alice");
		ActivityController<PayCouponActivity> screen = openPayScreen();
		IpaynowPlugin.respCode = "00";
		try {
			click(screen.get().findViewById(R.id.vqs_vqspay_wx_rl));
			click(screen.get().findViewById(R.id.to_pay));
			await(() -> ShadowToast.showedToast("PaySuccess"));
		} finally {
			// respCode is static and shared between tests, so it is put back even if the wait
			// fails.
			IpaynowPlugin.respCode = "02";
		}
		// Index 9 of the order's values is the pay style, the value the server compares with "0"
		// for coins.
		assertEquals(VqsManager.PAY_STYLE_WX, server.orders.get("1").optJSONArray("args").optString(9));
	}

	@Test
	public void coinsGivePayFailure() throws InterruptedException {
		signIn("vipuser");
		record();
		ActivityController<PayCouponActivity> screen = openPayScreen();
		assertEquals("VIP折扣：8折", text(screen, R.id.vip_info));
		click(screen.get().findViewById(R.id.vqs_coin_rl));
		// 8折 takes the 10.00元 price to 8.00元, which this screen shows as 800币.
		assertEquals("800币", text(screen, R.id.need_price));
		click(screen.get().findViewById(R.id.to_pay));
		await(() -> !calls.isEmpty());
		assertEquals("PayFailure failure", calls.get(0));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("余额不足"));
	}

	@Test
	public void nobodySignedInOpensNothing() {
		record();
		press("Pay");
		assertEquals("PayFailure 请先登录", calls.get(0));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
