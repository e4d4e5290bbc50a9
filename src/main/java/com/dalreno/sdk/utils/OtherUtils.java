/*
 * Small helpers: an emptiness test, a view comparison, dp-to-pixel conversion and formatting a
 * timestamp as a date.
 */
package com.dalreno.sdk.utils;

import android.content.Context;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OtherUtils {
	/** null, or an empty text */
	public static boolean isEmpty(Object object) {
		// Any non-null object other than text counts as present, which is why the singletons use
		// this as a null check.
		return object == null || (object instanceof CharSequence && ((CharSequence) object).length() == 0);
	}

	public static boolean isclicked(View clicked, View view) {
		return clicked == view;
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5, which is
		// 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Milliseconds since 1970 as a date, e.g. 2026-12-17 */
	public static String stampToDate(String millis) {
		// Text that is not a number throws NumberFormatException. The date is computed in the
		// device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
	}
}
