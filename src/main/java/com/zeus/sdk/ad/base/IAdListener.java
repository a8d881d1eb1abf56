/*
 * Receives the ad init result, which is code 1 from AresAdSdk, and rewards by scene.
 */
package com.zeus.sdk.ad.base;

public interface IAdListener {
    void onInitResult(int resultCode, String msg);

    /**
     * @param rewardInfo 获得奖励的广告场景
     */
    void onAward(String rewardInfo);
}
