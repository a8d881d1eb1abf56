/*
 * Shows a splash ad in a single step, with no separate preload. show() records the scene and calls
 * init(), which sends a request event and then creates a splash loader for the stored position id.
 * init() sets 1080x1920 image and view sizes, a 5-second timeout and the target activity and
 * container, and then loads. The SDK's single listener both ends the request and drives display:
 * the first onAdShow reports loaded and then shown, and skip and dismissal both map to close.
 * mLoadingAd makes sure each request gets exactly one success or failed analytics event.
 */
package com.zeus.ads.xiaomi;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class MiSplashAd implements ISplashAd {

    private static final String TAG = MiSplashAd.class.getName();
    /**
     * Milliseconds, passed to the SDK as splashAdTimeOut.
     */
    private static final int FETCH_TIME_OUT = 5 * 1000;
    private MMAdSplash mSplashAd;
    private ISplashAdListener mListener;
    /**
     * True from the request event until onError, onAdShow or a setup exception, whichever comes
     * first.
     */
    private boolean mLoadingAd;
    private String mScene;
    private String mPosId;

    /**
     * Only stores the ids; no SDK object exists until show() calls init().
     */
    public MiSplashAd(Activity activity, String posId, String scene) {
        this.mPosId = posId;
        this.mScene = scene;
    }

    private void init(Activity activity, ViewGroup container, String splashPosId) {
        try {
            LogUtils.d(TAG, "[xiaomi splash ad id] " + splashPosId);
            // Set before anything that can throw, so the catch block still reports the failed
            // request.
            mLoadingAd = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.SPLASH;
            adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            // A new splash object is created on every call, replacing any earlier reference.
            mSplashAd = new MMAdSplash(activity, splashPosId);
            mSplashAd.onCreate();

            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;

            adConfig.splashAdTimeOut = FETCH_TIME_OUT;

            adConfig.setSplashActivity(activity);
            adConfig.setSplashContainer(container);

            mSplashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    // A skip is reported as a close, the same callback that onAdDismissed uses.
                    LogUtils.d(TAG, "[xiaomi splash ad onAdSkip] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
                    }
                }

                @Override
                public void onError(MMAdError errorInfo) {
                    LogUtils.e(TAG, "[xiaomi splash ad onAdFailed] code=" + errorInfo.errorCode
                            + ",msg=" + errorInfo.errorMessage);
                    if (mListener != null) {
                        mListener.onAdError(errorInfo.errorCode, errorInfo.errorMessage);
                    }
                    // Whichever of onError or onAdShow comes first sends the request's outcome
                    // event; the flag then suppresses the other.
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_failed";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.SPLASH;
                        adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        adsEventInfo.adPosId = mPosId;
                        adsEventInfo.msg = "code=" + errorInfo.errorCode
                                + ",msg=" + errorInfo.errorMessage;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                }

                @Override
                public void onAdShow() {
                    LogUtils.d(TAG, "[xiaomi splash ad onAdShow] ");
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.SPLASH;
                        adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;

                    // Loading is only reported at display time, followed at once by onAdShow, so
                    // listeners see loaded and shown together.
                    if (mListener != null) {
                        mListener.onAdLoaded();
                        mListener.onAdShow(AdPlatform.XIAOMI_AD, mScene);
                    }
                    //上传广告事件
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "show_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.SPLASH;
                    adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onAdClicked() {
                    LogUtils.d(TAG, "[xiaomi splash ad onAdClicked] ");
                    if (mListener != null) {
                        mListener.onAdClick(AdPlatform.XIAOMI_AD, mScene);
                    }
                    //上传广告事件
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "click_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.SPLASH;
                    adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.d(TAG, "[xiaomi splash ad onAdDismissed] ");
                    if (mListener != null) {
                        mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onAdError(-1, e.getMessage());
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.SPLASH;
                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "msg=" + e.getMessage();
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup container, int defaultSplash, String scene) {
        // The scene is stored before init() so every event from this display carries it.
        this.mScene = scene;
        init(activity, container, mPosId);
    }

    @Override
    public void destroy() {
        // After this, SDK callbacks find no listener, so they only log and send analytics events.
        if (mSplashAd != null) {
            mSplashAd.onDestroy();
            mSplashAd = null;
        }
        mListener = null;
    }
}
