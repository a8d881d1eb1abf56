/*
 * Kinds of ad events that AdCallback passes to IAdCallbackListener, one for each non-reward event
 * method.
 */
package com.zeus.sdk.ad.base;

/**
 * 广告回调的类型
 */
public enum AdCallbackType {
    READY_AD,
    SHOW_AD,
    CLICK_AD,
    CLOSE_AD,
    ERROR_AD,
    PLAY_FINISH
}
