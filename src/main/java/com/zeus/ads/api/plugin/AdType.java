/*
 * Ad kinds; getValue gives the lower-case name that ZeusAdsAnalytics stores, and a VIDEO show_ad
 * event also counts as a reward show.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告类型
 */
public enum AdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    SPLASH("splash"),
    VIDEO("video");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
