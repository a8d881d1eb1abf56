// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// A loaded banner: show() puts a blue placeholder into the config's banner container and reports
// it shown; a body tap reports a click, the close button removes it and reports the dismissal.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {

    private static final int COLOR = 0xFF1565C0;

    private final MMAdConfig mConfig;
    private View mView;

    MMBannerAd(MMAdConfig config) {
        mConfig = config;
    }

    public void show(final AdBannerActionListener listener) {
        ViewGroup container = mConfig.getBannerContainer();
        if (container == null) {
            listener.onAdRenderFail(AdPlaceholder.ERROR_NO_CONTAINER, "banner container is not set");
            return;
        }
        mView = AdPlaceholder.show(container, false, COLOR, "横幅广告", "关闭", new Runnable() {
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
        listener.onAdShow();
    }

    public void destroy() {
        AdPlaceholder.remove(mView);
        mView = null;
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int code, String msg);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
