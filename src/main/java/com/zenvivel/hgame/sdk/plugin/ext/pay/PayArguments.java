package com.zenvivel.hgame.sdk.plugin.ext.pay;

/**
 * The page's "showPayView" JSON; payData is the JSON of the order.
 */
public class PayArguments {

	public String payData;
}
