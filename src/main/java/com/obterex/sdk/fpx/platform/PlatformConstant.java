/*
 * Holds the extra-data key for an order id.
 */
package com.obterex.sdk.fpx.platform;

public class PlatformConstant {
    public static final String PLATFORM_EXTR_ORDER_ID = "order_id";
}
