/*
 * Keeps the player's coupons in three lists (unreceived, unused, used) on a lazily created
 * singleton and refreshes them from the coupon server. Init first reports the SD card prices. The
 * report and cancel requests both call getCouponList from either callback, so a list refresh
 * follows success or failure alike. getCouponList clears the three lists once a reply decodes and
 * parses, then refills them from its data object. Each request encodes the logged-in member id
 * with its payload through Encrypt.bytesWithABC, so a user must be logged in first.
 */
package com.dalreno.sdk.coupon;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponManager {
	private static CouponManager manager;
	private List<CouponItem> unreceived = new ArrayList<CouponItem>();
	private List<CouponItem> unused = new ArrayList<CouponItem>();
	private List<CouponItem> used = new ArrayList<CouponItem>();

	/**
	 * Creates the instance on first use; every static below reaches the lists through it.
	 */
	public static CouponManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new CouponManager();
		}
		return manager;
	}

	public static void Init() {
		getInstance().getCouponItems();
	}

	public static List<CouponItem> getUnreceived() {
		return getInstance().unreceived;
	}

	/**
	 * Removes only the first item with a matching id; breaking right after the removal stops the
	 * for-each from stepping on over a changed list, which can throw
	 * ConcurrentModificationException.
	 */
	public static void removeUnreceived(CouponItem couponItem) {
		for (CouponItem item : getUnreceived()) {
			if (item.getId().equals(couponItem.getId())) {
				getInstance().unreceived.remove(item);
				break;
			}
		}
	}

	/**
	 * Drops the first unused item with a matching id, then adds the given item to used even when
	 * no match was found; any exception is caught and printed.
	 */
	public static void UseCoupon(CouponItem couponItem) {
		try {
			for (CouponItem item : getInstance().unused) {
				if (item.getId().equals(couponItem.getId())) {
					getInstance().unused.remove(item);
					break;
				}
			}
			getInstance().used.add(couponItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static List<CouponItem> getUnused() {
		// Sorts the live list in place by price, highest first, on every read; prices 5, 20, 10
		// come back as 20, 10, 5.
		Collections.sort(getInstance().unused, new Comparator<CouponItem>() {

			@Override
			public int compare(CouponItem lhs, CouponItem rhs) {
				// 按价格从高到低
				Long price1 = lhs.getPrice();
				Long price2 = rhs.getPrice();
				return price2.compareTo(price1);
			}
		});
		return getInstance().unused;
	}

	public static List<CouponItem> getUsed() {
		return getInstance().used;
	}

	/**
	 * Posts the SD card prices string for this member; the reply is decoded and parsed only so
	 * that failures get printed, and its content is not kept.
	 */
	private void getCouponItems() {
		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid(), getInstance().getSDcardPrices());

		HttpCallBackInterface callBack = new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {
				// 上报不处理结果
				try {
					new JSONObject(Encrypt.decode(response));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The refresh runs whether the report succeeds or fails.
				getCouponList();
			}

			@Override
			public void onFailure(String error) {

				getCouponList();
			}
		};

		HttpUrl.Post("http://v3.coupon-api.example/api/coupon/report", callBack, encode);
	}

	/**
	 * Posts the given coupons string to the cancel endpoint, then refreshes the lists the same way
	 * the report call does.
	 */
	public static void CouponFailure(String usingCoupons) {

		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid(), usingCoupons);

		HttpCallBackInterface callBack = new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {
				// 上报不处理结果
				try {
					new JSONObject(Encrypt.decode(response));
				} catch (Exception e) {
					e.printStackTrace();
				}

				getCouponList();
			}

			@Override
			public void onFailure(String error) {

				getCouponList();
			}
		};

		HttpUrl.Post("http://v3.coupon-api.example/api/coupon/cancel", callBack, encode);
	}

	public String getSDcardPrices() {
		return PriceUtils.getSDcardPricesToString();
	}

	/**
	 * Fetches all three lists for this game id; on a network failure the lists keep their old
	 * contents.
	 */
	public static void getCouponList() {
		String gameid = DeviceUtils.gameid;
		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid(), gameid);

		HttpCallBackInterface callBack = new HttpCallBackInterface() {

			@Override
			public void onSuccess(String response) {

				try {
					JSONObject jsonObject = new JSONObject(Encrypt.decode(response));
					// optInt yields 0 when the key is missing, so a reply without an error field
					// counts as success.
					int error = jsonObject.optInt("error");

					// The lists are emptied before the error check, so a non-zero error leaves all
					// three empty; if decoding or parsing throws first, the old contents stay.
					getUnreceived().clear();
					getUsed().clear();
					getUnused().clear();

					// If data is absent, the first optJSONArray call throws; the catch prints it
					// and the lists stay empty.
					if (error == 0) {
						// 成功
						JSONObject data = jsonObject.optJSONObject("data");

						// 未领取
						JSONArray unreceived = data.optJSONArray("unreceived");
						// optJSONArray returns null for a missing key, so the null and length
						// checks skip absent or empty arrays.
						if (!OtherUtils.isEmpty(unreceived) && unreceived.length() > 0) {

							for (int i = 0; i < unreceived.length(); i++) {
								CouponItem item = new CouponItem();
								JSONObject optJSONObject = unreceived.optJSONObject(i);
								// Each entry fills a fresh CouponItem through setData; entries are
								// added as they come, with no check for duplicates.
								item.setData(optJSONObject);
								getUnreceived().add(item);

							}
						}

						// 已使用
						JSONArray used = data.optJSONArray("used");
						if (!OtherUtils.isEmpty(used) && used.length() > 0) {

							for (int i = 0; i < used.length(); i++) {
								CouponItem item = new CouponItem();
								JSONObject optJSONObject = used.optJSONObject(i);
								item.setData(optJSONObject);
								getUsed().add(item);

							}
						}

						// 未使用
						JSONArray unused = data.optJSONArray("unused");
						if (!OtherUtils.isEmpty(unused) && unused.length() > 0) {

							for (int i = 0; i < unused.length(); i++) {
								CouponItem item = new CouponItem();
								JSONObject optJSONObject = unused.optJSONObject(i);
								item.setData(optJSONObject);
								getUnused().add(item);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {

			}
		};

		HttpUrl.Post("http://v3.coupon-api.example/api/coupon/lists", callBack, encode);
	}
}
