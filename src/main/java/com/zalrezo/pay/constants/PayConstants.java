package com.zalrezo.pay.constants;

public class PayConstants {

	/**
	 * Whether the last account logs in by itself; see UserUtil.getAutoLoginStatus.
	 */
	public static boolean IS_AUTO_LOGIN = false;

	public static String LOGIN_ACCOUNT = "";
}
