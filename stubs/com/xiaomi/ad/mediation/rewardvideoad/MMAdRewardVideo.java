// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Reward video loader: load() answers on the main looper, like a network ad, with an error for an
// empty position id and otherwise a new reward video ad carrying the request's reward.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {

    private final String mPosId;
    private Handler mHandler;

    public MMAdRewardVideo(Context context, String posId) {
        mPosId = posId;
    }

    public void onCreate() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        if (mHandler == null) {
            throw new IllegalStateException("call onCreate() before load()");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPosId)) {
                    listener.onRewardVideoAdLoadError(AdPlaceholder.noPosIdError());
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
                }
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
