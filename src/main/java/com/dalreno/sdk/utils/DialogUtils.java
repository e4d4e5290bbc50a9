/*
 * Builds title-less dialogs around a view that the caller has already inflated; showing the dialog
 * is left to the caller.
 */
package com.dalreno.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DialogUtils {
	public static Dialog build(Activity activity, View view, boolean cancelable) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** As build, as wide as the screen. */
	public static Dialog buildMatch(Activity activity, View view, boolean cancelable) {
		Dialog dialog = build(activity, view, cancelable);
		// The size is set after setContentView in build, so the window uses the full screen width
		// and sizes its height to the content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
