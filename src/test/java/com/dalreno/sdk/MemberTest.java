/*
 * Opens the VIP card screen directly and checks its account line, the default selection, and the
 * switch of selection on a tap. It also checks the order that paying for the tapped card sends.
 * That payment ends in PayCancel because IpaynowPlugin answers respCode "02", unpaid, unless a
 * test sets it.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalreno.sdk.pay.PayMemberActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MemberTest extends SdkBase {
	private PayMemberActivity openCards() throws InterruptedException {
		PayMemberActivity screen = Robolectric.buildActivity(PayMemberActivity.class).setup().get();
		GridView cards = screen.findViewById(R.id.pay_member_gridview);
		// The two cards come from the server's answer, so this count shows that the answer has
		// been applied.
		await(() -> cards.getAdapter().getCount() == 2);
		return screen;
	}

	/**
	 * Reads, through Robolectric's shadow, which drawable resource the background was inflated
	 * from.
	 */
	private static int background(View card) {
		return shadowOf(card.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheCardsFirstSelectedAndPaysForTheSecondTapped() throws Exception {
		signIn("alice");
		record();
		PayMemberActivity screen = openCards();
		assertEquals("账号:alice", ((TextView) screen.findViewById(R.id.vqs_member_userid_tv)).getText().toString());
		assertEquals("暂未开通", ((TextView) screen.findViewById(R.id.vqs_user_member_tv)).getText().toString());
		GridView grid = screen.findViewById(R.id.pay_member_gridview);
		View first = grid.getAdapter().getView(0, null, grid), second = grid.getAdapter().getView(1, null, grid);
		assertEquals("¥15", ((TextView) first.findViewById(R.id.vqs_paymember_item_price)).getText().toString());
		assertEquals(R.drawable.vqs_vqspay_item_clicked_bg, background(first));
		assertEquals(R.drawable.vqs_vqspay_item_unclick_bg, background(second));
		// The item view's own click listener changes the selection, and a fresh getView then shows
		// the adapter's new state.
		click(second);
		assertEquals(R.drawable.vqs_vqspay_item_clicked_bg, background(grid.getAdapter().getView(1, null, grid)));
		click(screen.findViewById(R.id.vqs_memberpay_topay_tv));
		await(() -> !calls.isEmpty());
		assertEquals("PayCancel cancel", calls.get(0));
		// Index 3 of the order's values is the amount, the same value the server puts into
		// pay_info.
		assertEquals("12800", server.orders.get("1").getJSONArray("args").getString(3));
	}

	@Test
	public void aMemberWhoseExpiryHasPassedShowsExpired() throws InterruptedException {
		signIn("vipuser");
		PayMemberActivity screen = openCards();
		assertEquals("已过期", ((TextView) screen.findViewById(R.id.vqs_user_member_tv)).getText().toString());
	}
}
