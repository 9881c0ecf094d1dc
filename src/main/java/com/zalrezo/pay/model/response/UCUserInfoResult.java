/*
 * An empty response class with no fields or methods.
 */
package com.zalrezo.pay.model.response;

public class UCUserInfoResult {
}
