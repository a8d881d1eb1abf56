/*
 * Wraps a Xiaomi mediation full-screen interstitial behind the IInterstitialAd interface and
 * reports each step to ZeusAdsAnalytics. The constructor creates the loader. load() runs through
 * its guards, sends a request and arms an 8-second timeout on a main-thread handler. The load
 * listener then stores the ad, sets mReady and answers the one-shot OnAdLoadListener. show()
 * attaches the interaction listener and displays the ad. That listener tracks mShowing and treats
 * a click as earning the reward. On close it delivers the reward result after 500 ms and reloads
 * after 2000 ms, so the flags are shared across all callbacks.
 */
package com.zeus.ads.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

/**
 * @desc: 小米插屏广告
 */
public class MiInterstitialAd implements IInterstitialAd {

    private static final String TAG = MiInterstitialAd.class.getName();

    /**
     * Message code for the load timeout; when it fires the handler only clears mLoading, so
     * another load() may start.
     */
    private static final int LOADING_TIMEOUT = 0x01;

    /**
     * Toast text shown on display of a reward-mode ad when the stored "adguide" flag is true.
     */
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Created once in the constructor and set to null by destroy(); load() and show() treat null
     * as destroyed.
     */
    private MMAdFullScreenInterstitial mInterstitialLoader;
    /**
     * Replaced on each successful load; the previous instance is destroyed first.
     */
    private MMFullScreenInterstitialAd mInterstitialAd;

    private IInterstitialAdListener mListener;
    /**
     * Held weakly so this wrapper does not keep the activity alive; load() fails with "activity is
     * null" once it is cleared.
     */
    private WeakReference<Activity> mReference;
    private Handler mHandler;
    private String mScene;
    private String mPosId;

    /**
     * True only between a successful load and the call to show().
     */
    private boolean mReady = false;
    /**
     * True from onAdShown until onAdClosed or destroy(); while set, load() refuses and isReady()
     * returns false.
     */
    private boolean mShowing = false;
    /**
     * Set by a click during the current showing; it decides between reward and reward-failed on
     * close.
     */
    private boolean mOnReward = false;
    private boolean mIsReward;
    /**
     * Guards against a second request while one is in flight; cleared by either load callback or
     * by the timeout.
     */
    private boolean mLoading = false;
    /**
     * Marks that a request was started by load(), so the success or failure analytics event is
     * sent at most once per request.
     */
    private boolean mLoadingAd;

    /**
     * One-shot listener for the current request, set to null after its first result.
     */
    private OnAdLoadListener mOnAdLoadListener;

    public MiInterstitialAd(Activity activity, String posId) {
        mReference = new WeakReference<>(activity);
        mPosId = posId;
        // If construction throws, the loader may stay null, and every later load() then reports
        // "destroy".
        try {
            mInterstitialLoader = new MMAdFullScreenInterstitial(activity.getApplication(), mPosId);
            mInterstitialLoader.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // All four conditions must hold: not currently showing, loader alive, an ad object held,
        // and the ad not yet consumed by show().
        if (!mShowing && mInterstitialLoader != null && mInterstitialAd != null && mReady) {
            ready = true;
            LogUtils.d(TAG, "[xiaomi interstitial ad is ready] " + true);
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // Guards run in this order: destroyed, showing, already loaded (which answers onAdLoaded
        // with no new request), request in flight, activity gone.
        if (mInterstitialLoader == null) {
            LogUtils.e(TAG, "[xiaomi interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "xiaomi interstitial ad is destroy");
            }
            return;
        }
        if (mShowing) {
            LogUtils.w(TAG, "[xiaomi interstitial ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "xiaomi interstitial ad is showing");
            }
            return;
        }
        if (mInterstitialAd != null && mReady) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        if (mLoading) {
            //正在加载广告
            LogUtils.w(TAG, "[xiaomi interstitial ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "xiaomi interstitial ad is loading");
            }
            return;
        }
        // Stored before the activity check so that this error path can also report to it and clear
        // it.
        mOnAdLoadListener = listener;
        if (mReference == null || mReference.get() == null) {
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "activity is null");
                mOnAdLoadListener = null;
            }
            return;
        }
        LogUtils.d(TAG, "[xiaomi interstitial ad posId] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = "sdk_request_ad";
        eventInfo.scene = mScene;
        eventInfo.adType = AdType.INTERSTITIAL;
        eventInfo.adPlat = AdPlatform.XIAOMI_AD;
        eventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(eventInfo);
        // Portrait full-screen sizes at 1080x1920 with deep links allowed; the activity from the
        // weak reference becomes the insert activity.
        MMAdConfig adConfig = new MMAdConfig();

        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;

        adConfig.setInsertActivity(mReference.get());

        // If neither callback arrives within 8000 ms, the timeout clears mLoading. A new load()
        // may then run and overwrite mOnAdLoadListener, so the earlier caller's listener is not
        // called.
        mLoading = true;
        mInterstitialLoader.load(adConfig, mLoadInterstitialAdListener);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mScene = scene;
        mIsReward = isReward;
        // show() needs a prior successful load. Otherwise only the ad listener gets an error, and
        // mScene and mIsReward are still overwritten.
        if (mInterstitialLoader == null || mInterstitialAd == null || !mReady) {
            if (mListener != null) {
                mListener.onAdError(-1, "xiaomi interstitial ad is not ready,please load first.");
            }
            return;
        }
        // Reset for each showing so a click from an earlier showing cannot grant this one a
        // reward.
        mOnReward = false;
        LogUtils.d(TAG, "[to show xiaomi interstitial ad] ");
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = "call_show_ad";
        eventInfo.scene = mScene;
        eventInfo.adType = AdType.INTERSTITIAL;
        eventInfo.adPlat = AdPlatform.XIAOMI_AD;
        eventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(eventInfo);
        mInterstitialAd.setInteractionListener(mShowInterstitialAdListener);
        mInterstitialAd.showAd(activity);
        // Consumes the loaded ad, so isReady() turns false straight after showAd rather than
        // waiting for onAdShown.
        mReady = false;
    }

    @Override
    public void destroy() {
        // Nulling the loader makes later load() and show() calls fail at their guards.
        if (mInterstitialLoader != null) {
            mInterstitialLoader = null;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.onDestroy();
            mInterstitialAd = null;
        }
        // A destroy during display still sends onAdClose, so the caller sees the close it would
        // otherwise miss.
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Cancels any pending timeout so the handler does not outlive this object's use.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        if (mReference != null) {
            mReference.clear();
            mReference = null;
        }
    }

