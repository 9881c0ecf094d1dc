/*
 * Tests PTHandler directly: how roleInfo types are mapped before upload, how actions registered
 * under one name run, and how createIndexUrl builds the page address.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertEquals;

import com.zenvivel.hgame.sdk.plugin.core.HGamePluginCallbackContext;
import com.zenvivel.hgame.third.PTHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PTHandlerTest extends AppTestBase {

	@Test
	public void roleInfoIsReportedWithItsMappedType() {
		startApp();
		// rolelevel is sent as the string "12" for an int field and must still be read.
		for (int type = 0; type <= 3; type++) {
			exec("roleInfo", "{\"servername\":\"s1\",\"rolename\":\"hero\",\"rolelevel\":\"12\",\"type\":" + type + "}");
		}
		idle();
		List<String> reported = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KPSuperSDK")) {
			reported.add(item.msg);
		}
		// Types 1 and 2 are kept; 0 and 3 are both reported as 6.
		assertEquals(Arrays.asList("upLoadUserGameData type:6 role:hero", "upLoadUserGameData type:1 role:hero",
				"upLoadUserGameData type:2 role:hero", "upLoadUserGameData type:6 role:hero"), reported);
	}

	@Test
	public void actionsRunByNameInRegistrationOrder() {
		startApp();
		final List<String> ran = new ArrayList<String>();
		// Null callbacks are enough here, because these actions never use them.
		PTHandler handler = new PTHandler(activity, null, null, null);
		for (final String mark : new String[] { "first", "second" }) {
			handler.registerAction(handler.new PTAction("act") {
				@Override
				public void handleAction(String args, HGamePluginCallbackContext callbackContext) {
					ran.add(mark + ":" + args);
				}
			});
		}
		// Both actions named "act" run, in the order they were registered; "other" matches nothing
		// and is ignored.
		handler.onExecuteExtPlugin("act", "x", null);
		handler.onExecuteExtPlugin("other", "y", null);
		assertEquals(Arrays.asList("first:x", "second:x"), ran);
	}

	@Test
	public void indexUrlEncodesOnlyTheVerifyUrl() {
		startApp();
		PTHandler handler = new PTHandler(activity, null, null, null);
		Map<String, String> alias = new LinkedHashMap<String, String>();
		alias.put("a", "1 2");
		alias.put("verifyurl", "x y");
		// Only verifyurl is form-encoded ("x y" becomes "x+y"), "1 2" stays raw, and an empty map
		// adds no "?".
		assertEquals("index?a=1 2&verifyurl=x+y", handler.createIndexUrl("index", alias));
		assertEquals("index", handler.createIndexUrl("index", Collections.<String, String>emptyMap()));
	}
}
