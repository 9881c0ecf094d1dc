/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.module.icon;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;

/**
 * The float icon; the stand-in has no icon to draw and logs what it would show.
 */
public class IconApi {

	private static final IconApi instance = new IconApi();

	public static IconApi getInstance() {
		return instance;
	}

	public void loadIcon() {
		Log.i(YSDKApi.TAG, "float icon shown");
	}

	public void hideIcon() {
		Log.i(YSDKApi.TAG, "float icon hidden");
	}
}
