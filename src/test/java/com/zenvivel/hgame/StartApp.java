package com.zenvivel.hgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.util.NetAddressUriSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.PayServer;

/**
 * Starts the app under Robolectric, its host here: the pay-server stand-in on loopback, the pay
 * server address (setting "311") pointed at it, then the launcher activity; prints what the
 * screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PayServer server = new PayServer(0);
		NetAddressUriSetting.getInstance(RuntimeEnvironment.getApplication()).saveKey("311", server.url());
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		StringBuilder screen = new StringBuilder("On screen: ");
		if (dialog != null && dialog.isShowing()) {
			screen.append("dialog \"").append(shadowOf(dialog).getTitle()).append('"');
			texts(dialog.getWindow().getDecorView(), screen);
		}
		System.out.println(screen);
		server.stop();
	}

	static void texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
