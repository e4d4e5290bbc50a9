package com.dalreno.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.pay.PayCouponActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.SdkServer;

/** The stand-in server and the demo's MainActivity for each test; nobody signed in at the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkBase {
	protected SdkServer server;
	protected MainActivity main;
	/** What the listeners that record() puts in place were called with. */
	protected final List<String> calls = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new SdkServer();
		LoginManager.getInstance().logOut();
		CouponManager.getUnreceived().clear();
		CouponManager.getUnused().clear();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper while the requests go on, until done holds. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("timed out", i < 1000);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets requests that may have started end, for checks that something did not happen. */
	protected static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Presses the demo's button with that word. */
	protected void press(String word) {
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(word)) {
				buttons.getChildAt(i).performClick();
			}
		}
	}

	/** Types into the login dialog last shown and presses its login button. */
	public static Dialog typeLogin(String account, String password) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.vqs_login_account)).setText(account);
		((EditText) dialog.findViewById(R.id.vqs_login_password)).setText(password);
		dialog.findViewById(R.id.vqs_login_btn).performClick();
		return dialog;
	}

	/** Signs in by the demo's Login button and waits for the coupon lists. */
	protected void signIn(String account) throws InterruptedException {
		press("Login");
		typeLogin(account, "secret");
		await(() -> CouponManager.getUnreceived().size() + CouponManager.getUnused().size() > 0);
	}

	/** The pay screen that the demo's Pay button opens, once its service text is in. */
	protected ActivityController<PayCouponActivity> openPayScreen() throws InterruptedException {
		press("Pay");
		ActivityController<PayCouponActivity> screen = Robolectric.buildActivity(PayCouponActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		TextView service = screen.get().findViewById(R.id.vqs_pay_activity_service_tv);
		await(() -> service.getText().length() > 0);
		return screen;
	}

	protected static String text(ActivityController<?> screen, int id) {
		return ((TextView) screen.get().findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts listeners in place that record each call in calls, as "Name argument". */
	protected void record() {
		Recorder recorder = new Recorder();
		VqsManager.getInstance().init(main, recorder, recorder);
		VqsManager.getInstance().setLogOutListerner(recorder);
	}

	private class Recorder implements LoginListener, PayListener, LogOutListener {
		@Override
		public void LoginSuccess(String memberId, String token, String sign, String time, String isadult) {
			calls.add("LoginSuccess " + String.join(",", memberId, token, sign, time, isadult));
		}

		@Override
		public void LoginFailure(String error) {
			calls.add("LoginFailure " + error);
		}

		@Override
		public void PaySuccess(String info) {
			calls.add("PaySuccess " + info);
		}

		@Override
		public void PayCancel(String info) {
			calls.add("PayCancel " + info);
		}

		@Override
		public void PayFailure(String info) {
			calls.add("PayFailure " + info);
		}

		@Override
		public void LogOut(String info) {
			calls.add("LogOut " + info);
		}
	}
}
