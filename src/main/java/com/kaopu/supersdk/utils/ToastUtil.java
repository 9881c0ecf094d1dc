/*
 * Shows the message as a short toast in the given context.
 */
package com.kaopu.supersdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
