/*
 * Wraps a payment order as a protect target identified by its order id. doProtect stores the
 * listener, checks login state and platform type, then starts an order query whose control type
 * follows the order state. The query's callback on this object reports the end of the attempt to
 * the listener, and isFile chooses which flag counts as success.
 */
package com.telmerio.ysdk.protect.order;

import android.text.TextUtils;

import com.telmerio.ysdk.CLog;
import com.telmerio.ysdk.YSDKSDK;
import com.telmerio.ysdk.config.ExtraParams;
import com.telmerio.ysdk.http.UnknowOrderControl;
import com.telmerio.ysdk.http.UploadOrderControl;
import com.telmerio.ysdk.protect.OnProtectListener;
import com.telmerio.ysdk.protect.Regulation;
import com.telmerio.ysdk.protect.Target;
import com.kaopu.supersdk.api.KPSuperConstants;
import com.kaopu.supersdk.model.params.PayParams;

public class PayParamsTarget implements UnknowOrderControl.OnUnknowOrderResultListener,
		UploadOrderControl.OnUpdateOrderResultListener,Target {
	private PayParams params;
	private String applicant;
	private static final String TAG = "PayParamsTarget";
	private OnProtectListener protectListener = null;
	private Regulation regulation = null;
	private boolean isFile = false;
	private int orderState = 0;

	/**
	 * create a new pay params target
	 * 
	 * @param params
	 *            pay params
	 * @param isFile
	 *            if true the http result is reported, otherwise the query result
	 * @param orderState
	 *            current order state when will call
	 * @param proposer 投保人，保证同一个账号保护在同一个投保人下，
	 */
	public PayParamsTarget(PayParams params, boolean isFile, int orderState,String proposer) {
		super();
		this.params = params;
		// Kept as the proposer; Bodyguard drops the target when this differs from its own
		// proposer.
		this.applicant = proposer;
		this.isFile = isFile;
		this.orderState = orderState;
	}

	
	/**
	 * Returns this so it can be chained after the constructor; while no regulation is set,
	 * getRegulation falls back to LoginRegulation.
	 */
	public PayParamsTarget setRegulation(Regulation regulation) {
		this.regulation = regulation;
		return this;
	}

	
	@Override
	public void onUnknowOrderResult(boolean httpsuccess, boolean success,
			String msg) {
		if (protectListener != null) {
			// With isFile true the HTTP outcome is reported, otherwise the query outcome; with no
			// listener stored the result is dropped.
			protectListener.onProtectEnd(this, isFile ? httpsuccess : success);
		}
	}

	@Override
	public void onUpdateOrderResult(boolean httpSuccess, boolean success,
			String msg) {
		if (protectListener != null) {
			protectListener.onProtectEnd(this, isFile ? httpSuccess : success);
		}
	}

	@Override
	public String getProposer() {
		return applicant;
	}

	@Override
	public String getIdCard() {
		return params.getOrderid();
	}

	@Override
	public void doProtect(OnProtectListener listener) {
		// Stored before any early return so that the query callbacks can reach the listener.
		protectListener = listener;
		if (TextUtils.isEmpty(KPSuperConstants.USER_OPENID)) {
			CLog.d("test_pay", "queryOneOrder->超级SDK未登录, 或者登录类型不对, 停止查询订单");
			// A false result makes Bodyguard put the target back in its queue for another attempt.
			listener.onProtectEnd(this, false);
			return;
		}
		// 判断用户是否已经登录
		YSDKSDK sdk = YSDKSDK.getInstance();
		int type = YSDKSDK.getPlatform().val();
		// Only platform values 1 and 2 start a query; any other value reports failure.
		if (type == 1 || type == 2) {
			CLog.d(TAG, "判断当前订单状态:" + this.toString());
			if (orderState == ExtraParams.ORDER_STATE_HASPAY) {
				UploadOrderControl control = new UploadOrderControl(
						YSDKSDK.getInstance().mContext, this);
				sdk.queryOrder(control, type, params, isFile);
			} else if (orderState == ExtraParams.ORDER_STATE_UNKNOW) {
				UnknowOrderControl control = new UnknowOrderControl(
						YSDKSDK.getInstance().mContext, this);
				sdk.queryOrder(control, type, params, isFile);
			} else {
				// Any order state other than paid or unknown uses an upload control with the extra
				// payerror argument.
				UploadOrderControl control = new UploadOrderControl(
						YSDKSDK.getInstance().mContext, "payerror", this);
				sdk.queryOrder(control, type, params, isFile);
			}
		} else {

			CLog.d("test_pay", "queryOneOrder->未登录, 或者登录类型不对, 停止查询订单");
			listener.onProtectEnd(this, false);
		}
	}

	@Override
	public Regulation getRegulation() {
		// A new LoginRegulation is created on each call while none is set.
		return regulation == null ? new LoginRegulation() : regulation;
	}
	@Override
	public String toString() {
		return "PayParamsTarget{params=" + params.getOrderid() + ", applicant='" + applicant + "', regulation="
				+ regulation + ", isFile=" + isFile + ", orderState=" + orderState + "}";
	}

}
