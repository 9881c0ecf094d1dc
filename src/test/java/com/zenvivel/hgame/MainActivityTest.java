/*
 * Drives MainActivity end to end: the login chooser and its branches, login flags, auto-login
 * after restart, account switching, the back key, wakeups by intent, the user-info broadcast and
 * the login-data accessors. Each test starts the app itself, usually through loginQQ, and checks
 * dialogs, toasts, the loaded page address and the login record.
 */
package com.zenvivel.hgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import com.kaopu.supersdk.api.KPSuperConstants;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.YSDKUserListener;
import com.telmerio.ysdk.dialog.AutoLoginDialog;
import com.telmerio.ysdk.dialog.LoginWaySelectDialog;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

	private static String alertMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Collects the messages logged under one tag, in the order they were logged.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void startInitsAndShowsTheLoginChooser() {
		startApp();
		// Init succeeds at start, so login shows the chooser.
		assertTrue(LoginWaySelectDialog.getInstance().isShowing());
		assertEquals("选择登录方式", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void qqLoginOpensTheGamePageWithTheLoginData() {
		loginQQ();
		UserLoginRet ret = record();
		String url = pageUrl();
		// The address carries the openid and token from the login record, tag=ysdk and a
		// URL-encoded verifyurl.
		assertTrue(url, url.startsWith("https://h5.game.example/index.html?"));
		assertTrue(url, url.contains("openid=" + ret.open_id));
		assertTrue(url, url.contains("token=" + ret.getAccessToken()));
		assertTrue(url, url.contains("tag=ysdk"));
		assertTrue(url, url.contains("verifyurl=https%3A%2F%2Fsdk.pay.example%2Fapi%2Fverify"));
		assertEquals(ret.open_id, KPSuperConstants.USER_OPENID);
		assertFalse(LoginWaySelectDialog.getInstance().isShowing());
	}

	@Test
	public void loginChooserBranches() {
		startApp();
		click("微信登录");
		// Without WeChat installed, a toast is shown and the chooser stays open.
		assertEquals("您还没有安装微信, 请先安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginWaySelectDialog.getInstance().isShowing());

		LoginWaySelectDialog.getInstance().cancel();
		idle();
		// Cancelling the chooser reaches onSSOLoginCancel and its retry dialog.
		assertEquals("登录已取消", alertMessage());

		click("重新登录");
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm makes WeChat count as installed, so the second
		// click logs in with platform 2.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		click("微信登录");
		assertEquals(2, record().platform);
		assertTrue(pageUrl().contains("openid=" + record().open_id));
	}

	@Test
	public void loginFlagsOtherThanSuccess() {
		startApp();
		UserLoginRet ret = new UserLoginRet();
		ret.flag = 1001;
		// Flag 1001 is treated as a cancel; the unknown flag 9999 gives a toast and the
		// login-failed dialog, and the chooser stays closed.
		new YSDKUserListener().OnLoginNotify(ret);
		assertEquals("登录已取消", alertMessage());

		ret.flag = 9999;
		new YSDKUserListener().OnLoginNotify(ret);
		assertEquals("未知原因登录失败", ShadowToast.getTextOfLatestToast());
		assertEquals("登录失败", alertMessage());
		assertFalse(LoginWaySelectDialog.getInstance().isShowing());
	}

	@Test
	public void autoLoginAfterRestart() throws Exception {
		loginQQ();
		String openid = record().open_id;
		restartApp();
		// After restart, the saved login offers the auto-login dialog instead of the chooser.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
		click("进入游戏");
		// Entering the game reuses the openid from before the restart.
		assertTrue(pageUrl().contains("openid=" + openid));

		restartApp();
		click("切换账号");
		assertTrue(LoginWaySelectDialog.getInstance().isShowing());
		// Switching account reopens the chooser and leaves the record's ret at 1, as switchAccount
		// does.
		assertEquals(1, record().ret);
	}

	@Test
	public void switchAccountLogsOutAndOpensTheChooser() {
		loginQQ();
		exec("switchAccount", "");
		idle();
		// switchAccount reaches onSSORelogin, which blanks the page.
		assertEquals("about:blank", pageUrl());
		assertEquals(1, record().ret);
		assertTrue(LoginWaySelectDialog.getInstance().isShowing());
	}

	@Test
	public void backKeyExits() {
		startApp();
		// An array, so the anonymous SecurityManager can write the exit code.
		final int[] status = { 0 };
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				// Throwing stops System.exit; reaching fail() means exit was never called.
				throw new SecurityException("exit");
			}
		});
		try {
			activity.onBackPressed();
			fail();
		} catch (SecurityException expected) {
		} finally {
			// Restores the previous manager even if the assertions fail, so later tests can exit
			// normally.
			System.setSecurityManager(old);
		}
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(1, status[0]);
	}

	private void wakeUpBy(String openid) {
		// A new intent with platform 1 and an openid acts as a wakeup from QQ.
		controller.newIntent(new Intent().putExtra("platform", 1).putExtra("openid", openid));
		idle();
	}

	@Test
	public void wakeupByAnotherAccountOffersToSwitch() {
		loginQQ();
		wakeUpBy("OTHER");
		// A wakeup for a different account asks whether to switch; accepting logs in as that
		// account.
		assertEquals("异账号提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		click("拉起账号");
		assertEquals("OTHER", record().open_id);
	}

	@Test
	public void wakeupFlags() {
		loginQQ();
		String openid = record().open_id;
		wakeUpBy(openid);
		// A wakeup for the same account shows no dialog and keeps the login.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(openid, record().open_id);

		restartAsNew();
		wakeUpBy("OTHER");
		// With the saved login cleared, a wakeup for another account ends in the login-failed
		// dialog.
		assertEquals("登录失败", alertMessage());
	}

	private void restartAsNew() {
		controller.pause().stop().destroy();
		// Clears only the stored login; the statics are not reset here.
		app.getSharedPreferences("ysdk_stub_login", 0).edit().clear().commit();
		startApp();
	}

	@Test
	public void userInfoQueryIsBroadcast() {
		final List<String> results = new ArrayList<String>();
		// Registered before login, because the query result is broadcast during login.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				results.add(intent.getStringExtra("Result"));
			}
		}, new IntentFilter("com.telmerio.yssdk.YSDKSDK"));
		loginQQ();
		assertTrue(results.get(0), results.get(0).contains("open_id: " + record().open_id));
	}

	@Test
	public void loginDataCalls() throws Exception {
		loginQQ();
		UserLoginRet ret = record();
		assertEquals(ret.open_id, new JSONObject(YSDKSDK.getUserInfo()).getString("openid"));
		assertEquals(1, YSDKSDK.getYSDKLoginType());
		assertEquals(ret.open_id, YSDKSDK.getInstance().getUserId());
		assertEquals(ret.getAccessToken(), YSDKSDK.getInstance().getSessionId());

		YSDKSDK.getInstance().sendDeepParams();
		// sendDeepParams posts on another thread, so the test waits for exactly one info request.
		waitFor("deep params", () -> server.requests("info").size() == 1);
		assertEquals(ret.open_id, server.requests("info").get(0).get("openid"));

		YSDKSDK.showYsdkVIP();
		YSDKSDK.showYsdkBBS();
		List<String> ysdk = logs("YSDKStub");
		// Both features are logged by name.
		assertTrue(ysdk.toString(), ysdk.contains("float icon shown"));
		assertTrue(ysdk.contains("immersive feature: vplayer"));
		assertTrue(ysdk.contains("immersive feature: bbs"));
	}
}
