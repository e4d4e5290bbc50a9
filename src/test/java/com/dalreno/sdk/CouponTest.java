/*
 * Covers the coupon flows against the test server: claiming from CouponActivity, using a claimed
 * coupon on the pay screen, and choosing one in ChooseCouponAdapter.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.sdk.coupon.ChooseCouponAdapter;
import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.pay.PayCouponActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends SdkBase {
	/**
	 * Returns the claim control in the given row of the coupon list, as it stands when called.
	 */
	private static View claimControl(CouponActivity coupons, int row) {
		return ((ViewGroup) coupons.findViewById(R.id.coupon_lay)).getChildAt(row).findViewById(R.id.coupon_receive_tv);
	}

	@Test
	public void claimingMovesCouponsToUnusedSortedHighestFirst_aClaimedOneIsRefused() throws InterruptedException {
		signIn("alice");
		assertEquals(3, CouponManager.getUnreceived().size());
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// This view is kept after its row is redrawn away, so the second click on it below claims
		// the same coupon again.
		View first = claimControl(coupons, 0);
		click(first);
		await(() -> CouponManager.getUnused().size() == 1);
		click(first);
		// Claiming the coupon a second time is refused by the server, and CouponActivity shows
		// that message as a toast.
		await(() -> "优惠券不可领取".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again each time, because every successful claim rebuilds the list.
		click(claimControl(coupons, 0));
		await(() -> CouponManager.getUnused().size() == 2);
		click(claimControl(coupons, 0));
		await(() -> CouponManager.getUnused().size() == 3);
		assertEquals(0, ((ViewGroup) coupons.findViewById(R.id.coupon_lay)).getChildCount());
		assertTrue(CouponManager.getUnreceived().isEmpty());
		long[] prices = CouponManager.getUnused().stream().mapToLong(CouponItem::getPrice).toArray();
		// Once the three coupons are claimed, the unused list is expected in descending price
		// order.
		assertEquals("[20, 5, 1]", Arrays.toString(prices));
	}

	@Test
	public void aCouponClaimedFromThePayScreenLowersTheAmountUntilUnchosen() throws Exception {
		signIn("alice");
		ActivityController<PayCouponActivity> screen = openPayScreen();
		// Before anything is claimed, the pay screen reports that there are no coupons.
		assertEquals("暂无优惠券", text(screen, R.id.coupon_describe_right));
		click(screen.get().findViewById(R.id.coupon_select_rl));
		CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		click(claimControl(coupons, 0));
		await(() -> CouponManager.getUnused().size() == 1);
		// Pausing and resuming the pay screen makes it pick up the claimed coupon: 10.00 minus the
		// 5 元 coupon leaves 5.00元.
		screen.pause().resume();
		assertEquals("-￥5.00", text(screen, R.id.coupon_describe_left));
		assertEquals("5.00元", text(screen, R.id.need_price));

		click(screen.get().findViewById(R.id.coupon_select_rl));
		LinearLayout row = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.choose_coupon_lay)).getChildAt(0);
		// The second child of the chooser row toggles the coupon: the first click unchooses it
		// (10.00元) and the second chooses it again (5.00元).
		click(row.getChildAt(1));
		assertEquals("10.00元", text(screen, R.id.need_price));
		click(row.getChildAt(1));
		assertEquals("5.00元", text(screen, R.id.need_price));
		click(screen.get().findViewById(R.id.to_pay));
		await(() -> ShadowToast.showedToast("PayCancel"));
		// In PayFunc's request body, value 3 is the amount to pay in fen, so 5.00元 is "500". Value
		// 10 is the coupon id.
		assertEquals("500", server.orders.get("1").getJSONArray("args").getString(3));
		assertEquals("c5", server.orders.get("1").getJSONArray("args").getString(10));
	}

	@Test
	public void chooseCouponAdapterCallsBackAUsableCouponAndRefusesAnUnusableOne() throws Exception {
		CouponItem usable = new CouponItem(), unusable = new CouponItem();
		// With price 5 and max price 10, the row text reads "省5元:满10优惠".
		usable.setData(new JSONObject("{\"id\": \"a\", \"price\": 5, \"max_price\": 10}"));
		usable.setCanUse(true);
		// setCanUse is never called here, so this coupon keeps canUse false.
		unusable.setData(new JSONObject("{\"id\": \"b\", \"price\": 20, \"max_price\": 100}"));
		ChooseCouponAdapter adapter = new ChooseCouponAdapter(main, Arrays.asList(usable, unusable));
		CouponItem[] chosen = new CouponItem[1];
		adapter.setCallBack(item -> chosen[0] = item);
		View row = adapter.getView(0, null, new LinearLayout(main));
		assertEquals("省5元:满10优惠", ((TextView) row.findViewById(R.id.coupon_describe)).getText().toString());
		click(row.findViewById(R.id.coupon_choose_iv));
		assertSame(usable, chosen[0]);
		click(adapter.getView(1, null, new LinearLayout(main)).findViewById(R.id.coupon_choose_iv));
		// An unusable coupon gets a toast and no callback, so the earlier choice stays in place.
		assertEquals("此券不可用", ShadowToast.getTextOfLatestToast());
		assertSame(usable, chosen[0]);
	}
}
