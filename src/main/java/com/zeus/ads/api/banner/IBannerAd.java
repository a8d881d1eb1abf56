/*
 * Banner shown into a caller-given container for a scene, then hidden or destroyed; events reach
 * the set listener.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String adScene);

    void show(Activity activity, ViewGroup container, String adScene);

    void hide();

    void destroy();
}
