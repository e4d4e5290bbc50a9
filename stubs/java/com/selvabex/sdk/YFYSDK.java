// Stand-in for the aggregator SDK's core (the host that loads KSDK; not rebuilt here): it holds
// the game's Activity and params, forwards the game activity's lifecycle to the registered
// callback, and keeps and prints what the channel reports.
package com.selvabex.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class YFYSDK {
	private static YFYSDK instance;
	private Activity context;
	private SDKParams params;
	private ActivityCallbackAdapter callback;
	/** What the channel reported, in order. */
	public final List<String> received = new ArrayList<>();

	public static YFYSDK getInstance() {
		if (instance == null) {
			instance = new YFYSDK();
		}
		return instance;
	}

	public void init(Activity context, SDKParams params) {
		this.context = context;
		this.params = params;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return params;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.callback = callback;
	}

	public void onCreate() {
		callback.onCreate();
	}

	public void onBackPressed() {
		callback.onBackPressed();
	}

	public void onResult(int code, String msg) {
		receive("onResult " + code + " " + msg);
	}

	public void onLoginResult(String result) {
		receive("onLoginResult " + result);
	}

	public void onLogout() {
		receive("onLogout");
	}

	private void receive(String what) {
		received.add(what);
		System.out.println("aggregator received: " + what);
	}
}
