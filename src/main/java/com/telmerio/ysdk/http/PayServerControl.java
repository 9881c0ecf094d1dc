package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.model.params.PayParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the login's parameters (and an order's, when there is one) with this control's action
 * through UploadOrderRequest on a worker thread, and hands the server's JSON answer, null when
 * the request failed, to onAnswer on that thread.
 */
abstract class PayServerControl {

	protected final Context mContext;

	private final String action;

	PayServerControl(Context context, String action) {
		mContext = context;
		this.action = action;
	}

	/**
	 * @param isFile the order comes from the saved file; the server is asked the same way
	 */
	public void updateOrder(int loginType, PayParams payParams, String openid, String openKey,
			String appid, String pf, String pfKey, String zoneid, boolean isFile) {
		post(loginType, payParams, openid, openKey, appid, pf, pfKey, zoneid);
	}

	protected void post(int loginType, final PayParams payParams, String openid, String openKey,
			String appid, String pf, String pfKey, String zoneid, NameValuePair... extra) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>(Arrays.asList(
				new BasicNameValuePair("usertype", String.valueOf(loginType)),
				new BasicNameValuePair("action", action),
				new BasicNameValuePair("openid", openid),
				new BasicNameValuePair("openkey", openKey),
				new BasicNameValuePair("appid", appid),
				new BasicNameValuePair("pf", pf),
				new BasicNameValuePair("pfkey", pfKey),
				new BasicNameValuePair("zoneid", zoneid),
				new BasicNameValuePair("orderid", payParams == null ? "" : payParams.getOrderid()),
				new BasicNameValuePair("amount", payParams == null ? "" : String.valueOf(payParams.getAmount()))));
		params.addAll(Arrays.asList(extra));
		new Thread() {

			@Override
			public void run() {
				JSONObject answer = null;
				String msg;
				try {
					msg = new UploadOrderRequest(mContext, payParams).setData(params);
					answer = new JSONObject(msg);
				} catch (Exception e) {
					msg = e.getMessage();
				}
				onAnswer(payParams, answer, msg);
			}
		}.start();
	}

	protected static boolean accepted(JSONObject answer) {
		return answer != null && answer.optInt("code", -1) == 0;
	}

	protected abstract void onAnswer(PayParams payParams, JSONObject answer, String msg);
}
