/*
 * Turns one AdsEventInfo into an AdEvent, updates the stored show counters for show events, then
 * hands that same AdEvent to each analytics service ZeusSDK lists, in list order.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;

/**
 * 把广告插件的事件交给各统计插件
 */
public class ZeusAdsAnalytics {

    public static void adEvent(AdsEventInfo info) {
        AdEvent event = new AdEvent();
        // 广告插件的 sdk_request_ad* 在统计中称为 sdk_req_ad*
        event.setAdEvent(info.eventName.replace("sdk_request_ad", "sdk_req_ad"));
        event.setAdPlat(info.adPlat != null ? info.adPlat.getValue() : null);
        event.setAdType(info.adType != null ? info.adType.getValue() : null);
        event.setAdPosId(info.adPosId);
        event.setAdScene(info.scene);
        event.setMsg(info.msg);

        // 记录广告展示次数
        if ("show_ad".equals(info.eventName)) {
            ZeusStorageManager storage = ZeusStorageManager.getInstance();
            storage.addLong(AnalyticsServiceUtils.KEY_TOTAL_SHOW_AD_COUNT, 1);
            // A VIDEO show, or any show with isReward set, adds one to both totals, while a banner
            // show adds only to the first; counters are saved before the services run, so they
            // already include this show.
            if (info.adType == AdType.VIDEO || info.isReward) {
                storage.addLong(AnalyticsServiceUtils.KEY_TOTAL_SHOW_REWARD_AD_COUNT, 1);
            }
        }
        for (AnalyticsServiceAdapter service : ZeusSDK.getInstance().getAnalyticsServices()) {
            service.adEvent(event);
        }
    }
}
