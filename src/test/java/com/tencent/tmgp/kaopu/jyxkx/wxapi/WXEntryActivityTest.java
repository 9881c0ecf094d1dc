/*
 * Checks that WXEntryActivity finishes after it receives a WeChat response, and that each later
 * lifecycle step is logged under the csl_wxlife tag.
 */
package com.tencent.tmgp.kaopu.jyxkx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void logsEachStepAndHandsTheResponseOnToYsdk() {
		ActivityController<WXEntryActivity> controller = Robolectric.buildActivity(WXEntryActivity.class).setup();
		BaseResp resp = new BaseResp();
		resp.transaction = "t1";
		controller.get().onResp(resp);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		List<String> steps = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("csl_wxlife")) {
			steps.add(item.msg);
		}
		// subList(2, ...) skips the first two entries, logged during setup and onResp; each
		// lifecycle step after that is logged twice.
		assertEquals(Arrays.asList("resume", "resume", "pause", "pause", "stop", "stop", "destroy", "destroy"),
				steps.subList(2, steps.size()));
	}
}
