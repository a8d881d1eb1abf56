/*
 * Ad kinds the game asks about; NONE means no rewarded video is ready.
 */
package com.zeus.sdk.ad.base;

/**
 * 游戏使用的广告类型
 */
public enum AdType {
    NONE,
    VIDEO,
    INTERSTITIAL,
    BANNER
}
