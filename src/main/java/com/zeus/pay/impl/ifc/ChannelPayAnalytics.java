/*
 * Builds a PayEvent from a PayInfo and its PayParams, updates the stored recharge totals when the
 * event is channel_pay_success, then hands the same event to every analytics service held by
 * ZeusSDK.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.sdk.param.PayParams;

/**
 * 渠道支付事件的统计
 */
public class ChannelPayAnalytics {

    public static void payAnalytics(String payPlatform, String event, PayInfo payInfo, String errMsg) {
        PayParams payParams = payInfo.getPayParams();
        PayEvent payEvent = new PayEvent();
        payEvent.setPayEvent(event);
        payEvent.setTimestamp(System.currentTimeMillis());
        payEvent.setZeusOrderId(payInfo.getZeusOrderId());
        payEvent.setProductId(payParams.getProductId());
        payEvent.setPrice(payParams.getPrice());
        payEvent.setBuyNum(payParams.getBuyNum());
        // Detail is the platform name alone, or platform:message when an error message is given.
        payEvent.setDetail(errMsg != null ? payPlatform + ":" + errMsg : payPlatform);

        // 渠道支付成功：累计充值次数、金额，记录首次支付时间
        if ("channel_pay_success".equals(event)) {
            ZeusStorageManager storage = ZeusStorageManager.getInstance();
            storage.addLong(AnalyticsServiceUtils.KEY_TOTAL_RECHARGE_COUNT, 1);
            // Multiplied as a long so the product cannot overflow int, e.g. price 600 with buyNum
            // 3 adds 1800.
            storage.addLong(AnalyticsServiceUtils.KEY_TOTAL_RECHARGE_MONEY, (long) payParams.getPrice() * payParams.getBuyNum());
            // Only the first successful payment sets this time; 0 means no payment has been
            // recorded.
            if (storage.getLong(AnalyticsServiceUtils.KEY_FIRST_PAY_TIME) == 0) {
                storage.saveLong(AnalyticsServiceUtils.KEY_FIRST_PAY_TIME, payEvent.getTimestamp());
            }
        }
        // Services are called on the caller's thread, in list order.
        for (AnalyticsServiceAdapter service : ZeusSDK.getInstance().getAnalyticsServices()) {
            service.payEvent(payEvent);
        }
    }
}
