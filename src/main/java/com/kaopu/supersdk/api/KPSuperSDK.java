/*
 * Front end the game calls for auth, login, pay, logout, role upload, exit and the activity
 * lifecycle. Each call is forwarded to the YSDKSDK singleton or to YSDKApi. onCreate must run
 * first: it loads the JSON config from assets, which login and getKPAppId read, and then creates
 * the YSDK channel. Login wraps the game's callback so that the user info carries the config's tag
 * and verifyurl, the device's ANDROID_ID and a stored openid before the game sees it. Pay stamps
 * the order time before handing the order on.
 */
package com.kaopu.supersdk.api;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.kaopu.log.LogUtil;
import com.kaopu.supersdk.callback.KPAuthCallBack;
import com.kaopu.supersdk.callback.KPExitCallBack;
import com.kaopu.supersdk.callback.KPLoginCallBack;
import com.kaopu.supersdk.callback.KPLogoutCallBack;
import com.kaopu.supersdk.callback.KPPayCallBack;
import com.kaopu.supersdk.model.UpLoadData;
import com.kaopu.supersdk.model.UserInfo;
import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.AssetsReader;
import com.telmerio.ysdk.YSDKSDK;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

/**
 * The SuperSDK facade the game calls; each call is handed to the YSDK channel. The "extend"
 * arguments are channel extras that YSDK does not use.
 */
public class KPSuperSDK {

	/**
	 * Name of the JSON file in assets that onCreate loads into config.
	 */
	public static final String CONFIG_FILE = "kp_supersdk_config.json";

	/**
	 * Starts as an empty object, so optString returns "" for every key before onCreate, or when
	 * reading the file fails.
	 */
	private static JSONObject config = new JSONObject();

	public static void auth(Activity activity, String extend, KPAuthCallBack callBack) {
		YSDKSDK.getInstance().auth(callBack);
	}

	public static void registerLogoutCallBack(KPLogoutCallBack callBack) {
		YSDKSDK.getInstance().registerLogoutCallBack(callBack);
	}

	public static void login(final Activity activity, final KPLoginCallBack callBack, String extend) {
		// The game's callback is wrapped so the extra fields are added before it hears of a
		// success; failure and cancel pass straight through.
		YSDKSDK.getInstance().loginDefault(activity, new KPLoginCallBack() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				userInfo.setTag(config.optString("tag"));
				userInfo.setVerifyurl(config.optString("verifyurl"));
				// The imei field is filled with the Settings.Secure ANDROID_ID.
				userInfo.setImei(Settings.Secure.getString(activity.getContentResolver(),
						Settings.Secure.ANDROID_ID));
				// Stored before the game is called back, so the game's own success handler can
				// already read USER_OPENID.
				KPSuperConstants.USER_OPENID = userInfo.getOpenid();
				callBack.onLoginSuccess(userInfo);
			}

			@Override
			public void onLoginFailed() {
				callBack.onLoginFailed();
			}

			@Override
			public void onLoginCanceled() {
				callBack.onLoginCanceled();
			}
		});
	}

	public static void pay(Activity activity, PayParams payParams, String extend,
			KPPayCallBack callBack) {
		// Integer division of milliseconds by 1000 gives whole seconds; for example, 1234567 ms
		// becomes "1234".
		payParams.setOrderTime(String.valueOf(System.currentTimeMillis() / 1000));
		YSDKSDK.getInstance().pay(activity, payParams, callBack);
	}

	public static void logoutAccount() {
		YSDKSDK.getInstance().logoutAccount();
	}

	public static void upLoadUserGameData(Activity activity, UpLoadData data, int type) {
		LogUtil.d("KPSuperSDK", "upLoadUserGameData type:" + type + " role:" + data.getRoleName());
		// The user id comes from YSDKSDK, not from the uploaded data, and the type argument is
		// only logged.
		YSDKSDK.getInstance().setUserGameRole(activity, data.getServerName(),
				data.getRoleName(), YSDKSDK.getInstance().getUserId(), data.getRoleLevel());
	}

	/**
	 * YSDK has no exit screen of its own, so the exit is confirmed at once.
	 */
	public static void exitGame(Activity activity, KPExitCallBack callBack) {
		callBack.exitSuccess();
	}

	public static String getKPAppId() {
		return config.optString("appid");
	}

	public static void onCreate(Activity activity) {
		try {
			// If the file is missing or not valid JSON, the exception is printed and config keeps
			// its earlier value.
			config = AssetsReader.readJson(activity, CONFIG_FILE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The channel is created even when the config failed to load.
		YSDKSDK.getInstance().create(activity);
	}

	/**
	 * YSDK has no start step.
	 */
	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
		YSDKApi.onResume(activity);
	}

	public static void onRestart(Activity activity) {
		YSDKApi.onRestart(activity);
	}

	public static void onPause(Activity activity) {
		YSDKApi.onPause(activity);
	}

	public static void onStop(Activity activity) {
		YSDKApi.onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		YSDKApi.onDestroy(activity);
	}

	public static void onNewIntent(Intent intent) {
		YSDKApi.handleIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}
}
