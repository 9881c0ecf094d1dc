/*
 * Posts the order with the action "create" through PayServerControl on a worker thread. The
 * listener is then told, on that same thread, whether the request was accepted and whether the
 * balance covers the order.
 */
package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.model.params.PayParams;

import org.json.JSONObject;

/**
 * Asks the pay server whether the player's balance pays for the order.
 */
public class CreateOrderControl extends PayServerControl {

	private final OnCreateOrderResultListener listener;

	public CreateOrderControl(Context context, OnCreateOrderResultListener listener) {
		super(context, "create");
		this.listener = listener;
	}

	public void queryOrder(int loginType, PayParams payParams, String openid, String openKey,
			String appid, String pf, String pfKey, String zoneid) {
		post(loginType, payParams, openid, openKey, appid, pf, pfKey, zoneid);
	}

	@Override
	protected void onAnswer(PayParams payParams, JSONObject answer, String msg) {
		// request needs answer code 0; hasEnough also needs "paid" true. For example,
		// {"code":0,"paid":false} gives (true, false, msg), and a failed request gives (false,
		// false, the exception message).
		listener.onCreateOrderResult(accepted(answer), accepted(answer) && answer.optBoolean("paid"), msg);
	}

	public interface OnCreateOrderResultListener {

		void onCreateOrderResult(boolean request, boolean hasEnough, String result);
	}
}
