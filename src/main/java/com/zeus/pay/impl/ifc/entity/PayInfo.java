/*
 * Pairs a generated Zeus order id with the game's PayParams for one payment. AresPlatform builds
 * it and passes it to the pay service.
 */
package com.zeus.pay.impl.ifc.entity;

import com.zeus.sdk.param.PayParams;

/**
 * 一次支付：Zeus 订单号和游戏传入的支付参数
 */
public class PayInfo {
    private String zeusOrderId;
    private PayParams payParams;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    public String toString() {
        // AresPlatform logs this text when a payment starts, and tests look for the PayParams part
        // of it.
        return "PayInfo{zeusOrderId='" + zeusOrderId + "', payParams=" + payParams + '}';
    }
}
