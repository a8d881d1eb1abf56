// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// A loaded template ad: showAd() renders a teal placeholder into the config's template container
// and reports it loaded and shown; a body tap reports a click, the close button removes it and
// reports the dismissal.
package com.xiaomi.ad.mediation.template;

import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {

    private static final int COLOR = 0xFF00695C;

    private final MMAdConfig mConfig;

    MMTemplateAd(MMAdConfig config) {
        mConfig = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        ViewGroup container = mConfig.getTemplateContainer();
        if (container == null) {
            listener.onAdRenderFailed();
            return;
        }
        AdPlaceholder.show(container, true, COLOR, "模板广告", "关闭", new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdDismissed();
            }
        });
        listener.onAdLoaded();
        listener.onAdShow();
    }

    public interface TemplateAdInteractionListener {
        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdLoaded();

        void onAdRenderFailed();
    }
}
