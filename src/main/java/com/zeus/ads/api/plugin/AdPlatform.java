/*
 * Ad platforms; getValue gives the string that ZeusAdsAnalytics writes into the event's ad
 * platform.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告平台
 */
public enum AdPlatform {
    XIAOMI_AD("xiaomi");

    private final String value;

    AdPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
