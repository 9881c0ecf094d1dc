/*
 * Holds the fixed upper limit on how many times an order is queried.
 */
package com.telmerio.ysdk.config;

public class YSDKOrderConfig {
    /**
     * 查订单次数上限
     */
    public static final int QUERYCOUNT_MAX = 49;
}
