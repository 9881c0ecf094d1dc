/*
 * Tells the caller whether channel authorization succeeded or failed.
 */
package com.kaopu.supersdk.callback;

public interface KPAuthCallBack {

	void onAuthSuccess();

	void onAuthFailed();

}
