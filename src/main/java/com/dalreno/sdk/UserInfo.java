package com.dalreno.sdk;

import java.math.BigDecimal;

import org.json.JSONObject;

/** The signed-in user, as the sign-in answer gives it. */
public class UserInfo {
	private String memberid, username, token, sign, time, isadult, usercoin;
	private double vipDiscount;
	private Limit limit = new Limit();

	public UserInfo(JSONObject data) {
		memberid = data.optString("memberid");
		username = data.optString("username");
		token = data.optString("token");
		sign = data.optString("sign");
		time = data.optString("time");
		isadult = data.optString("isadult");
		usercoin = data.optString("usercoin");
		vipDiscount = data.optDouble("vip_discount", 1);
		limit.limit_status = data.optInt("limit_status");
		limit.limit_type = data.optInt("limit_type");
	}

	public String getMemberid() {
		return memberid;
	}

	public String getUsername() {
		return username;
	}

	public String getToken() {
		return token;
	}

	public String getSign() {
		return sign;
	}

	public String getTime() {
		return time;
	}

	public String getIsadult() {
		return isadult;
	}

	public String getUsercoin() {
		return usercoin;
	}

	/** The price factor of the user's VIP discount: 0.9 takes a tenth off, 1 none. */
	public double getVipDiscount() {
		return vipDiscount;
	}

	/** The text of a VIP discount: 0.9 as 9折, 1 as none. */
	public static String getVipDiscount(double discount) {
		if (discount < 1) {
			return "VIP折扣：" + BigDecimal.valueOf(discount).multiply(BigDecimal.TEN).stripTrailingZeros().toPlainString() + "折";
		}
		return "无VIP折扣";
	}

	public Limit getLimit() {
		return limit;
	}

	/** The pay limit of an account under age: status 1 limits it, by the rules its type names. */
	public static class Limit {
		private int limit_status, limit_type;

		public int getLimit_status() {
			return limit_status;
		}

		public int getLimit_type() {
			return limit_type;
		}
	}
}
