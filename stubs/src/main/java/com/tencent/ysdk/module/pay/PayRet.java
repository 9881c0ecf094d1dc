/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * With ret 0, payState is 0 paid, 1 cancelled, 2 failed, -1 unknown; realSaveNum is what was
 * saved.
 */
public class PayRet extends BaseRet {

	public int payState;

	public int realSaveNum;

	public int payChannel;

	public int provideState;

	public String extendInfo = "";
}
