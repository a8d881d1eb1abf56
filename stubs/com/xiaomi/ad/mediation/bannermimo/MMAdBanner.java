// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Banner loader: load() answers on the main looper, like a network ad, with an error for an
// empty position id and otherwise a one-element list holding a new banner ad.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {

    private final String mPosId;
    private Handler mHandler;

    public MMAdBanner(Context context, String posId) {
        mPosId = posId;
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        if (mHandler == null) {
            throw new IllegalStateException("call onCreate() before load()");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    listener.onBannerAdLoadError(AdPlaceholder.noPosIdError());
                } else {
                    listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(config)));
                }
            }
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
