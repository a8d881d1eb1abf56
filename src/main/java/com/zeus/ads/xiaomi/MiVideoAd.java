/*
 * Wraps the Xiaomi mediation reward-video loader behind IRewardVideoAd, so a caller loads an ad,
 * checks isReady() and then shows it. load() sends a configured request through mVideoLoader, and
 * the answer arrives at mLoadVideoAdListener, which stores the MMRewardVideoAd, sets mReady and
 * tells the one-shot OnAdLoadListener. show() attaches mShowVideoAdListener, whose callbacks pass
 * show, click, finish, error and close on to the IRewardVideoAdListener and send analytics events.
 * The flags mLoading, mReady, mShowing and mOnReward are shared by these paths and by a
 * main-looper Handler that clears mLoading when a request stalls. After a close, the reward
 * outcome is reported after a short delay and load(null) then fetches the next ad.
 */
package com.zeus.ads.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class MiVideoAd implements IRewardVideoAd {
    private static final String TAG = MiVideoAd.class.getName();
    /**
     * Message code for the stall timer posted by load(); handleMessage reacts only to this code.
     */
    private static final int LOADING_TIMEOUT = 1;
    /**
     * Toast text that onAdShown shows only when the stored "adguide" flag is true.
     */
    private static final String GUIDE_HINT = "观看完整视频才能获得奖励！";

    private String mPosId;
    private String mScene;
    /**
     * One-shot listener for the pending request: it is set only when a real request starts and
     * nulled after it receives onAdLoaded or onAdError, so each caller hears back at most once.
     */
    private OnAdLoadListener mOnAdLoadListener;

    private MMAdRewardVideo mVideoLoader;
    /**
     * Ad from the last successful load; it stays set after it is shown, so readiness also depends
     * on mReady.
     */
    private MMRewardVideoAd mRewardVideoAd;
    private IRewardVideoAdListener mListener;
    /**
     * Held weakly so this wrapper does not keep the activity alive; load() needs a live referent
     * to pass to the config as the reward-video activity.
     */
    private WeakReference<Activity> mReference;
    private Handler mHandler;

    /**
     * mReady turns true on load success and false once the ad is shown; mShowing spans onAdShown
     * to close, error or destroy; mOnReward records a reward and is read at close; mLoading spans
     * a request until its answer or the timer.
     */
    private boolean mReady = false;
    private boolean mShowing = false;
    private boolean mOnReward = false;
    private boolean mLoading = false;
    /**
     * Marks that the pending answer belongs to a request made by load(), so the success or failure
     * analytics event is sent only for such requests; it is cleared after each answer.
     */
    private boolean mLoadingAd;

    public MiVideoAd(Activity activity, String posId) {
        this.mReference = new WeakReference<>(activity);
        this.mPosId = posId;
        // If creating the loader throws, the exception is only printed and mVideoLoader stays
        // null, so every load() takes the "destroy" branch and isReady() stays false.
        try {
            mVideoLoader = new MMAdRewardVideo(activity.getApplication(), mPosId);
            mVideoLoader.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the main looper and only clears mLoading; it calls no listener, so a request cut
        // off by the timer gives its caller no callback from this path.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean succeed = false;
        // All four conditions are needed. For example, after show() clears mReady this returns
        // false, even though mRewardVideoAd is still set, until the next load succeeds.
        if (!mShowing && mVideoLoader != null && mRewardVideoAd != null && mReady) {
            LogUtils.d(TAG, "[xiaomi video ad is ready] " + true);
            succeed = true;
        }
        return succeed;
    }

    @Override
    public void load(final OnAdLoadListener l) {
        // The order of the branches matters: a showing ad is refused before a cached ad can be
        // reported, a held ready ad answers at once without a new request, and a request already
        // in flight refuses a second caller rather than overwrite mOnAdLoadListener.
        if (mVideoLoader != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[xiaomi video ad is showing] ");
                if (l != null) {
                    l.onAdError(-1, "xiaomi video ad is showing");
                }
            } else if (mRewardVideoAd != null && mReady) {
                if (l != null) {
                    l.onAdLoaded();
                }
            } else if (mLoading) {
                LogUtils.w(TAG, "[xiaomi video ad is loading] " + mPosId);
                if (l != null) {
                    l.onAdError(-1, "xiaomi video ad is loading");
                }
            } else {
                // The listener is stored before the activity check so the "activity is null"
                // branch can report through it; with l null that failure goes unreported.
                mOnAdLoadListener = l;
                if (mReference != null && mReference.get() != null) {
                    LogUtils.d(TAG, "[xiaomi video ad posId] " + mPosId);
                    mLoadingAd = true;
                    AdsEventInfo info = new AdsEventInfo();
                    info.eventName = "sdk_request_ad";
                    info.scene = mScene;
                    info.adType = AdType.VIDEO;
                    info.adPlat = AdPlatform.XIAOMI_AD;
                    info.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(info);
                    // 构建 MMAdConfig 对象
                    MMAdConfig config = new MMAdConfig();
                    // Sizes describe a 1080x1920 portrait view; the reward count and name are
                    // passed to the SDK as given.
                    config.supportDeeplink = true;
                    config.imageHeight = 1920;
                    config.imageWidth = 1080;
                    config.viewWidth = 1080;
                    config.viewHeight = 1920;
                    config.rewardCount = 5;
                    config.rewardName = "金币";
                    config.userId = String.valueOf(ZeusSDK.getInstance().getUserId());
                    config.setRewardVideoActivity(mReference.get());
                    // Set before the request, so an answer given inside load() clears it.
                    mLoading = true;
                    // 调用激励视频广告加载接口
                    mVideoLoader.load(config, mLoadVideoAdListener);
                    if (mHandler != null) {
                        // If no answer arrives within 8000, the message clears mLoading so a later
                        // load() can start a fresh request; each answer callback removes it first.
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                    }
                } else if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "activity is null");
                    mOnAdLoadListener = null;
                }
            }
        } else {
            LogUtils.e(TAG, "[xiaomi video ad is destroy] ");
            if (l != null) {
                l.onAdError(-1, "xiaomi video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        this.mScene = scene;
        // Needs the same state as isReady() apart from mShowing. mOnReward is reset so a reward
        // from the previous showing cannot carry over into this one.
        if (mVideoLoader != null && mRewardVideoAd != null && mReady) {
            mOnReward = false;
            LogUtils.d(TAG, "[to show xiaomi video ad] ");
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "call_show_ad";
            info.scene = mScene;
            info.adType = AdType.VIDEO;
            info.adPlat = AdPlatform.XIAOMI_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
            mRewardVideoAd.setInteractionListener(mShowVideoAdListener);
            mRewardVideoAd.showAd(activity);
            // Cleared right after showAd so that isReady() and load()'s reuse branch no longer
            // offer this consumed ad.
            mReady = false;
        } else if (mListener != null) {
            // When no ad is ready, the failure goes to the show listener, not to any load
            // listener.
            mListener.onAdError(-1, "xiaomi video ad is not ready,please load first.");
        }
    }

    @Override
    public void destroy() {
        if (mVideoLoader != null) {
            mVideoLoader = null;
        }
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
        // The close is sent here, before mListener is nulled below, because a later close callback
        // from the SDK would find no listener to tell.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Drops any pending stall timer so it cannot fire after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        if (mReference != null) {
            mReference.clear();
            mReference = null;
        }
    }

    private MMAdRewardVideo.RewardVideoAdListener mLoadVideoAdListener = new MMAdRewardVideo.RewardVideoAdListener() {
        @Override
        public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onRewardVideoAdLoaded] " + mmRewardVideoAd);
            // On success the stall timer is cancelled and the ad becomes reusable by load() until
            // show() consumes it.
            mRewardVideoAd = mmRewardVideoAd;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_success";
                info.scene = mScene;
                info.adType = AdType.VIDEO;
                info.adPlat = AdPlatform.XIAOMI_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }

        @Override
        public void onRewardVideoAdLoadError(MMAdError error) {
            LogUtils.e(TAG, "[xiaomi video ad onRewardVideoAdLoadError] code=" + error.errorCode
                    + ",msg=" + error.errorMessage);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // The failure goes to the pending load listener if there is one; otherwise, as with
            // the load(null) made after a close, it goes to mListener.onAdError.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(error.errorCode, error.errorMessage);
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(error.errorCode, error.errorMessage);
            }
            if (mLoadingAd) {
                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_failed";
                info.scene = mScene;
                info.adType = AdType.VIDEO;
                info.adPlat = AdPlatform.XIAOMI_AD;
                info.adPosId = mPosId;
                info.msg = "code=" + error.errorCode + ",msg=" + error.errorMessage;
                ZeusAdsAnalytics.adEvent(info);
            }
            mLoadingAd = false;
        }
    };

    private MMRewardVideoAd.RewardVideoAdInteractionListener mShowVideoAdListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
        @Override
        public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onAdShown] ");
            // The timer and the mLoading flag are also cleared here, and mReady is cleared again
            // in case the ad was shown without passing through show().
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.XIAOMI_AD, mScene);
            }
            if (ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(GUIDE_HINT);
            }
            mShowing = true;
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "show_ad";
            info.scene = mScene;
            info.adType = AdType.VIDEO;
            info.adPlat = AdPlatform.XIAOMI_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.XIAOMI_AD, mScene);
            }
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "click_ad";
            info.scene = mScene;
            info.adType = AdType.VIDEO;
            info.adPlat = AdPlatform.XIAOMI_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onAdVideoComplete] ");
            // A completed video counts as a reward, the same as onAdReward; the reward itself is
            // only reported at close.
            mOnReward = true;
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
            AdsEventInfo info = new AdsEventInfo();
            info.eventName = "play_finish";
            info.scene = mScene;
            info.adType = AdType.VIDEO;
            info.adPlat = AdPlatform.XIAOMI_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onAdVideoSkipped] ");
        }

        @Override
        public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError error) {
            LogUtils.e(TAG, "[xiaomi video ad onAdError] code=" + error.errorCode + ",msg=" + error.errorMessage);
            // An error while showing clears mShowing only; mOnReward is not reset here and no
            // reload is scheduled.
            mShowing = false;
            if (mListener != null) {
                mListener.onAdError(error.errorCode, error.errorMessage);
            }
        }

        @Override
        public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
            LogUtils.d(TAG, "[xiaomi video ad onAdClosed] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            mShowing = false;
            // The reward outcome is reported after the close callback, delayed by 500: onAdReward
            // if mOnReward was set during this showing, otherwise onAdRewardFailed, and the flag
            // is then reset for the next one.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else if (mListener != null) {
                        mListener.onAdRewardFailed();
                    }
                    mOnReward = false;
                }
            }, 500);
            // Preloads the next ad with no caller listener, so a load failure reaches
            // mListener.onAdError; if destroy() ran first, load(null) only logs, since l is null.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 2000);
        }

        @Override
        public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
            LogUtils.d(TAG, "[xiaomi video ad onAdReward] ");
            // Only records the reward; the caller is told when the ad closes.
            mOnReward = true;
        }
    };
}
