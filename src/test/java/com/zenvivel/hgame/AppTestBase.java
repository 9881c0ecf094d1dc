/*
 * Base for Robolectric tests that begin each test as a new process would. Setup nulls a fixed list
 * of static singletons and flags by reflection, then starts a local PayServer and saves its
 * address as the pay server. Helpers start and restart MainActivity, run the main looper, click
 * dialog text, poll for work on other threads and read the WebView and login record.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.kaopu.supersdk.api.KPSuperConstants;
import com.reyun.tracking.sdk.Tracking;
import com.telmerio.ysdk.KPSuperCallBackManager;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.YSDKUserListener;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.config.LoginParams;
import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.telmerio.ysdk.dialog.PayingDialogManager;
import com.telmerio.ysdk.http.UploadOrderRequest;
import com.telmerio.ysdk.protect.Bodyguard;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.zalrezo.pay.util.KPAppSetting;
import com.zalrezo.pay.util.KPSDKParams;
import com.zalrezo.pay.util.NetAddressUriSetting;
import com.zalrezo.pay.util.UserAccountParams;
import com.zalrezo.pay.util.UserStatsParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.PayServer;

/**
 * Each test starts as a new process would: the singletons that keep their first context are
 * cleared, and the pay server address points at a fresh pay-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Each pair is a class and a static field name, set to null before each test so its singleton
	 * is rebuilt with the new application; a new singleton that keeps a context needs its own
	 * entry here.
	 */
	private static final Object[][] STATICS = { { YSDKSDK.class, "instance" },
			{ LoginParams.class, "INSTANCE" }, { ExtraParams.class, "mInstance" },
			{ Bodyguard.class, "INSTANCE" }, { KPSuperCallBackManager.class, "instance" },
			{ LoginWaySelectDialog.class, "instance" }, { PayingDialogManager.class, "dialog" },
			{ UserStatsParams.class, "INSTANCE" }, { KPAppSetting.class, "INSTANCE" },
			{ KPSDKParams.class, "INSTANCE" }, { UserAccountParams.class, "appContext" },
			{ LocalBroadcastManager.class, "mInstance" }, { YSDKApi.class, "context" },
			{ YSDKApi.class, "userListener" }, { YSDKApi.class, "launchAccount" },
			{ YSDKApi.class, "rechargePayState" } };

	protected Application app;
	protected PayServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Statics are cleared before the server starts, so the saved address belongs to this
		// test's server.
		resetStatics();
		startServer();
	}

	@After
	public void tearDown() {
		// The Bodyguard protector is killed before the server stops.
		Bodyguard.getInstances().killProtector();
		server.stop();
	}

	protected void startServer() throws Exception {
		// The server's url is saved under key 311, the pay server's interface number, so pay
		// requests reach this test's server.
		server = new PayServer(0);
		NetAddressUriSetting.getInstance(app).saveKey("311", server.url());
	}

	protected static void resetStatics() throws Exception {
		// The raw field is read so the protector is killed only when an instance already exists,
		// before the loop below nulls it.
		if (field(Bodyguard.class, "INSTANCE").get(null) != null) {
			Bodyguard.getInstances().killProtector();
		}
		for (Object[] entry : STATICS) {
			// Reflection writes null into each static field; a static final field would throw
			// here.
			field((Class<?>) entry[0], (String) entry[1]).set(null, null);
		}
		((Map<?, ?>) field(UploadOrderRequest.class, "urlSwitcher").get(null)).clear();
		((Collection<?>) field(Tracking.class, "events").get(null)).clear();
		// Flags outside the singletons are reset by hand, as the loop above only handles the
		// listed fields.
		YSDKUserListener.autoLoginNotify = false;
		KPSuperConstants.USER_OPENID = "";
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected void startApp() {
		// setup() runs the activity through create, start and resume; idle then runs what those
		// steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** The process ends and the app starts again; saved data stays. */
	protected void restartApp() throws Exception {
		// Destroy and then reset the statics, as a process end would; preferences are kept, so
		// saved logins and orders survive.
		controller.pause().stop().destroy();
		resetStatics();
		startApp();
	}

	protected void loginQQ() {
		startApp();
		click("QQ登录");
	}

	protected static void idle() {
		// Runs every task queued on the main looper, including dialog and callback work.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view showing this text in the dialog on top. */
	protected static void click(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains the search text, ignoring case,
		// so the exact-equality check below keeps "登录" from also clicking "QQ登录".
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (text.equals(((TextView) view).getText().toString())) {
				// Every exact match is clicked, not only the first one.
				view.performClick();
			}
		}
		idle();
	}

	/** Waits for work on other threads, running what they post to the main thread. */
	protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// A 10-second deadline with 20 ms polls; each loop idles the main looper so that callbacks
		// posted from other threads run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	protected static UserLoginRet record() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		return ret;
	}

	protected WebView webView() {
		// The WebView is the content view's only child, because MainActivity passes it to
		// setContentView.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected String pageUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	protected void exec(String action, String args) {
		// Calls the bridge directly on the test thread, as page JavaScript would.
		activity.new JsBridge().exec(action, args);
	}
}
