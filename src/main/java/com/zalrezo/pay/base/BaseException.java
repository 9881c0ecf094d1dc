/*
 * Checked exception carrying a message, thrown by the pay server requests.
 */
package com.zalrezo.pay.base;

public class BaseException extends Exception {

	public BaseException(String message) {
		super(message);
	}
}
