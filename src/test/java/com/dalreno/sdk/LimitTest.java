/*
 * Checks the per-payment limit on the pay screen for the limited account "young": 2100 fen is
 * refused with a dialog and no order is sent, while 2000 fen goes on to exactly one order. Each
 * test first waits until the screen has the account's limits, and only then presses pay.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.dalreno.sdk.pay.PayCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LimitTest extends SdkBase {
	/** The pay screen for money (fen) of the limited account, once its limits are in. */
	private PayCouponActivity payAsLimitedAccount(String money) throws InterruptedException {
		signIn("young");
		VqsManager.getInstance().Pay(money, "产品名称", "order-1", "ext");
		// Under Robolectric, Pay only records the intent it starts, so the screen is built from
		// that intent by hand.
		ActivityController<PayCouponActivity> screen = Robolectric.buildActivity(PayCouponActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		await(() -> server.requests.contains("/api/pay/limit"));
		// The server logs a path before it answers, so the wait above only proves the request was
		// sent; settle lets the answer reach the screen.
		settle();
		return screen.get();
	}

	@Test
	public void payingOverTheLimitShowsTheDialogAndOrdersNothing_asDoesTheLimitIcon() throws InterruptedException {
		PayCouponActivity screen = payAsLimitedAccount("2100");
		click(screen.findViewById(R.id.to_pay));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("超出支付限额", ((TextView) dialog.findViewById(R.id.xe_title)).getText().toString());
		// An order would be sent asynchronously, so the check waits first instead of passing too
		// early on a list that is still empty.
		settle();
		assertTrue(server.orders.isEmpty());
		click(screen.findViewById(R.id.xe_icon));
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("限额提醒", ((TextView) dialog.findViewById(R.id.xe_title)).getText().toString());
		click(dialog.findViewById(R.id.close_btn));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void payingUnderTheLimitGoesOnToThePayment() throws InterruptedException {
		PayCouponActivity screen = payAsLimitedAccount("2000");
		click(screen.findViewById(R.id.to_pay));
		await(() -> server.orders.size() == 1);
	}
}
