/* Stand-in for Tencent YSDK (a sign-in and billing service that cannot be had here): only the members this app calls. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

/**
 * A login is kept on the device (across starts) with an openid and tokens made here, and
 * reported to the user listener later on the main thread, as the platform app would; onCreate
 * reports a kept login again, as the platform's auto-login does. A platform wake-up is an intent
 * with the extras "platform" (an ePlatform value) and "openid". recharge answers as a player who
 * cancelled (flag 4001) unless a test has called setRechargePayState.
 */
public class YSDKApi {

	public static final String TAG = "YSDKStub";

	private static final String RECORD_FILE = "ysdk_stub_login";

	private static Context context;

	private static UserListener userListener;

	private static Integer rechargePayState;

	private static WakeupRet launchAccount;

	public static void onCreate(Activity activity) {
		context = activity.getApplicationContext();
		UserLoginRet ret = loginRecord();
		if (ret.flag == 0) {
			notifyLogin(ret);
		}
	}

	public static void setUserListener(UserListener listener) {
		userListener = listener;
	}

	/**
	 * The stand-in sends no crash reports.
	 */
	public static void setBuglyListener(BuglyListener listener) {
	}

	public static void login(ePlatform platform) {
		saveLogin(platform.val(), UUID.randomUUID().toString().replace("-", "").toUpperCase());
		notifyLogin(loginRecord());
	}

	public static boolean isPlatformInstalled(ePlatform platform) {
		try {
			context.getPackageManager().getPackageInfo(
					platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Fills ret with the kept login: ret and flag 0, or ret 1 and flag 3100 when there is none.
	 */
	public static void getLoginRecord(UserLoginRet ret) {
		SharedPreferences record = record();
		ret.platform = record == null ? 0 : record.getInt("platform", 0);
		ret.ret = ret.platform == 0 ? 1 : 0;
		ret.flag = ret.platform == 0 ? 3100 : 0;
		if (record != null) {
			ret.open_id = record.getString("open_id", "");
			ret.pf = record.getString("pf", "");
			ret.pf_key = record.getString("pf_key", "");
			ret.accessToken = record.getString("access_token", "");
			ret.payToken = record.getString("pay_token", "");
		}
	}

	public static String getPf() {
		return loginRecord().pf;
	}

	public static String getPfKey() {
		return loginRecord().pf_key;
	}

	public static void logout() {
		if (record() != null) {
			record().edit().clear().commit();
		}
	}

	/**
	 * Answers OnRelationNotify with the logged-in person.
	 */
	public static void queryUserInfo(ePlatform platform) {
		UserLoginRet login = loginRecord();
		final UserRelationRet ret = new UserRelationRet();
		ret.ret = login.ret;
		ret.flag = login.flag;
		ret.platform = platform.val();
		if (login.ret == 0) {
			PersonInfo person = new PersonInfo();
			person.openId = login.open_id;
			person.userId = login.open_id;
			person.nickName = record().getString("nick_name", "");
			ret.persons.add(person);
		}
		post(new Runnable() {

			@Override
			public void run() {
				userListener.OnRelationNotify(ret);
			}
		});
	}

	public static void recharge(String zoneId, String saveValue, boolean isCanChange,
			byte[] resData, String ysdkExt, final PayListener listener) {
		final PayRet ret = new PayRet();
		ret.extendInfo = ysdkExt;
		if (rechargePayState == null) {
			ret.ret = 1;
			ret.flag = 4001;
			ret.msg = "user cancelled";
		} else {
			ret.payState = rechargePayState;
			ret.realSaveNum = rechargePayState == 0 ? Integer.parseInt(saveValue) : 0;
		}
		post(new Runnable() {

			@Override
			public void run() {
				listener.OnPayNotify(ret);
			}
		});
	}

	/**
	 * For tests only: the payState (0 paid, 1 cancelled, 2 failed, -1 unknown) that recharge
	 * answers with from now on; null for the player who cancels.
	 */
	public static void setRechargePayState(Integer payState) {
		rechargePayState = payState;
	}

	public static void handleIntent(Intent intent) {
		if (intent == null || intent.getStringExtra("openid") == null) {
			return;
		}
		UserLoginRet login = loginRecord();
		final WakeupRet ret = new WakeupRet();
		ret.platform = intent.getIntExtra("platform", 0);
		ret.open_id = intent.getStringExtra("openid");
		ret.flag = login.ret != 0 ? 3301 : login.open_id.equals(ret.open_id) ? 3302 : 3303;
		launchAccount = ret.flag == 3303 ? ret : null;
		post(new Runnable() {

			@Override
			public void run() {
				userListener.OnWakeupNotify(ret);
			}
		});
	}

	/**
	 * After a wake-up by a different account: true logs that account in, false keeps the local
	 * one. False when there is no such account to choose.
	 */
	public static boolean switchUser(boolean useLaunchUser) {
		if (launchAccount == null) {
			return false;
		}
		if (useLaunchUser) {
			saveLogin(launchAccount.platform, launchAccount.open_id);
			UserLoginRet ret = new UserLoginRet();
			getLoginRecord(ret);
			notifyLogin(ret);
		}
		launchAccount = null;
		return true;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onRestart(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static UserLoginRet loginRecord() {
		UserLoginRet ret = new UserLoginRet();
		getLoginRecord(ret);
		return ret;
	}

	private static SharedPreferences record() {
		return context == null ? null : context.getSharedPreferences(RECORD_FILE, Context.MODE_PRIVATE);
	}

	private static void saveLogin(int platform, String openid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		record().edit().putInt("platform", platform).putString("open_id", openid)
				.putString("pf", "desktop_m_" + ePlatform.getEnum(platform).name().toLowerCase())
				.putString("pf_key", token.substring(0, 16)).putString("access_token", token)
				.putString("pay_token", token.substring(16)).putString("nick_name", "player_" + openid)
				.commit();
	}

	private static void notifyLogin(final UserLoginRet ret) {
		post(new Runnable() {

			@Override
			public void run() {
				userListener.OnLoginNotify(ret);
			}
		});
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
