package com.zalrezo.pay.util;

import com.reyun.tracking.sdk.Tracking;

/**
 * Hands the SDK's user events to ReYun tracking.
 */
public class ReYunUtil {

	public static void setEvent(String eventName) {
		Tracking.setEvent(eventName);
	}
}
