/*
 * Checks three things: the main screen's three buttons, that the request encoding round-trips, and
 * that both an HTTP error status and a refused connection arrive at onFailure.
 */
package com.dalreno.sdk;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.Button;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.utils.Encrypt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppTest extends SdkBase {
	@Test
	public void mainActivityShowsItsThreeButtons() {
		// The buttons are expected as the children of the first view under the activity's content.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, buttons.getChildCount());
		assertEquals("Login", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("Pay", ((Button) buttons.getChildAt(1)).getText().toString());
		assertEquals("Logout", ((Button) buttons.getChildAt(2)).getText().toString());
	}

	@Test
	public void encryptRoundTripsAnyTextAndRequestValues() {
		String text = "支付成功 {\"a\": 1}\n~é€";
		// Multi-byte UTF-8 text such as Chinese, é and € must come back unchanged after encode and
		// then decode.
		assertEquals(text, Encrypt.decode(Encrypt.encode(text)));
		String body = new String(Encrypt.bytesWithABC("会员", null, "2"), StandardCharsets.UTF_8);
		// A null in the middle is sent as an empty string, and the values keep their order.
		assertEquals("[\"会员\",\"\",\"2\"]", Encrypt.decode(body));
	}

	@Test
	public void failedRequestsReachOnFailure() throws InterruptedException {
		final List<String> failures = new ArrayList<>();
		HttpCallBackInterface callBack = new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				failures.add("success " + result);
			}

			@Override
			public void onFailure(String errorMsg) {
				failures.add(errorMsg);
			}
		};
		HttpUrl.Post("http://v3.sdk-host.example/no/such/path", callBack, Encrypt.bytesWithABC("1"));
		await(() -> failures.size() == 1);
		// A non-2xx status produces Post's own message, made from the code.
		assertEquals("HTTP 404", failures.get(0));
		// With the server stopped, the second post gets no connection, and onFailure receives the
		// exception text.
		server.stop();
		HttpUrl.Post("http://127.0.0.1:1/qqserver", callBack, Encrypt.bytesWithABC("1"));
		await(() -> failures.size() == 2);
		assertEquals(true, failures.get(1).contains("ConnectException"));
	}
}
