/*
 * Payment contract with two operations, createOrder and pay, each taking an FpxOrderInfo.
 */
package com.obterex.sdk.fpx.platform.pay;

import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

public interface IFPXPay {

    /**
     * 创建订单信息
     */
    void createOrder(FpxOrderInfo orderInfo);

    /**
     * 接收订单信息 付款
     */
    void pay(FpxOrderInfo orderInfo);
}
