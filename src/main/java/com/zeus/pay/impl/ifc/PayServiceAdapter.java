/*
 * Base class for channel payment plugins: each one names its platform and runs a payment,
 * reporting through OnChannelPayListener.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.PayInfo;

/**
 * 渠道支付插件的基类
 */
public abstract class PayServiceAdapter {

    public abstract String getPayPlatform();

    public boolean isSupportMethod(String method) {
        return false;
    }

    public abstract void pay(PayInfo payInfo, OnChannelPayListener onChannelPayListener);
}
