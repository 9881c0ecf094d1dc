/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.framework.common;

/**
 * ret 0 is success; flag tells the kind of result; platform is an ePlatform value.
 */
public class BaseRet {

	public int ret;

	public int flag;

	public String msg = "";

	public int platform;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", msg=" + msg
				+ ", platform=" + platform + "}";
	}
}
