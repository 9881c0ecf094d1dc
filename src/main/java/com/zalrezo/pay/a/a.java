package com.zalrezo.pay.a;

import android.content.Context;

import com.zalrezo.pay.util.ReYunUtil;

/**
 * The statistics' first-run step: the first start of the game goes to ReYun tracking.
 */
public class a {

	public static final a b = new a();

	public static final String EVENT_FIRST_RUN = "event_first_run";

	public void y(Context context) {
		ReYunUtil.setEvent(EVENT_FIRST_RUN);
	}
}
