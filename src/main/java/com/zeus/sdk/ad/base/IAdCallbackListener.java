/*
 * Receives ad events with their ad type and scene; the scene may be null before a show.
 */
package com.zeus.sdk.ad.base;

public interface IAdCallbackListener {
    /**
     * @param msg 广告场景
     */
    void onAdCallback(AdType adType, AdCallbackType adCallbackType, String msg);
}
