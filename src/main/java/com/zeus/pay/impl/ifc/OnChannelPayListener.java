/*
 * Callback for the outcome of a channel payment: success with a result, failure with a code and
 * message, or cancel.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

public interface OnChannelPayListener {
    void onPaySuccess(ChannelPayResult channelPayResult);

    void onPayFailed(int code, String msg);

    void onPayCancel();
}
