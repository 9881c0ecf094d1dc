/*
 * Writes a debug log line under the caller's tag; a null message logs as "null".
 */
package com.zalrezo.pay.util;

import android.util.Log;

public class CLog {

	public static void d(String tag, String msg) {
		Log.d(tag, "" + msg);
	}
}
