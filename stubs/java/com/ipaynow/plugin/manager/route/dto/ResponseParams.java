// Stand-in for the payment plugin's result (a billing service, not rebuilt here): respCode
// "00" paid, "01" failed, "02" cancelled (unpaid), "03" unknown.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode, errorCode, respMsg;

	public ResponseParams(String respCode, String errorCode, String respMsg) {
		this.respCode = respCode;
		this.errorCode = errorCode;
		this.respMsg = respMsg;
	}
}
