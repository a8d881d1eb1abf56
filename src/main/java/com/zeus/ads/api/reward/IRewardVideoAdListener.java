/*
 * Reward video callbacks: playback finished, reward granted or reward failed, plus the shared show
 * events.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.IAdShowListener;

public interface IRewardVideoAdListener extends IAdShowListener {
    void onVideoPlayFinish();

    void onAdReward();

    void onAdRewardFailed();
}
