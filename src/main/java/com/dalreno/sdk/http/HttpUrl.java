package com.dalreno.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUrl {
	/** System property that replaces the scheme and host of every URL posted to, e.g. http://127.0.0.1:8080 */
	public static final String HOST_PROPERTY = "dalreno.sdk.host";

	/**
	 * POSTs body on a background thread and calls back on the main thread: onSuccess with the
	 * answer's text, onFailure on a network error or a status that is not 2xx.
	 */
	public static void Post(final String url, final HttpCallBackInterface callBack, final byte[] body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				String error = null;
				try {
					String host = System.getProperty(HOST_PROPERTY);
					HttpURLConnection connection = (HttpURLConnection) new URL(
							host == null ? url : url.replaceFirst("^\\w+://[^/]+", host)).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
					int code = connection.getResponseCode();
					if (code / 100 != 2) {
						error = "HTTP " + code;
					} else {
						InputStream in = connection.getInputStream();
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) > 0; ) {
							bytes.write(buffer, 0, n);
						}
						in.close();
						result = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
					}
					connection.disconnect();
				} catch (Exception e) {
					error = e.toString();
				}
				final String success = result;
				final String failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(success);
						} else {
							callBack.onFailure(failure);
						}
					}
				});
			}
		}).start();
	}
}
