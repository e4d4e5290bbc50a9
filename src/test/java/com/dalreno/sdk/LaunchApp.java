/*
 * Starts SdkServer, finds the activity that the app's launch intent names and runs it through
 * Robolectric's full setup, as the system would start it. It then prints the text of every
 * TextView on that activity's screen. The server has to come first, because its constructor sets
 * the host property that points HttpUrl at it, and stop() clears that property again at the end.
 */
package com.dalreno.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.SdkServer;

/** The start (README): the stand-in server, then the app's launcher activity as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		SdkServer server = new SdkServer();
		System.out.println("stand-in server: " + System.getProperty(HttpUrl.HOST_PROPERTY));
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cast is unchecked because the class name is read from the manifest at run time.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		System.out.println("started " + launcher.getName() + " (game id " + DeviceUtils.gameid + "); its screen shows:");
		print(activity.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * Walks the views depth first. Buttons and EditTexts print too because they extend TextView,
	 * while other leaf views print nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
