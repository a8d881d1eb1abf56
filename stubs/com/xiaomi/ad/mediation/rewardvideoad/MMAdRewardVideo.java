// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// Reward video loader: load() answers on the main looper, like a network ad, with an error for an
// empty position id and otherwise a new reward video ad carrying the request's reward.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

public class MMAdRewardVideo extends MMAdLoader {

    public MMAdRewardVideo(Context context, String posId) {
        super(posId);
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        answer(new Answer() {
            @Override
            public void onAd() {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(config));
            }

            @Override
            public void onError(MMAdError error) {
                listener.onRewardVideoAdLoadError(error);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
