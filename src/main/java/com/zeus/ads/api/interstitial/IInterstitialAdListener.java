/*
 * Interstitial callbacks: shared show events plus reward granted or reward failed.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.IAdShowListener;

public interface IInterstitialAdListener extends IAdShowListener {
    void onAdReward();

    void onAdRewardFailed();
}
