/*
 * Mutable event record filled in by an ad plugin; ZeusAdsAnalytics needs eventName to be non-null,
 * while adType and adPlat may be null.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * 广告插件上报的广告事件
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public AdPlatform adPlat;
    public String adPosId;
    public String msg;
    public boolean isReward;
}
