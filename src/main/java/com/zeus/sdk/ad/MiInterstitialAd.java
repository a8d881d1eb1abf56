/*
 * Manages one Mimo interstitial worker attached to the activity's decor view. It tracks whether a
 * loaded ad is waiting (mReady) and whether the next ad to load should be shown at once (mNowShow,
 * unless the request was a cache load). loadAd() shows a waiting ad, or else loads one that shows
 * when it arrives; loadAd(true) only preloads. hasInterstitial starts a preload when nothing is
 * waiting, and closing an ad schedules a preload two seconds later. Every event is reported to
 * ChannelCallbackHelper as an INTERSTITIAL callback.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

/**
 * 插屏广告
 */
public class MiInterstitialAd {
    private static final String TAG = MiInterstitialAd.class.getName();
    private IAdWorker mAdWorker;

    private String mPosId;
    private boolean mReady = false;
    /**
     * Starts true, so the first ad to load is shown at once unless it was requested as a cache
     * load.
     */
    private boolean mNowShow = true;
    /**
     * Set by every loadAd call before any check, so it always reflects the most recent request,
     * even one that returned early.
     */
    private boolean mCache = false;

    private String mEventType;
    private boolean mState;

    public MiInterstitialAd(Activity activity, String posId) {
        mPosId = posId;
        init(activity);
    }

    private void init(Activity activity) {
        try {
            mAdWorker = AdWorkerFactory.getAdWorker(activity, (ViewGroup) activity.getWindow().getDecorView(), new InterstitialAdListener(), AdType.AD_INTERSTITIAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class InterstitialAdListener implements MimoAdListener {
        @Override
        public void onAdPresent() {
            // A presented ad has been used, so the next show needs a fresh load.
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.SHOW_AD, 0, "interstitial ad show.", com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
        }

        @Override
        public void onAdClick() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.CLICK_AD, 0, "interstitial ad click.", com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
        }

        @Override
        public void onAdDismissed() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.CLOSE_AD, 0, "interstitial ad close.", com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
            // Waits 2 * 1000 ms = 2 seconds, then loads as a cache request, so the next ad is
            // waiting but is not shown.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 2 * 1000);
        }

        @Override
        public void onAdFailed(String s) {
            // After a failure, the next ad that loads from a non-cache request is shown at once.
            mNowShow = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.ERROR_AD, 1402, "interstitial ad error," + s, com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
        }

        @Override
        public void onAdLoaded() {
            mReady = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.READY_AD, 0, "interstitial ad ready.", com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
            // For example, loadAd() with nothing waiting sets mCache false and mNowShow true and
            // calls load. onAdLoaded then sets mReady, and the inner loadAd() finds mReady with no
            // cache flag, shows the ad and clears mReady; mNowShow then becomes false. After
            // loadAd(true), mCache is true, so the loaded ad is only marked ready.
            if (mNowShow && !mCache) {
                loadAd();
                mNowShow = false;
            }
        }
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    public boolean hasInterstitial() {
        boolean ready = false;
        if (mAdWorker != null && mReady) {
            ready = true;
            LogUtils.d(TAG, "hasInterstitial:true");
        } else {
            LogUtils.d(TAG, "hasInterstitial:false");
            // The preload is posted rather than run inline, so the check returns at once with
            // false.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            });
        }
        return ready;
    }

    public void loadAd() {
        loadAd(false);
    }

    public void loadAd(boolean cache) {
        mCache = cache;
        if (mAdWorker == null || mPosId == null) {
            return;
        }
        if (MimoSdk.isSdkReady()) {
            try {
                // A waiting ad is shown only on a non-cache call; a cache call made while an ad is
                // waiting loads another one instead.
                if (mReady && !cache) {
                    mAdWorker.show();
                    mReady = false;
                } else {
                    if (!cache) {
                        mNowShow = true;
                    }
                    mAdWorker.load(mPosId);
                    // The REQUEST callback is sent only on the load path, not when a waiting ad is
                    // shown.
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.REQUEST_AD, 0, "interstitial ad request.", com.zeus.sdk.ad.base.AdType.INTERSTITIAL, mEventType, mState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void destroyAd() {
        if (mAdWorker != null) {
            try {
                mAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAdWorker = null;
        }
    }
}
