/*
 * Posts one log text with the action "log", together with the current YSDK login's openid, pf and
 * pf_key and the app id from KPSuperSDK's config. The answer is only logged.
 */
package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.api.KPSuperSDK;
import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.CLog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a line of the channel's log, with the logged-in user, to the pay server.
 */
public class LogControl extends PayServerControl {

	public LogControl(Context context) {
		super(context, "log");
	}

	/**
	 * Builds a new control for every call, so callers need not keep one.
	 */
	public static void uploadLog(Context context, String log) {
		new LogControl(context).uploadLog(log);
	}

	public void uploadLog(String log) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// The openkey is sent empty, and the app id is "" before KPSuperSDK.onCreate has loaded
		// the config; the text travels as the extra "content" parameter.
		post(ret.platform, null, ret.open_id, "", KPSuperSDK.getKPAppId(), ret.pf, ret.pf_key, "1",
				new BasicNameValuePair("content", log));
	}

	@Override
	protected void onAnswer(PayParams payParams, JSONObject answer, String msg) {
		CLog.d("log", "日志上传结果:" + msg);
	}
}
