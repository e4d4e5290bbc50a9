package com.dalreno.sdk.utils;

public class DeviceUtils {
	/** The game's id, from the app's manifest meta-data VQS_GAMEID (set by VqsManager.init). */
	public static String gameid;
}
