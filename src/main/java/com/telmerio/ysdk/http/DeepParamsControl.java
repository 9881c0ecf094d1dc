/*
 * Reads YSDK's last login record and the QQ app id from the ini config, then posts them with the
 * action "info". The answer is only logged.
 */
package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.CLog;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.config.YSDKIniConfigUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.List;

import org.json.JSONObject;

/**
 * Sends the login's deep parameters, the same ones YSDKSDK puts in the deep-attach at login,
 * to the pay server.
 */
public class DeepParamsControl extends PayServerControl {

	public DeepParamsControl(Context context) {
		super(context, "info");
	}

	public void sendParams() {
		// The record is filled in place by getLoginRecord; if no one has logged in, its fields
		// stay empty.
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// Missing key or an empty list gives an app id of "", so the request is still sent.
		List<String> appid = new YSDKIniConfigUtils(mContext).get("root", YSDKIniConfigUtils.QQ_APP_ID);
		// No order is passed, so orderid and amount are posted as empty strings; the zone id is
		// always "1".
		post(YSDKSDK.getPlatform().val(), null, ret.open_id, ret.getAccessToken(),
				appid != null && appid.size() > 0 ? appid.get(0) : "", ret.pf, ret.pf_key, "1");
	}

	@Override
	protected void onAnswer(PayParams payParams, JSONObject answer, String msg) {
		CLog.d("deepparams", "附加参数上传结果:" + msg);
	}
}
