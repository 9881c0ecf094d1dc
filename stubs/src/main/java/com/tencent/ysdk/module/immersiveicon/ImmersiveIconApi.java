/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;

/**
 * The platform's pages (VIP, forum); the stand-in has no pages and logs the one asked for.
 */
public class ImmersiveIconApi {

	private static final ImmersiveIconApi instance = new ImmersiveIconApi();

	public static ImmersiveIconApi getInstance() {
		return instance;
	}

	public void performFeature(String feature) {
		Log.i(YSDKApi.TAG, "immersive feature: " + feature);
	}
}
