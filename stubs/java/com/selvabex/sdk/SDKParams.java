// Stand-in for the aggregator SDK's params that the game gives it (not rebuilt here).
package com.selvabex.sdk;

import java.util.HashMap;

public class SDKParams extends HashMap<String, String> {
	public String getString(String key) {
		return get(key);
	}
}
