/*
 * Wraps a template native-ad loader so one ad can be preloaded and later placed into a caller's
 * ViewGroup. load() asks the loader to render into a private, padded FrameLayout and arms an
 * 8-second timer that only clears the loading flag. The template listener keeps the first returned
 * ad and answers the pending OnAdLoadListener once. show() moves that FrameLayout into the
 * caller's container and starts the ad. Interaction callbacks forward show, click, close and
 * errors to the INativeAdListener, report analytics events, and schedule a fresh load two seconds
 * after a dismissal. The flags mReady, mShowing and mLoading, shared by all callbacks and the
 * main-looper handler, decide what load() and show() may do.
 */
package com.zeus.ads.xiaomi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class MiNativeAd implements INativeAd {

    private static final String TAG = MiNativeAd.class.getName();
    /**
     * The only message mHandler acts on; it is posted 8000 ms after a request starts and just
     * clears mLoading.
     */
    private static final int LOADING_TIMEOUT = 1;   // 超时的Code值
    /**
     * The ad from the last successful load; it stays set after showing, but mReady is cleared, so
     * isReady() and show() then reject it.
     */
    private MMTemplateAd mNativeAd;
    /**
     * Null when construction threw or after destroy(); load() then reports the "destroy" error
     * instead of requesting.
     */
    private MMAdTemplate mNativeAdLoader;
    private Handler mHandler;
    /**
     * Created once and reused for every request: the SDK renders each template into it, and show()
     * reparents it into mContainer.
     */
    private FrameLayout mNativeAdContainer;
    private INativeAdListener mListener;
    private ViewGroup mContainer;
    private String mPosId;
    private String mScene;
    /**
     * One-shot listener for the request in flight; it is nulled right after being answered so a
     * later callback cannot notify it twice.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private boolean mReady = false;
    private boolean mShowing = false;
    private boolean mLoading = false;
    /**
     * True only between a real request in load() and its first result, so exactly one success or
     * failed analytics event follows each "sdk_request_ad".
     */
    private boolean mLoadingAd;

    /**
     * 模板功能获取模板广告
     */
    private MMAdTemplate.TemplateAdListener mLoadNativeAdListener = new MMAdTemplate.TemplateAdListener() {

        @Override
        public void onTemplateAdLoaded(List<MMTemplateAd> mmTemplateAds) {
            LogUtils.d(TAG, "[xiaomi native ad onTemplateAdLoaded] " + mmTemplateAds);
            // Dropping the pending timeout keeps it from firing during a later request and
            // clearing that request's mLoading flag.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mmTemplateAds != null && mmTemplateAds.size() > 0) {
                //获取MMTemplateAd 对象
                mNativeAd = mmTemplateAds.get(0);
                if (mNativeAd != null) {
                    mReady = true;
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    //上传广告事件
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    return;
                }
            }
            // Reached when the list is null or empty or its first entry is null; the load listener
            // gets code -1 in that case.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "xiaomi native ad return data error");
                mOnAdLoadListener = null;
            }

            //上传广告事件
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "xiaomi native ad return data error";
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onTemplateAdLoadError(MMAdError mmAdError) {
            LogUtils.e(TAG, "[xiaomi native ad onTemplateAdLoadError] " +
                    "code=" + mmAdError.errorCode + ",msg=" + mmAdError.errorMessage);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A pending load listener takes the error; otherwise, as for the background reload
            // after a dismissal, which passes null, the display listener receives it.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(mmAdError.errorCode, mmAdError.errorMessage);
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(mmAdError.errorCode, mmAdError.errorMessage);
            }

            //上传广告事件
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = "code=" + mmAdError.errorCode + ",msg=" + mmAdError.errorMessage;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }
    };

    /**
     * Passed to showAd(), so these callbacks cover a single display from start to dismissal.
     */
    private MMTemplateAd.TemplateAdInteractionListener mShowNativeAdListener = new MMTemplateAd.TemplateAdInteractionListener() {

        @Override
        public void onError(MMAdError mmAdError) {
            LogUtils.e(TAG, "[xiaomi native ad onError] code=" + mmAdError.errorCode
                    + ",msg=" + mmAdError.errorMessage);
            if (mListener != null) {
                mListener.onAdError(mmAdError.errorCode, mmAdError.errorMessage);
            }
        }

        /**
         * 广告展示
         */
        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[xiaomi native ad onAdShow] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Clearing mReady here, together with mShowing set below, makes load() refuse while
            // the ad is on screen instead of reusing the shown ad.
            mLoading = false;
            mReady = false;

            if (mListener != null) {
                mListener.onAdShow(AdPlatform.XIAOMI_AD, mScene);
            }
            mShowing = true;
            //上传广告事件
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        /**
         * 广告被点击
         */
        @Override
        public void onAdClicked() {
            LogUtils.d(TAG, "[xiaomi native ad onAdClicked] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.XIAOMI_AD, mScene);
            }

            //上传广告事件
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        /**
         * 广告关闭
         */
        @Override
        public void onAdDismissed() {
            LogUtils.d(TAG, "[xiaomi native ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            // mReady is already false at this point, so the load(null) queued 2000 ms later starts
            // a real request, unless one is still marked as loading.
            mShowing = false;
            // 重新加载下一次广告
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 2 * 1000);
        }

        /**
         * 广告加载成功
         */
        @Override
        public void onAdLoaded() {
            LogUtils.d(TAG, "[xiaomi native ad onAdLoaded] ");
        }

        /**
         * 广告渲染失败回调
         */
        @Override
        public void onAdRenderFailed() {
            LogUtils.e(TAG, "[xiaomi native ad onAdRenderFailed] ");
            if (mListener != null) {
                mListener.onAdError(-1, "onAdRenderFailed");
            }
        }
    };

    /**
     * The loader is built with the application context; if it throws, the exception is only
     * printed and mNativeAdLoader stays null.
     */
    public MiNativeAd(Activity activity, String posId) {
        this.mPosId = posId;
        mNativeAdContainer = new FrameLayout(activity);
        try {
            mNativeAdLoader = new MMAdTemplate(activity.getApplication(), mPosId);
            mNativeAdLoader.onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bound to the main looper so the timeout flag change runs on the UI thread.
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
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // All four conditions are needed: a loader that still exists, a kept ad, mReady still set
        // by a finished load, and no ad currently on screen.
        if (!mShowing && mNativeAdLoader != null && mNativeAd != null && mReady) {
            LogUtils.d(TAG, "[xiaomi native ad is ready] true");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks run in a fixed order: destroyed, then showing, then already loaded (answered at once
     * with no new request), then loading, and only then a new request.
     */
    @Override
    public void load(OnAdLoadListener loadListener) {
        if (mNativeAdLoader != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[xiaomi native ad is showing] ");
                if (loadListener != null) {
                    loadListener.onAdError(-1, "xiaomi native ad is showing");
                }
            } else {
                if (mNativeAd != null && mReady) {
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                } else {
                    if (mLoading) {
                        LogUtils.w(TAG, "[xiaomi native ad is loading] " + mPosId);
                        if (loadListener != null) {
                            loadListener.onAdError(-1, "xiaomi native ad is loading");
                        }
                    } else {
                        // Stored before the request so the template listener can answer it; a null
                        // listener means results go only to mListener on error.
                        mOnAdLoadListener = loadListener;
                        LogUtils.d(TAG, "[xiaomi native ad posId] " + mPosId);
                        mLoadingAd = true;
                        //上传广告事件
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);

                        MMAdConfig adConfig = new MMAdConfig();//创建广告请求参数AdConfig
                        // The request asks for 1080x1920 images.
                        adConfig.imageHeight = 1920;
                        adConfig.imageWidth = 1080;

                        int padding = 50 ;

                        // Earlier template views are cleared and the 50-pixel padding is reapplied
                        // on every side before the SDK renders into the reused container.
                        mNativeAdContainer.removeAllViews();
                        mNativeAdContainer.setVisibility(View.VISIBLE);
                        mNativeAdContainer.setPadding(padding, padding, padding, padding);
                        adConfig.setTemplateContainer(mNativeAdContainer);

                        mLoading = true;
                        mNativeAdLoader.load(adConfig, mLoadNativeAdListener);
                        if (mHandler != null) {
                            // When the 8000 ms timer fires, it only clears mLoading, so a later
                            // load() may start another request; it does not cancel this one or
                            // notify any listener.
                            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
                        }
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[xiaomi native ad is destroy] ");
            if (loadListener != null) {
                loadListener.onAdError(-1, "xiaomi native ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        if (mNativeAdLoader != null && mNativeAd != null && mReady) {
            if (container != null && mNativeAdContainer != null) {
                // Container and scene are saved only when the ad goes on screen, so hide() and the
                // callbacks keep those of the ad showing.
                mContainer = container;
                mScene = scene;
                // Whatever the caller had in its container is removed so the ad view fills it,
                // MATCH_PARENT and centered.
                mContainer.removeAllViews();
                mContainer.setVisibility(View.VISIBLE);
                mNativeAdContainer.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

                if (mNativeAdContainer.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mNativeAdContainer.getParent()).removeView(mNativeAdContainer);
                }
                mContainer.addView(mNativeAdContainer, layoutParams);
                LogUtils.d(TAG, "[to show xiaomi native ad] ");
                //上传广告事件
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "call_show_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);

                mNativeAd.showAd(mShowNativeAdListener);
                // Cleared right after showAd() so a repeated show() reports "not ready" even
                // before onAdShow arrives.
                mReady = false;
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "xiaomi native ad container is null.");
                }
            }
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "xiaomi native ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void hide() {
        // The container is emptied and set to GONE; onAdClose fires only if an ad was showing, so
        // a second hide() is silent.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            mShowing = false;
        }
    }

    @Override
    public void destroy() {
        // Dropping the loader makes every later load() report the "destroy" error; hide() runs
        // before the listener is cleared, so a showing ad still reports its close.
        if (mNativeAdLoader != null) {
            mNativeAdLoader = null;
        }
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        hide();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
    }
}
