// Stand-in for the aggregator SDK's app utilities (not rebuilt here).
package com.selvabex.sdk.download;

import android.app.Activity;
import android.content.Context;

public class InstallUtils {
	/** Finishes the game's activity. */
	public static void appExit(Context context) {
		((Activity) context).finish();
	}
}
