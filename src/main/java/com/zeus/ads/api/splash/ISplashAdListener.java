/*
 * Splash callbacks: shared show events plus a loaded notice.
 */
package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.IAdShowListener;

public interface ISplashAdListener extends IAdShowListener {
    void onAdLoaded();
}
