/*
 * Every ad listener extends it; show, click and close report the platform and scene, and errors
 * report a code and message.
 */
package com.zeus.ads.api.plugin;

/**
 * 各类广告共有的展示回调
 */
public interface IAdShowListener {
    void onAdError(int code, String msg);

    void onAdShow(AdPlatform platform, String scene);

    void onAdClick(AdPlatform platform, String scene);

    void onAdClose(AdPlatform platform, String scene);
}
