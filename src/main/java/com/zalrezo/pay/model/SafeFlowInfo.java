/*
 * An empty model class with no fields or methods.
 */
package com.zalrezo.pay.model;

public class SafeFlowInfo {
}
