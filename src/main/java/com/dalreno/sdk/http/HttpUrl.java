package com.dalreno.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.dalreno.sdk.utils.Encrypt;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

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

	/**
	 * Post to the SDK's server, whose answer is an encoded JSON object with "error" (0 when all is
	 * well), "msg" and "data": onSuccess gets data as JSON text; an error answer, an answer that
	 * doesn't parse or a failed request goes to onFailure with its message.
	 */
	public static void PostData(String url, final HttpCallBackInterface callBack, byte[] body) {
		Post(url, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				String data;
				try {
					JSONObject jsonObject = new JSONObject(Encrypt.decode(result));
					if (jsonObject.optInt("error") != 0) {
						callBack.onFailure(jsonObject.optString("msg"));
						return;
					}
					data = String.valueOf(jsonObject.opt("data"));
				} catch (Exception e) {
					callBack.onFailure(e.toString());
					return;
				}
				callBack.onSuccess(data);
			}

			@Override
			public void onFailure(String errorMsg) {
				callBack.onFailure(errorMsg);
			}
		}, body);
	}
}
