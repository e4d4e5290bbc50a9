// Stand-in for the aggregator SDK's base of a channel adapter (not rebuilt here): initSDK keeps
// the Activity, pay is true when the params hold a result, the rest do nothing.
package com.selvabex.sdk.extra;

import android.app.Activity;

import com.selvabex.sdk.PayParams;
import com.selvabex.sdk.UserExtraData;

public class SDkSimpleAdapter {
	protected Activity mContext;

	public void initSDK(Activity mContext) {
		this.mContext = mContext;
	}

	public void initLifeCycle() {
	}

	public void login() {
	}

	public void switchLogin() {
	}

	public void logout() {
	}

	public void exit() {
	}

	public boolean pay(PayParams payParams) {
		return payParams != null && payParams.getYfyResult() != null;
	}

	public void submitExtraData(UserExtraData userExtraData) {
	}

	public void realNameRegister() {
	}

	public void queryAntiAddiction() {
	}
}
