// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Interstitial loader: load() answers on the main looper, like a network ad, with an error for an
// empty position id and otherwise a new interstitial ad.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

    private final String mPosId;
    private Handler mHandler;

    public MMAdFullScreenInterstitial(Context context, String posId) {
        mPosId = posId;
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        if (mHandler == null) {
            throw new IllegalStateException("call onCreate() before load()");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    listener.onFullScreenInterstitialAdLoadError(AdPlaceholder.noPosIdError());
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
                }
            }
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }
}
