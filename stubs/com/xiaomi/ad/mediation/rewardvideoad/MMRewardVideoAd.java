// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// A loaded reward video: showAd() lays a green full-screen placeholder over the activity's content
// and reports it shown, then "plays" for 3 seconds; the end of play reports the video complete and
// the reward. A body tap reports a click; the close button removes the placeholder and reports the
// close, preceded by a skip (and no play end) when closed before the play is over.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdPlaceholder;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    private static final int COLOR = 0xFF2E7D32;
    private static final long PLAY_MILLIS = 3000;

    private final MMAdConfig mConfig;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RewardVideoAdInteractionListener mListener;
    private boolean mPlayed;

    private final Runnable mPlayEnd = new Runnable() {
        @Override
        public void run() {
            mPlayed = true;
            if (mListener != null) {
                mListener.onAdVideoComplete(MMRewardVideoAd.this);
                mListener.onAdReward(MMRewardVideoAd.this,
                        new MMAdReward(mConfig.rewardName, mConfig.rewardCount));
            }
        }
    };

    MMRewardVideoAd(MMAdConfig config) {
        mConfig = config;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        ViewGroup content = activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            if (mListener != null) {
                mListener.onAdError(this, new MMAdError(AdPlaceholder.ERROR_NO_CONTAINER, "activity has no content view"));
            }
            return;
        }
        mPlayed = false;
        AdPlaceholder.show(content, true, COLOR, "激励视频广告", "关闭", new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClicked(MMRewardVideoAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!mPlayed) {
                    mHandler.removeCallbacks(mPlayEnd);
                    if (mListener != null) {
                        mListener.onAdVideoSkipped(MMRewardVideoAd.this);
                    }
                }
                if (mListener != null) {
                    mListener.onAdClosed(MMRewardVideoAd.this);
                }
            }
        });
        if (mListener != null) {
            mListener.onAdShown(this);
        }
        mHandler.postDelayed(mPlayEnd, PLAY_MILLIS);
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }
}
