package com.zalrezo.pay.c;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved KaoPu accounts: whether the last login was by phone, the last phone account, the last
 * name account, and each account's DesUtil-encoded password. D() reads with the context that the
 * store saw last, or with the process's application before any.
 */
public class c {

	public static final String SettingFile = "KPUserAccount";

	private static Context appContext;

	private static SharedPreferences settings(Context context) {
		appContext = context.getApplicationContext();
		return appContext.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static boolean D() {
		if (appContext == null) {
			try {
				appContext = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				return false;
			}
		}
		return appContext != null && g(appContext);
	}

	public static boolean g(Context context) {
		return settings(context).getBoolean("last_type_tel", false);
	}

	public static String h(Context context) {
		return settings(context).getString("tel_account", "");
	}

	public static String i(Context context) {
		return settings(context).getString("name_account", "");
	}

	public static String c(String username, Context context) {
		return settings(context).getString("tel_pwd_" + username, "");
	}

	public static String b(String username, Context context) {
		return settings(context).getString("name_pwd_" + username, "");
	}
}