    private MMAdFullScreenInterstitial.FullScreenInterstitialAdListener mLoadInterstitialAdListener =
            new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onFullScreenInterstitialAdLoaded] " + interstitialAd);
                    // The earlier ad is released before the new one takes its place, so only one
                    // ad object is held at a time.
                    if (mInterstitialAd != null) {
                        mInterstitialAd.onDestroy();
                    }
                    mInterstitialAd = interstitialAd;
                    // Cancels the 8-second timeout, since the request has finished.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    mReady = true;
                    // Answers only the listener of the request in progress, then drops it so a
                    // later callback cannot call it again.
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    if (mLoadingAd) {
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad_success";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.INTERSTITIAL;
                        eventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        eventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }
                    mLoadingAd = false;
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                    LogUtils.e(TAG, "[xiaomi interstitial ad onFullScreenInterstitialAdLoadError] " +
                            "code=" + error.errorCode + ",msg=" + error.errorMessage);
                    // The failure path also cancels the timeout and clears mLoading, so load() can
                    // be retried at once.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    // With no pending load listener, as after the automatic load(null) reload on
                    // close, the error goes to the ad listener instead.
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdError(error.errorCode, error.errorMessage);
                        mOnAdLoadListener = null;
                    } else if (mListener != null) {
                        mListener.onAdError(error.errorCode, error.errorMessage);
                    }
                    if (mLoadingAd) {
                        AdsEventInfo eventInfo = new AdsEventInfo();
                        eventInfo.eventName = "sdk_request_ad_failed";
                        eventInfo.scene = mScene;
                        eventInfo.adType = AdType.INTERSTITIAL;
                        eventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        eventInfo.adPosId = mPosId;
                        eventInfo.msg = "code=" + error.errorCode + ",msg=" + error.errorMessage;
                        ZeusAdsAnalytics.adEvent(eventInfo);
                    }
                    mLoadingAd = false;
                }
            };

    private MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener mShowInterstitialAdListener =
            new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

                // Fired when the ad is actually displayed; this is where mShowing becomes true,
                // and it also clears any loading state.
                @Override
                public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onAdShow] ");
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    mLoading = false;
                    mReady = false;
                    if (mListener != null) {
                        mListener.onAdShow(AdPlatform.XIAOMI_AD, mScene);
                    }
                    // Shown only when show() was called with isReward true and the stored guide
                    // flag is set.
                    if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                        ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
                    }
                    mShowing = true;
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "show_ad";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.INTERSTITIAL;
                    eventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    eventInfo.adPosId = mPosId;
                    eventInfo.isReward = mIsReward;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onAdClicked] ");
                    if (mListener != null) {
                        mListener.onAdClick(AdPlatform.XIAOMI_AD, mScene);
                    }
                    // Any click during this showing counts as earning the reward; the video
                    // completion and skip callbacks do not affect it.
                    mOnReward = true;
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "click_ad";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.INTERSTITIAL;
                    eventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    eventInfo.adPosId = mPosId;
                    eventInfo.isReward = mIsReward;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onAdVideoComplete] ");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onAdClosed] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
                    }
                    // Cleared before the delayed tasks run, so the reload 2000 ms later is not
                    // refused by the showing guard.
                    mShowing = false;
                    // Runs 500 ms after close and only for reward-mode shows. For example, if
                    // isReward is true and the ad was clicked, onAdReward is called; if it closed
                    // without a click, onAdRewardFailed is called.
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsReward) {
                                if (mOnReward) {
                                    if (mListener != null) {
                                        mListener.onAdReward();
                                    }
                                } else {
                                    if (mListener != null) {
                                        mListener.onAdRewardFailed();
                                    }
                                }
                                mOnReward = false;
                            }
                        }
                    }, 500);
                    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passing a null listener means a successful reload only sets mReady,
                            // while a failed one is reported through the ad listener.
                            load(null);
                        }
                    }, 2000);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                    LogUtils.d(TAG, "[xiaomi interstitial ad onAdVideoSkipped] ");
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd,
                                           int code, String msg) {
                    LogUtils.e(TAG, "[xiaomi interstitial ad onAdRenderFail] ");
                    // Only passes the error on; mShowing and mReady are left as they were.
                    if (mListener != null) {
                        mListener.onAdError(code, msg);
                    }
                }
            };
}
