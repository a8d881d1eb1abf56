// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Banner loader: a load answers a one-element list holding a new banner ad.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdLoader {

    public MMAdBanner(Context context, String posId) {
        super(posId);
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        answer(new Answer() {
            @Override
            public void onAd() {
                listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
            }

            @Override
            public void onError(MMAdError error) {
                listener.onBannerAdLoadError(error);
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
