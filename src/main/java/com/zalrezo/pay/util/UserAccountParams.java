package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved KaoPu accounts: whether the last login was by phone, the last phone account, the last
 * name account, and each account's DesUtil-encoded password. isLastTypeTel() reads with the
 * context that the store saw last, or with the process's application before any.
 */
public class UserAccountParams {

	public static final String SettingFile = "KPUserAccount";

	private static Context appContext;

	private static SharedPreferences settings(Context context) {
		appContext = context.getApplicationContext();
		return appContext.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static boolean isLastTypeTel() {
		if (appContext == null) {
			try {
				appContext = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				return false;
			}
		}
		return appContext != null && isLastTypeTel(appContext);
	}

	public static boolean isLastTypeTel(Context context) {
		return settings(context).getBoolean("last_type_tel", false);
	}

	public static String getTelAccount(Context context) {
		return settings(context).getString("tel_account", "");
	}

	public static String getNameAccount(Context context) {
		return settings(context).getString("name_account", "");
	}

	public static String getTelPassword(String username, Context context) {
		return settings(context).getString("tel_pwd_" + username, "");
	}

	public static String getNamePassword(String username, Context context) {
		return settings(context).getString("name_pwd_" + username, "");
	}
}
