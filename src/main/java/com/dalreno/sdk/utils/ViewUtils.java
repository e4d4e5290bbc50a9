/*
 * Resolves resources by name at run time, so that layouts and ids can be looked up in the host
 * app's package.
 */
package com.dalreno.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** Looks resources up by type and name in the app's own package. */
public class ViewUtils {
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource in the app's package has that type and name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayout(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static View find(Activity activity, String type, String name) {
		return activity.findViewById(getIdByName(activity, type, name));
	}

	public static View find(View view, String type, String name) {
		return view.findViewById(getIdByName(view.getContext(), type, name));
	}
}
