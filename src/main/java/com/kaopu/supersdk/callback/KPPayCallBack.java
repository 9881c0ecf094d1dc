/*
 * Reports a payment's outcome: success, failure or cancel.
 */
package com.kaopu.supersdk.callback;

public interface KPPayCallBack {

	void onPaySuccess();

	void onPayFailed();

	void onPayCancel();

}
