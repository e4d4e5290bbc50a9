/*
 * Demo activity that wires the VqsManager SDK into a screen: it builds login, pay and logout
 * listeners, hands them to the SDK singleton in onCreate, and forwards button clicks and lifecycle
 * events to it. The listeners must exist before init is called. They read the vqsManager field
 * only when the SDK calls back, and by then onCreate has set it. A successful login pushes
 * placeholder player info back to the SDK.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalreno.sdk.http.LogOutListener;
import com.dalreno.sdk.http.LoginListener;
import com.dalreno.sdk.http.PayListener;
import com.dalreno.sdk.http.PlayerCallBackInterface;

public class MainActivity extends Activity {
	private VqsManager vqsManager;
	private LoginListener loginListener;
	private PayListener payListener;
	private LogOutListener logOutListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Must run before init below, otherwise the listener fields are still null when handed to
		// the SDK.
		initCallback();

		vqsManager = VqsManager.getInstance();

		// Only the login and pay listeners go through init; the logout listener is registered
		// separately on the next call.
		vqsManager.init(this, loginListener, payListener);

		vqsManager.setLogOutListerner(logOutListener);

	}

	private void initCallback() {
		loginListener = new LoginListener() {

			// Logs only member id, time and adult flag, then sends placeholder player data with a
			// null last argument (server name), where setGameInfo below passes a value.
			@Override
			public void LoginSuccess(String memberId, String token, String sign, String time,
					String isadult) {
				// token and sign are not logged
				Log.e("zzs", memberId + "\n" + time + "\n" + isadult);
				// 玩家信息更新游戏内的
				vqsManager.setGameInfo("playerid", "nickname", "profession", "lvl", "gang", "diamonds", "viplvl", "gamename", null);
			}

			@Override
			public void LoginFailure(String error) {
			}
		};

		payListener = new PayListener() {

			@Override
			public void PaySuccess(String info) {
				Toast.makeText(MainActivity.this, "PaySuccess", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void PayCancel(String info) {
				Toast.makeText(MainActivity.this, "PayCancel", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void PayFailure(String info) {
			}
		};

		logOutListener = new LogOutListener() {

			@Override
			public void LogOut(String info) {
			}
		};

	}

	/**
	 * Sends all nine player fields, including the server name.
	 */
	private void setGameInfo() {
		vqsManager.setGameInfo("playerid", "nickname", "profession", "lvl", "gang", "diamonds", "viplvl", "gamename", "servicename");
	}

	/**
	 * Asks the SDK for stored player info; both callbacks are empty, so the result is ignored.
	 */
	private void getGameInfo() {
		vqsManager.getGameInfo(new PlayerCallBackInterface() {

			@Override
			public void onSuccess(String playerid, String nickname, String profession,
					String lvl, String gang, String diamonds, String viplvl, String gamename,
					String servicename) {

			}

			@Override
			public void onFailure(String info) {

			}
		});
	}

	/**
	 * 登陆
	 * 
	 * @param view
	 */
	public void login(View view) {
		// The View parameter gives this method the form Android uses for layout onClick handlers;
		// the view itself is not read.
		vqsManager.login();
	}

	/**
	 * 支付接口
	 * 
	 * @param view
	 */
	public void pay(View view) {
		// The third argument is the current time in milliseconds as a decimal string, so clicks at
		// different milliseconds send different values.
		vqsManager.Pay("1000", "产品名称", System.currentTimeMillis() + "", "customparameter");
	}

	/**
	 * 登陆注销
	 */
	public void cancel(View view) {
		vqsManager.LogOut();
	}


	@Override
	protected void onResume() {
		// Each of the four lifecycle overrides forwards to the SDK before the framework's own
		// handling.
		vqsManager.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		vqsManager.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		vqsManager.onStop();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		vqsManager.onDestroy();
		super.onDestroy();
	}

}
