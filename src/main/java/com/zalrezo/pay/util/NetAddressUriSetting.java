package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server addresses by interface number; "311" is the pay server. An empty address means the
 * request's own default.
 */
public class NetAddressUriSetting {

	public static final String SettingFile = "KPNetAddressUri";

	private static NetAddressUriSetting INSTANCE = null;

	protected SharedPreferences mSettings;

	private NetAddressUriSetting(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static synchronized NetAddressUriSetting getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new NetAddressUriSetting(context);
		}
		return INSTANCE;
	}

	public String loadKey(String key) {
		return mSettings.getString(key, "");
	}

	public void saveKey(String key, String value) {
		mSettings.edit().putString(key, value).commit();
	}
}
