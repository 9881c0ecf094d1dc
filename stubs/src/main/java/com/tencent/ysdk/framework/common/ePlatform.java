/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
	None(0), QQ(1), WX(2);

	private final int val;

	ePlatform(int val) {
		this.val = val;
	}

	public int val() {
		return val;
	}

	public static ePlatform getEnum(int val) {
		for (ePlatform platform : values()) {
			if (platform.val == val) {
				return platform;
			}
		}
		return None;
	}
}
