package com.zalrezo.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

public class KPSDKParams {

	public static final String SettingFile = "KPSDKParams";

	private static KPSDKParams INSTANCE = null;

	protected SharedPreferences mSettings;

	private KPSDKParams(Context context) {
		mSettings = context.getSharedPreferences(SettingFile, Context.MODE_PRIVATE);
	}

	public static synchronized KPSDKParams getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new KPSDKParams(context);
		}
		return INSTANCE;
	}

	/**
	 * @param next the value kept for the next call
	 * @return true until a call has kept false, so getFirstRun(false) is true on the first run only
	 */
	public boolean getFirstRun(boolean next) {
		synchronized (SettingFile) {
			boolean firstRun = mSettings.getBoolean("firstrun", true);
			mSettings.edit().putBoolean("firstrun", next).commit();
			return firstRun;
		}
	}
}
