/*
 * Pairs an order with an int state. A new instance has a null order and state 0 until both are
 * set.
 */
package com.telmerio.ysdk.bean;

import com.kaopu.supersdk.model.params.PayParams;

/**
 * An order saved in ExtraParams with its state (ExtraParams.ORDER_STATE_*).
 */
public class FilePayParams {

	private PayParams payParams;
	private int orderState;

	public PayParams getPayParams() {
		return payParams;
	}

	public void setPayParams(PayParams payParams) {
		this.payParams = payParams;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
}
