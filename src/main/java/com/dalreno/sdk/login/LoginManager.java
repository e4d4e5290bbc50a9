package com.dalreno.sdk.login;

import android.content.Context;

import com.dalreno.sdk.UserInfo;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	private static LoginManager manager;
	private UserInfo userInfo;

	public static LoginManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new LoginManager();
		}
		return manager;
	}

	/** The signed-in user, or null. */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void logOut() {
		userInfo = null;
	}

	/**
	 * Signs in on the server. On success keeps the user, saves the account and loads its coupons
	 * before calling onSuccess; an error answer or a failed request goes to onFailure with its message.
	 */
	public void login(Context context, String username, String password, final HttpCallBackInterface callBack) {
		HttpUrl.PostData("http://v3.sdk-host.example/user/login", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					userInfo = new UserInfo(new JSONObject(result));
				} catch (JSONException e) {
					callBack.onFailure(e.toString());
					return;
				}
				UserLogin.saveUserInfo(context, userInfo.getUsername(), userInfo.getMemberid(), userInfo.getToken());
				CouponManager.Init();
				callBack.onSuccess(result);
			}

			@Override
			public void onFailure(String errorMsg) {
				callBack.onFailure(errorMsg);
			}
		}, Encrypt.bytesWithABC(username, password, DeviceUtils.gameid));
	}
}
