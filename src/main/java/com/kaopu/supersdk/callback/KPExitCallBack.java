/*
 * Lets the game go on once the channel confirms the exit.
 */
package com.kaopu.supersdk.callback;

public interface KPExitCallBack {

	void exitSuccess();

}
