/*
 * Entry point for the game: init stores the activity, listeners and game id, and every later call
 * relies on them. login shows a dialog and signs in through LoginManager, which then holds the
 * signed-in user. Pay, setGameInfo and getGameInfo all read that user and stop early when nobody
 * is signed in. Each result reaches the game through the listeners or callbacks it supplied.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.http.PlayerCallBackInterface;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.dalreno.sdk.utils.ChannelUtil;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.sdk.utils.DialogUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.UserLogin;
import com.dalreno.sdk.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;

/** The SDK's entry for a game: login, logout, pay and player info. */
public class VqsManager {
	/**
	 * Pay-style values. PayFunc.goToPay treats only "0" as a coin payment, so both of these go to
	 * the payment plugin.
	 */
	public static final String PAY_STYLE_ZFB = "1";
	public static final String PAY_STYLE_WX = "2";
	/**
	 * Created by the first getInstance call; every later call returns the same object, together
	 * with the activity and listeners that init stored on it.
	 */
	private static VqsManager manager;
	private Activity activity;
	private LoginListener loginListener;
	private PayListener payListener;
	private LogOutListener logOutListener;
	/**
	 * Kept in a field so that the request callback can dismiss the dialog, and onDestroy can too.
	 */
	private Dialog loginDialog;

	public static VqsManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new VqsManager();
		}
		return manager;
	}

	public void init(Activity activity, LoginListener loginListener, PayListener payListener) {
		this.activity = activity;
		this.loginListener = loginListener;
		this.payListener = payListener;
		// A missing VQS_GAMEID meta-data entry leaves the game id as "", and login sends that
		// value as the third request value.
		DeviceUtils.gameid = ChannelUtil.getMetaData(activity, "VQS_GAMEID", "");
	}

	public void setLogOutListerner(LogOutListener logOutListener) {
		this.logOutListener = logOutListener;
	}

	public PayListener getPayListener() {
		return payListener;
	}

	/** Shows the login dialog, with the saved account filled in. */
	public void login() {
		View view = View.inflate(activity, ViewUtils.getLayout(activity, "vqs_login_dialog"), null);
		final EditText account = (EditText) ViewUtils.find(view, "id", "vqs_login_account");
		final EditText password = (EditText) ViewUtils.find(view, "id", "vqs_login_password");
		// When an account was saved by an earlier login, only its first value is filled in; the
		// password field always starts empty.
		String[] saved = UserLogin.getUserInfo(activity);
		if (saved != null) {
			account.setText(saved[0]);
		}
		loginDialog = DialogUtils.build(activity, view, true);
		ViewUtils.find(view, "id", "vqs_login_btn").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed, but the password is sent exactly as typed.
				String name = account.getText().toString().trim();
				String pwd = password.getText().toString();
				// Blank input is refused locally with a toast, and no request is made.
				if (OtherUtils.isEmpty(name) || OtherUtils.isEmpty(pwd)) {
					Toast.makeText(activity, "请输入账号和密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// LoginManager stores the user, saves the account and loads coupons before
				// onSuccess runs, so getUserInfo below already returns the new user.
				LoginManager.getInstance().login(activity, name, pwd, new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						loginDialog.dismiss();
						UserInfo user = LoginManager.getInstance().getUserInfo();
						loginListener.LoginSuccess(user.getMemberid(), user.getToken(), user.getSign(),
								user.getTime(), user.getIsadult());
					}

					@Override
					public void onFailure(String errorMsg) {
						// Failures are shown to the player and also passed to the game, carrying
						// the server's msg or the request error text.
						Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
						loginListener.LoginFailure(errorMsg);
					}
				});
			}
		});
		loginDialog.show();
	}

	public void LogOut() {
		// The user is cleared before the game is told, so any call the listener makes afterwards
		// sees nobody signed in.
		LoginManager.getInstance().logOut();
		logOutListener.LogOut("logout");
	}

	/** Opens the pay screen for money (in fen); with nobody signed in, PayFailure instead. */
	public void Pay(String money, String productName, String gameOrder, String customparameter) {
		// Coin and plugin payments both need the member id, so an order is only ever started for a
		// signed-in user.
		if (LoginManager.getInstance().getUserInfo() == null) {
			Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
			payListener.PayFailure("请先登录");
			return;
		}
		Intent intent = new Intent(activity, PayCouponActivity.class);
		// The amount travels as text in fen, for example "1000" for 10 元, and the pay screen reads
		// it under these keys.
		intent.putExtra("money", money);
		intent.putExtra("paygameorder", gameOrder);
		intent.putExtra("customparameter", customparameter);
		activity.startActivity(intent);
	}

	/** Sends the player's in-game info; with nobody signed in, nothing. */
	public void setGameInfo(String playerid, String nickname, String profession, String lvl, String gang,
			String diamonds, String viplvl, String gamename, String servicename) {
		UserInfo user = LoginManager.getInstance().getUserInfo();
		if (user == null) {
			return;
		}
		// The body puts the member id first, then the nine player values in the parameter order;
		// getGameInfo expects them back in that same order.
		HttpUrl.Post("http://v3.sdk-host.example/player/set", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		}, Encrypt.bytesWithABC(user.getMemberid(), playerid, nickname, profession, lvl, gang, diamonds,
				viplvl, gamename, servicename));
	}

	/** Reads back the player's info last sent. */
	public void getGameInfo(final PlayerCallBackInterface callBack) {
		UserInfo user = LoginManager.getInstance().getUserInfo();
		if (user == null) {
			callBack.onFailure("请先登录");
			return;
		}
		HttpUrl.PostData("http://v3.sdk-host.example/player/get", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					// The answer must be a JSON array of at least nine strings; a shorter array or
					// any non-array text throws JSONException and ends up in onFailure.
					JSONArray info = new JSONArray(result);
					callBack.onSuccess(info.getString(0), info.getString(1), info.getString(2),
							info.getString(3), info.getString(4), info.getString(5), info.getString(6),
							info.getString(7), info.getString(8));
				} catch (JSONException e) {
					callBack.onFailure(e.toString());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				callBack.onFailure(errorMsg);
			}
		}, Encrypt.bytesWithABC(user.getMemberid()));
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		// A login dialog that is still showing is closed, so it does not outlive the activity it
		// belongs to.
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
	}
}
