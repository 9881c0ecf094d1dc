/*
 * Logging helpers: d takes the caller's tag, while i and e always use KPPay; a null message logs
 * as "null".
 */
package com.zalrezo.pay.util;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "KPPay";

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
