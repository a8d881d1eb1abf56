/*
 * Pay service that hands the platform name and each payment to the MiSDK singleton, and reports
 * every method name as supported.
 */
package com.zeus.xiaomi;

import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.pay.impl.ifc.entity.PayInfo;

public class MiPayService extends PayServiceAdapter {
    @Override
    public String getPayPlatform() {
        return MiSDK.getInstance().getPayPlatform();
    }

    @Override
    public boolean isSupportMethod(String method) {
        return true;
    }

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener onChannelPayListener) {
        MiSDK.getInstance().pay(payInfo, onChannelPayListener);
    }
}
