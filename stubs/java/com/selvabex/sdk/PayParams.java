// Stand-in for the aggregator SDK's pay params (not rebuilt here): the order as JSON text.
package com.selvabex.sdk;

public class PayParams {
	private final String yfyResult;

	public PayParams(String yfyResult) {
		this.yfyResult = yfyResult;
	}

	public String getYfyResult() {
		return yfyResult;
	}
}
