/* Stand-in for the WeChat SDK (not served): only the members this app calls. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

	public String transaction;

	public String openId;
}
