/*
 * Reward video that is loaded with a callback, checked with isReady, then shown for a scene; the
 * listener hears the outcome.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {
    void setAdListener(IRewardVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener l);

    void show(Activity activity, String scene);

    void destroy();
}
