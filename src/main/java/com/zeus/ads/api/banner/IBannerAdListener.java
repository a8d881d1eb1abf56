/*
 * Banner callbacks: the shared show callbacks plus a loaded notice.
 */
package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.IAdShowListener;

public interface IBannerAdListener extends IAdShowListener {
    void onAdLoaded();
}
