// Stand-in for the payment plugin's entry (a billing service, not rebuilt here): it takes no
// payment and answers unpaid, respCode "02". Only a test sets respCode to "00".
package com.ipaynow.plugin.api;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
	public static String respCode = "02";

	/** Pays the order that payInfo, the server's string for the plugin, describes. */
	public static void pay(String payInfo, ReceivePayResult receiver) {
		receiver.onIpaynowTransResult(new ResponseParams(respCode, "", "stand-in: " + payInfo));
	}
}
