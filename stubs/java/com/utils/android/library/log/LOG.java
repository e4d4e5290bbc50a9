// Stand-in for a logging library (not served): hands on to android.util.Log.
package com.utils.android.library.log;

import android.util.Log;

public class LOG {
	public static void i(String msg) {
		Log.i("LOG", msg);
	}
}
