/*
 * Native ad that is loaded first, checked with isReady, then shown into a caller-given container
 * for a scene and later hidden or destroyed.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface INativeAd {
    void setAdListener(INativeAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener loadListener);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
