/*
 * Told when the channel logs the user out, with the outcome.
 */
package com.kaopu.supersdk.callback;

public interface KPLogoutCallBack {

	void onLogout(boolean isLogout);

}
