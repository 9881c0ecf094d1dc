package com.telmerio.ysdk.http;

import android.content.Context;

import com.kaopu.supersdk.model.params.PayParams;
import com.telmerio.ysdk.config.ExtraParams;

import org.json.JSONObject;

/**
 * Asks the pay server whether a paid order (or, with the action "payerror", an order whose pay
 * failed) is confirmed. A confirmed order leaves the saved file; after a failed request the
 * order's next request goes to the backup host.
 */
public class UploadOrderControl extends PayServerControl {

	private final OnUpdateOrderResultListener listener;

	public UploadOrderControl(Context context, OnUpdateOrderResultListener listener) {
		this(context, "upload", listener);
	}

	public UploadOrderControl(Context context, String action, OnUpdateOrderResultListener listener) {
		super(context, action);
		this.listener = listener;
	}

	@Override
	protected void onAnswer(PayParams payParams, JSONObject answer, String msg) {
		boolean success = accepted(answer) && answer.optBoolean("paid");
		if (success) {
			ExtraParams.getInstance(mContext).removeOrder(payParams.getOrderid());
		} else if (answer == null) {
			UploadOrderRequest.switchFailUrl(payParams.getOrderid());
		}
		listener.onUpdateOrderResult(answer != null, success, msg);
	}

	public interface OnUpdateOrderResultListener {

		void onUpdateOrderResult(boolean httpSuccess, boolean success, String msg);
	}
}
