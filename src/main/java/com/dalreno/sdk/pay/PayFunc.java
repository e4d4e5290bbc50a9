package com.dalreno.sdk.pay;

import android.app.Activity;

import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.Encrypt;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import org.json.JSONException;
import org.json.JSONObject;

/** Orders a payment on the server and pays it with coins or through the payment plugin. */
public class PayFunc {
	// the order last handed to the payment plugin and not yet reported paid, with its screen
	private static Activity waitingActivity;
	private static String waitingOrder;
	private static CouponItem waitingCoupon;

	public static void goToPay(Activity activity, ReceivePayResult receiver, String name, String money,
			String payMoney, String discount, String mode, String gameOrder, String type,
			String customparameter, String payStyle) {
		goToPay(activity, receiver, name, money, payMoney, discount, mode, gameOrder, type, customparameter,
				payStyle, null);
	}

	/**
	 * Amounts in fen. Pay style "0" pays with coins: the server's answer says whether it paid. The
	 * others go to the payment plugin. The result reaches receiver, "01" on an error answer or a
	 * failed request.
	 */
	public static void goToPay(final Activity activity, final ReceivePayResult receiver, String name,
			String money, String payMoney, String discount, String mode, String gameOrder, String type,
			String customparameter, final String payStyle, final CouponItem coupon) {
		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid(), name,
				money, payMoney, discount, mode, gameOrder, type, customparameter, payStyle,
				coupon == null ? null : coupon.getId());
		HttpUrl.PostData("https://v3.paysdk.example/api/pay/order", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				if ("0".equals(payStyle)) {
					report(receiver, coupon, new ResponseParams("00", "", "paid"));
					return;
				}
				try {
					JSONObject order = new JSONObject(result);
					waitingActivity = activity;
					waitingOrder = order.getString("order_id");
					waitingCoupon = coupon;
					IpaynowPlugin.pay(order.getString("pay_info"), new ReceivePayResult() {
						@Override
						public void onIpaynowTransResult(ResponseParams responseParams) {
							report(receiver, coupon, responseParams);
						}
					});
				} catch (JSONException e) {
					onFailure(e.toString());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				report(receiver, coupon, new ResponseParams("01", "", errorMsg));
			}
		}, encode);
	}

	/** Asks the server whether the order that activity handed to the plugin is paid; reports it once if so. */
	public static void QueryPayState(final Activity activity) {
		if (activity != waitingActivity || waitingOrder == null) {
			return;
		}
		final String order = waitingOrder;
		HttpUrl.PostData("https://v3.paysdk.example/api/pay/query", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					if (new JSONObject(result).optInt("status") == 1 && order.equals(waitingOrder)) {
						report((ReceivePayResult) activity, waitingCoupon, new ResponseParams("00", "", "paid"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		}, Encrypt.bytesWithABC(order));
	}

	/** A paid order's coupon is used, an unpaid one's given back; a paid order waits no more. */
	private static void report(ReceivePayResult receiver, CouponItem coupon, ResponseParams responseParams) {
		boolean paid = "00".equals(responseParams.respCode);
		if (paid) {
			waitingOrder = null;
		}
		if (coupon != null) {
			if (paid) {
				CouponManager.UseCoupon(coupon);
			} else {
				CouponManager.CouponFailure(coupon.getId());
			}
		}
		receiver.onIpaynowTransResult(responseParams);
	}

	/** Limits of the signed-in account as JSON text: today_remain and danci_limit, in 元. */
	public static void IsXianE(HttpCallBackInterface callBack) {
		HttpUrl.PostData("https://v3.paysdk.example/api/pay/limit", callBack,
				Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid()));
	}
}
