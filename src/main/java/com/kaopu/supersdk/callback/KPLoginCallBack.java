/*
 * Reports a login's outcome: success with the user, failure, or cancel.
 */
package com.kaopu.supersdk.callback;

import com.kaopu.supersdk.model.UserInfo;

public interface KPLoginCallBack {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed();

	void onLoginCanceled();

}
