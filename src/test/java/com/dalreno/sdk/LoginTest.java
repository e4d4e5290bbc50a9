/*
 * Covers the login dialog against a fresh server for each test. A first sign-in creates the
 * account and reaches the listener, and a blank field is caught before any request is sent. A
 * second sign-in with another password is refused, and logout clears the user.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.UserLogin;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkBase {
	@Test
	public void signInReachesLoginSuccessSavesTheAccountPrivatelyAndTheNextLoginShowsIt() throws InterruptedException {
		record();
		// The first account on a fresh server gets memberid 10001, because the server numbers
		// accounts from 10001 plus the count it already holds.
		signIn("alice");
		UserInfo user = LoginManager.getInstance().getUserInfo();
		assertEquals("10001", user.getMemberid());
		assertFalse(user.getToken().isEmpty() || user.getSign().isEmpty() || user.getTime().isEmpty());
		// The last field is isadult, which the server sends as 1 when the seed gives the account
		// no value.
		assertEquals("LoginSuccess 10001," + user.getToken() + "," + user.getSign() + "," + user.getTime() + ",1", calls.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("alice", UserLogin.getUserInfo(main)[0]);
		assertTrue(new File(main.getFilesDir(), "vqs_temporary/info.txt").exists());
		press("Login");
		assertEquals("alice", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.vqs_login_account)).getText().toString());
	}

	@Test
	public void anEmptyFieldSendsNothing() throws InterruptedException {
		press("Login");
		Dialog dialog = typeLogin("alice", "");
		settle();
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void aWrongPasswordReachesLoginFailure() throws InterruptedException {
		signIn("alice");
		// Recording starts after the first sign-in, so the first call recorded is the refused one.
		record();
		press("Login");
		Dialog dialog = typeLogin("alice", "wrong");
		await(() -> !calls.isEmpty());
		assertEquals("LoginFailure 密码错误", calls.get(0));
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void logoutReachesTheListenerAndForgetsTheUser() throws InterruptedException {
		signIn("alice");
		record();
		press("Logout");
		assertEquals("LogOut logout", calls.get(0));
		assertNull(LoginManager.getInstance().getUserInfo());
	}
}
