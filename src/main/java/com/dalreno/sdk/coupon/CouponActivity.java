/*
 * Lists the signed-in user's unclaimed coupons with a claim control on each. A claim posts the
 * member id and coupon id; on success the coupon leaves CouponManager's unclaimed list and the
 * list is redrawn, while on failure the server's message is shown as a toast.
 */
package com.dalreno.sdk.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.ViewUtils;

/** The unclaimed coupons, each with its claim control. */
public class CouponActivity extends Activity {
	private LinearLayout coupon_lay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils.getLayout(this, "vqs_coupon_activity"));
		coupon_lay = (LinearLayout) ViewUtils.find(this, "id", "coupon_lay");
		showCoupons();
	}

	/**
	 * Clears and rebuilds every row, so redrawing after a claim drops the claimed coupon. For
	 * example, price 5 with max price 10 reads "省5元:满10优惠".
	 */
	private void showCoupons() {
		coupon_lay.removeAllViews();
		for (final CouponItem item : CouponManager.getUnreceived()) {
			View v = View.inflate(this, ViewUtils.getLayout(this, "vqs_coupon_item"), null);
			((TextView) ViewUtils.find(v, "id", "coupon_describe"))
					.setText("省" + item.getPrice() + "元:满" + item.getMaxPrice() + "优惠");
			ViewUtils.find(v, "id", "coupon_receive_tv").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					receive(item);
				}
			});
			coupon_lay.addView(v);
		}
	}

	private void receive(final CouponItem item) {
		// This needs a signed-in user, because the member id is read without any check.
		byte[] encode = Encrypt.bytesWithABC(LoginManager.getInstance().getUserInfo().getMemberid(), item.getId());
		HttpUrl.PostData("http://v3.coupon-api.example/api/coupon/receive", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				// The coupon is removed before the redraw, because showCoupons builds its rows
				// from getUnreceived.
				CouponManager.removeUnreceived(item);
				showCoupons();
				CouponManager.getCouponList();
			}

			@Override
			public void onFailure(String errorMsg) {
				// The toast shows the server's msg, for example the refusal of a coupon that was
				// already claimed.
				Toast.makeText(CouponActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}, encode);
	}
}
