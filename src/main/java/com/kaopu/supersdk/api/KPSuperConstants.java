package com.kaopu.supersdk.api;

public class KPSuperConstants {

	/**
	 * Openid of the logged-in user, set by KPSuperSDK on login success.
	 */
	public static String USER_OPENID = "";
}
