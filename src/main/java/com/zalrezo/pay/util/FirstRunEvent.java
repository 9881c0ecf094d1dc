package com.zalrezo.pay.util;

import android.content.Context;

/**
 * The statistics' first-run step: the first start of the game goes to ReYun tracking.
 */
public class FirstRunEvent {

	public static final FirstRunEvent INSTANCE = new FirstRunEvent();

	public static final String EVENT_FIRST_RUN = "event_first_run";

	public void send(Context context) {
		ReYunUtil.setEvent(EVENT_FIRST_RUN);
	}
}
