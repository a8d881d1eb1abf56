/*
 * Adapts the Xiaomi mediation banner to the IBannerAd interface. show() places a reusable
 * FrameLayout inside the caller's container, creates the MMAdBanner loader for the position id on
 * first use, then calls loadAd(), which sends request analytics and loads with a fixed config. On
 * success the first returned ad is rendered into that FrameLayout, and its show, click and dismiss
 * callbacks go to the listener and to ZeusAdsAnalytics; a dismiss goes through hide(). hide()
 * empties and hides the caller's container, reports a close only if the ad actually showed, and
 * stamps the close time that makes loadAd() refuse for the next 60 seconds.
 */
package com.zeus.ads.xiaomi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class MiBannerAd implements IBannerAd {
    private static final String TAG = MiBannerAd.class.getName();
    private IBannerAdListener mListener;

    /**
     * Created once in show() and reused for every later load until destroy() clears it.
     */
    private MMAdBanner mBannerLoader;
    /**
     * Wrapper handed to the SDK as the banner container; kept across shows and re-parented each
     * time.
     */
    private FrameLayout mBannerContainer;
    /**
     * First ad of the last successful load; hide() destroys and clears it.
     */
    private MMBannerAd mBannerAd;
    private String mScene;
    private String mPosId;
    /**
     * Wall-clock millis of the last close of a displayed banner; it starts at 0, so the first load
     * never hits the 60-second wait.
     */
    private long mCloseBannerTime;
    /**
     * Caller's container from the latest show(); hide() nulls it, so a second hide() leaves the
     * container alone.
     */
    private ViewGroup mContainer;
    /**
     * True only from the SDK's onAdShow until the next hide() or show(); decides whether hide()
     * reports a close.
     */
    private boolean mShowing;
    /**
     * Set when a request starts and cleared by whichever load callback arrives, so each request
     * sends one success or failure event.
     */
    private boolean mLoadingAd;

    public MiBannerAd(Activity activity, String posId) {
        mPosId = posId;
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String adScene) {
        mScene = adScene;
    }

    /**
     * 将横幅容器放入传入的容器中并加载广告
     */
    @Override
    public void show(Activity activity, ViewGroup container, String adScene) {
        mScene = adScene;
        mShowing = false;
        mContainer = container;
        if (mContainer != null) {
            try {
                // Built with the first activity passed in and reused afterwards.
                if (mBannerContainer == null) {
                    mBannerContainer = new FrameLayout(activity);
                }
                // Detach from any earlier parent first, because addView throws if the view still
                // has one.
                if (mBannerContainer.getParent() != null) {
                    ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
                }
                mBannerContainer.removeAllViews();
                // Everything else in the caller's container is removed, so the wrapper is its only
                // child.
                mContainer.removeAllViews();
                mContainer.setVisibility(View.VISIBLE);
                boolean isLandscape = ZeusSDK.getInstance().isLandscapeGame();
                FrameLayout.LayoutParams params;
                // On a 2340-pixel-wide landscape screen the wrapper is 1170 pixels wide and
                // centred; in portrait it wraps its content.
                if (isLandscape) {
                    // 横屏时横幅占屏幕宽度的一半
                    params = new FrameLayout.LayoutParams(mContainer.getResources().getDisplayMetrics().widthPixels / 2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                    mContainer.addView(mBannerContainer, params);
                } else {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
                    mContainer.addView(mBannerContainer, params);
                }
            } catch (Exception e) {
                // A layout failure is only printed, and loading still goes ahead below.
                e.printStackTrace();
            }
        }

        if (mBannerLoader == null) {
            // The loader gets the application context, not the activity, and onCreate() runs once
            // right after it is built.
            mBannerLoader = new MMAdBanner(activity.getApplication(), mPosId);
            mBannerLoader.onCreate();
        }
        loadAd(activity);
    }

    public void loadAd(Activity activity) {
        // 关闭横幅后 60 秒内不再展示
        if (System.currentTimeMillis() - mCloseBannerTime < 60 * 1000) {
            LogUtils.e(TAG, "show next banner must more than 60s later");
            if (mListener != null) {
                mListener.onAdError(-1, "show next banner must more than 60s later");
            }
            return;
        }

        // The wrapper is null here when show() got a null container and no earlier show built one.
        if (mBannerLoader == null || TextUtils.isEmpty(mPosId) || mBannerContainer == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "xiaomi banner params error");
            }
            return;
        }

        LogUtils.d(TAG, "[xiaomi banner ad posId] " + mPosId);
        // Marked before the request event so that exactly one success or failure event follows it.
        mLoadingAd = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.BANNER;
        adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);

        // Fixed request sizes (640x320 images, a 600x90 view), unrelated to the wrapper width
        // computed in show().
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;

        // The SDK renders into the wrapper and is given the activity passed to show().
        adConfig.setBannerContainer(mBannerContainer);
        adConfig.setBannerActivity(activity);

        mBannerLoader.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> list) {
                // Only the first ad is used; an empty list or a null first entry falls through to
                // the failure path below.
                if (list != null && list.size() > 0) {
                    mBannerAd = list.get(0);
                    if (mBannerAd != null) {
                        LogUtils.d(TAG, "[xiaomi banner ad onAdLoad] ");
                        if (mListener != null) {
                            mListener.onAdLoaded();
                        }
                        if (mLoadingAd) {
                            AdsEventInfo adsEventInfo = new AdsEventInfo();
                            adsEventInfo.eventName = "sdk_request_ad_success";
                            adsEventInfo.scene = mScene;
                            adsEventInfo.adType = AdType.BANNER;
                            adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                            adsEventInfo.adPosId = mPosId;
                            ZeusAdsAnalytics.adEvent(adsEventInfo);
                        }
                        // The request counts as finished before rendering starts, so a render
                        // failure goes only to the listener, not to analytics.
                        mLoadingAd = false;
                        mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                            @Override
                            public void onAdRenderFail(int code, String msg) {
                                if (mListener != null) {
                                    mListener.onAdError(code, "[onAdRenderFail] " + msg);
                                }
                            }

                            @Override
                            public void onAdShow() {
                                LogUtils.d(TAG, "[xiaomi banner ad onAdShow] ");
                                // Only this callback sets mShowing, so a banner that loaded but
                                // never rendered is not reported as closed by hide().
                                mShowing = true;
                                if (mListener != null) {
                                    mListener.onAdShow(AdPlatform.XIAOMI_AD, mScene);
                                }
                                AdsEventInfo adsEventInfo = new AdsEventInfo();
                                adsEventInfo.eventName = "show_ad";
                                adsEventInfo.scene = mScene;
                                adsEventInfo.adType = AdType.BANNER;
                                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                                adsEventInfo.adPosId = mPosId;
                                ZeusAdsAnalytics.adEvent(adsEventInfo);
                            }

                            @Override
                            public void onAdClicked() {
                                LogUtils.d(TAG, "[xiaomi banner ad onAdClicked] ");
                                if (mListener != null) {
                                    mListener.onAdClick(AdPlatform.XIAOMI_AD, mScene);
                                }
                                AdsEventInfo adsEventInfo = new AdsEventInfo();
                                adsEventInfo.eventName = "click_ad";
                                adsEventInfo.scene = mScene;
                                adsEventInfo.adType = AdType.BANNER;
                                adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                                adsEventInfo.adPosId = mPosId;
                                ZeusAdsAnalytics.adEvent(adsEventInfo);
                            }

                            @Override
                            public void onAdDismissed() {
                                LogUtils.d(TAG, "[xiaomi banner ad onAdDismissed] ");
                                // A dismiss is handled like a caller hide: it clears the
                                // container, reports the close and starts the 60-second wait.
                                hide();
                            }
                        });
                        return;
                    }
                }
                LogUtils.e(TAG, "[xiaomi banner ad failed] ");
                if (mListener != null) {
                    mListener.onAdError(-1, "xiaomi banner ad list is null");
                }
                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad_failed";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.BANNER;
                    adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    adsEventInfo.adPosId = mPosId;
                    adsEventInfo.msg = "xiaomi banner ad list is null";
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                // The SDK's code and message go unchanged to the listener and are joined into the
                // analytics message.
                LogUtils.e(TAG, "[xiaomi banner ad onError] code=" + error.errorCode + ",msg=" + error.errorMessage);
                if (mListener != null) {
                    mListener.onAdError(error.errorCode, error.errorMessage);
                }
                if (mLoadingAd) {
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad_failed";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.BANNER;
                    adsEventInfo.adPlat = AdPlatform.XIAOMI_AD;
                    adsEventInfo.adPosId = mPosId;
                    adsEventInfo.msg = "code=" + error.errorCode + ",msg=" + error.errorMessage;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);
                }
                mLoadingAd = false;
            }
        });
    }

    /**
     * 隐藏广告
     */
    @Override
    public void hide() {
        // Nulling mContainer makes a repeated hide() skip this block.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        // The close time is stamped only when a banner really showed, so hiding after a failed
        // load does not delay the next load.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.XIAOMI_AD, mScene);
            }
            mCloseBannerTime = System.currentTimeMillis();
        }

        if (mBannerAd != null) {
            // Destroy errors are only printed, so the reference below is still cleared.
            try {
                mBannerAd.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mBannerAd = null;
        }
    }

    /**
     * 销毁内部资源
     */
    @Override
    public void destroy() {
        // hide() runs first so a showing banner still reports its close before the listener is
        // dropped.
        hide();
        mListener = null;

        // Only the reference is dropped; the next show() builds a new loader and calls its
        // onCreate().
        if (mBannerLoader != null) {
            mBannerLoader = null;
        }
    }


}
