/*
 * Reads values from the app manifest's application meta-data, returning a fallback when an entry
 * is missing.
 */
package com.dalreno.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ChannelUtil {
	/** The channel from the app's manifest meta-data VQS_CHANNEL, else fallback. */
	public static String getChannelId(Context context, String fallback) {
		return getMetaData(context, "VQS_CHANNEL", fallback);
	}

	/**
	 * A non-text value comes back through String.valueOf, so an integer entry 123 returns "123".
	 * When there is no meta-data at all, no such entry, or the package lookup fails, the result is
	 * fallback.
	 */
	public static String getMetaData(Context context, String name, String fallback) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get(name) != null) {
				return String.valueOf(metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return fallback;
	}
}
