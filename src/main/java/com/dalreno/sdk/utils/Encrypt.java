package com.dalreno.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;

/** The protocol's encoding of requests and answers. */
public class Encrypt {
	/** A request body: its values in order (a null sent as empty), in the wire form. */
	public static byte[] bytesWithABC(String... values) {
		JSONArray array = new JSONArray();
		for (String value : values) {
			array.put(value == null ? "" : value);
		}
		return encode(array.toString()).getBytes(StandardCharsets.UTF_8);
	}

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String text) {
		return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
