/*
 * Native ad callbacks; adds nothing to the shared show callbacks.
 */
package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.IAdShowListener;

public interface INativeAdListener extends IAdShowListener {
}
