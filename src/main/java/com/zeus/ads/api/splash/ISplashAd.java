/*
 * Splash ad with no load step: one show call puts it into a container for a scene.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    void show(Activity activity, ViewGroup container, int defaultSplash, String scene);

    void destroy();
}
