/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * flag 3301: no local login, 3302: the same account, 3303: a different account.
 */
public class WakeupRet extends BaseRet {

	public String open_id = "";
}
