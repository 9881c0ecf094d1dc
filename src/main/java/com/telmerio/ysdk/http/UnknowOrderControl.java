/*
 * Posts an order with the action "unknow" through PayServerControl. The listener hears, on the
 * worker thread, whether an answer came back and whether it was accepted.
 */
package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.model.params.PayParams;

import org.json.JSONObject;

/**
 * Reports an order whose pay result is unknown; success means the server received it.
 */
public class UnknowOrderControl extends PayServerControl {

	private final OnUnknowOrderResultListener listener;

	public UnknowOrderControl(Context context, OnUnknowOrderResultListener listener) {
		super(context, "unknow");
		this.listener = listener;
	}

	@Override
	protected void onAnswer(PayParams payParams, JSONObject answer, String msg) {
		// httpsuccess is true whenever the answer parsed as JSON, even with a non-zero code; for
		// example, {"code":1} gives (true, false, msg).
		listener.onUnknowOrderResult(answer != null, accepted(answer), msg);
	}

	public interface OnUnknowOrderResultListener {

		void onUnknowOrderResult(boolean httpsuccess, boolean success, String msg);
	}
}
