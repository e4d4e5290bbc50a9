package com.dalreno.sdk.coupon;

import org.json.JSONObject;

/** A coupon: it takes its price off an order of at least its max price (both in 元). */
public class CouponItem {
	private String id;
	private long price, maxPrice;
	private boolean canUse;

	public void setData(JSONObject data) {
		id = data.optString("id");
		price = data.optLong("price");
		maxPrice = data.optLong("max_price");
	}

	public String getId() {
		return id;
	}

	public long getPrice() {
		return price;
	}

	public long getMaxPrice() {
		return maxPrice;
	}

	public boolean isCanUse() {
		return canUse;
	}

	public void setCanUse(boolean canUse) {
		this.canUse = canUse;
	}
}
