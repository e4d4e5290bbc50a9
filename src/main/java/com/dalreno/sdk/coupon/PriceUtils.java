package com.dalreno.sdk.coupon;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PriceUtils {
	/** The coupon prices kept in the device's shared storage; "" without the file. */
	public static String getSDcardPricesToString() {
		File file = new File(Environment.getExternalStorageDirectory(), "vqs_temporary/prices.txt");
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
