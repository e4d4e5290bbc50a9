// Stand-in for the aggregator SDK's log (not rebuilt here): hands on to android.util.Log.
package com.selvabex.sdk.extra;

import android.util.Log;

public class SDKLog {
	public static void i(String msg) {
		Log.i("SDKLog", msg);
	}
}
