/*
 * Reads boolean switches from a private preferences file through one lazily created, process-wide
 * instance.
 */
package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's switches, such as an account's auto-login (keyed by the account).
 */
public class KPAppSetting {

	public static final String SettingFile = "KPAppSetting";

	private static KPAppSetting INSTANCE = null;

	protected SharedPreferences mSettings;

	private KPAppSetting(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; only the first caller's
	 * context is kept, and later contexts are ignored.
	 */
	public static synchronized KPAppSetting getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new KPAppSetting(context);
		}
		return INSTANCE;
	}

	/**
	 * The tests store an account's auto-login flag under the account name as the key.
	 */
	public boolean loadBooleanKey(String key, boolean defValue) {
		return mSettings.getBoolean(key, defValue);
	}
}
