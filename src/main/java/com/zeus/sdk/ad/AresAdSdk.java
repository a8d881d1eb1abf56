/*
 * Ad interface for the game. init builds one rewarded video, one interstitial and one banner ad
 * from the position ids in the SDK parameters, and preloads the first two. Each ad gets its own
 * AdCallback, which passes ad events to the listener set by setAdCallbackListener and rewards to
 * onAward on the init listener. showVideo, showInterstitial and showBanner use the ads that init
 * creates, so init must run first. The reward flag from the last showVideo call is shared with the
 * video's callback.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.xiaomi.MiBannerAd;
import com.zeus.ads.xiaomi.MiInterstitialAd;
import com.zeus.ads.xiaomi.MiVideoAd;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.base.IAdListener;

/**
 * 游戏调用的广告接口：用 SDK 参数中的广告位展示小米广告，并把广告回调转给游戏
 */
public class AresAdSdk {

    private static final String TAG = AresAdSdk.class.getName();
    private static final String VIDEO_POS_ID = "zeus_video_pos_id";
    private static final String INTERSTITIAL_POS_ID = "zeus_interstitial_pos_id";
    private static final String BANNER_POS_ID = "zeus_banner_pos_id";
    /**
     * Reported to the init listener as soon as the ads exist; load results arrive later through
     * the callbacks.
     */
    private static final int CODE_INIT_SUCCESS = 1;

    private static final AresAdSdk sInstance = new AresAdSdk();

    private IAdListener mAdListener;
    private IAdCallbackListener mCallbackListener;
    private IRewardVideoAd mVideoAd;
    private IInterstitialAd mInterstitialAd;
    private IBannerAd mBannerAd;
    private FrameLayout mBannerContainer;
    /**
     * Set by each showVideo call and read when the video reports a reward, so it holds the choice
     * of the latest show.
     */
    private boolean mVideoReward;

    public static AresAdSdk getInstance() {
        return sInstance;
    }

    /**
     * 创建广告并预加载激励视频和插屏
     */
    public void init(Activity activity, IAdListener listener) {
        mAdListener = listener;
        mVideoAd = new MiVideoAd(activity, ParamsUtils.getString(VIDEO_POS_ID));
        mVideoAd.setAdListener(new AdCallback(AdType.VIDEO));
        // Preloading lets hasAwardAd and showInterstitial find the ads ready on first use.
        mVideoAd.load(null);
        mInterstitialAd = new MiInterstitialAd(activity, ParamsUtils.getString(INTERSTITIAL_POS_ID));
        mInterstitialAd.setAdListener(new AdCallback(AdType.INTERSTITIAL));
        mInterstitialAd.load(null);
        mBannerAd = new MiBannerAd(activity, ParamsUtils.getString(BANNER_POS_ID));
        mBannerAd.setAdListener(new AdCallback(AdType.BANNER));
        // Dropping the old container makes the next showBanner build a new one inside the activity
        // it is given.
        mBannerContainer = null;
        mAdListener.onInitResult(CODE_INIT_SUCCESS, "ad init success");
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        mCallbackListener = listener;
    }

    /**
     * @return 是否配置了广告位
     */
    public boolean isIncludeAd() {
        // TextUtils.isEmpty treats null as empty, so an unset parameter counts as not configured;
        // any one of the three ids is enough for true.
        return !TextUtils.isEmpty(ParamsUtils.getString(VIDEO_POS_ID))
                || !TextUtils.isEmpty(ParamsUtils.getString(INTERSTITIAL_POS_ID))
                || !TextUtils.isEmpty(ParamsUtils.getString(BANNER_POS_ID));
    }

    /**
     * @return 有可播放的激励视频时为 VIDEO，否则为 NONE 并开始加载
     */
    public AdType hasAwardAd(String scene) {
        // Before init there is no video ad, so NONE comes back and no load starts.
        if (mVideoAd == null) {
            return AdType.NONE;
        }
        if (mVideoAd.isReady()) {
            return AdType.VIDEO;
        }
        // A video that is not ready starts a load and still answers NONE; a later call answers
        // VIDEO once that load has finished.
        mVideoAd.load(null);
        return AdType.NONE;
    }

    /**
     * @param isReward 看完后是否通过 onAward 发放奖励
     */
    public void showVideo(Activity activity, String scene, boolean isReward) {
        // Stored before showing so that the reward callback, which comes later, sees this call's
        // choice.
        mVideoReward = isReward;
        mVideoAd.show(activity, scene);
    }

    public void showInterstitial(Activity activity, String scene) {
        // When the ad is not ready nothing is shown, and a load starts so that a later call can
        // succeed.
        if (mInterstitialAd.isReady()) {
            mInterstitialAd.show(activity, scene, false);
        } else {
            LogUtils.w(TAG, "[interstitial ad is not ready] " + scene);
            mInterstitialAd.load(null);
        }
    }

    /**
     * 在页面的顶部或底部显示横幅
     */
    public void showBanner(Activity activity, int gravity, String scene) {
        // The container is made only once and keeps the gravity of the first call. For example, a
        // first call with Gravity.BOTTOM leaves later banners at the bottom even when TOP is
        // passed.
        if (mBannerContainer == null) {
            mBannerContainer = new FrameLayout(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(mBannerContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
        }
        mBannerAd.show(activity, mBannerContainer, scene);
    }

    public void closeAd(AdType adType) {
        // Only banners are closed here; the other types are ignored.
        if (adType == AdType.BANNER && mBannerAd != null) {
            mBannerAd.hide();
        }
    }

    /**
     * 把一种广告的回调转成游戏的 onAdCallback
     */
    private class AdCallback implements IRewardVideoAdListener, IInterstitialAdListener, IBannerAdListener {

        private final AdType mAdType;
        /**
         * Scene of this ad's last show. It stays null until onAdShow, so load or error events that
         * come before it report a null scene.
         */
        private String mScene;

        AdCallback(AdType adType) {
            mAdType = adType;
        }

        private void callback(AdCallbackType type) {
            // Events that arrive before setAdCallbackListener is called are dropped.
            if (mCallbackListener != null) {
                mCallbackListener.onAdCallback(mAdType, type, mScene);
            }
        }

        @Override
        public void onAdLoaded() {
            callback(AdCallbackType.READY_AD);
        }

        @Override
        public void onAdError(int code, String msg) {
            LogUtils.w(TAG, "[" + mAdType + " ad error] code=" + code + ",msg=" + msg);
            callback(AdCallbackType.ERROR_AD);
        }

        @Override
        public void onAdShow(AdPlatform platform, String scene) {
            mScene = scene;
            callback(AdCallbackType.SHOW_AD);
        }

        @Override
        public void onAdClick(AdPlatform platform, String scene) {
            callback(AdCallbackType.CLICK_AD);
        }

        @Override
        public void onAdClose(AdPlatform platform, String scene) {
            callback(AdCallbackType.CLOSE_AD);
        }

        @Override
        public void onVideoPlayFinish() {
            callback(AdCallbackType.PLAY_FINISH);
        }

        @Override
        public void onAdReward() {
            // Interstitial and banner rewards always reach onAward; a video reward does only when
            // the last showVideo asked for one.
            if (mAdType != AdType.VIDEO || mVideoReward) {
                mAdListener.onAward(mScene);
            }
        }

        @Override
        public void onAdRewardFailed() {
            // A failed reward is only logged, and the game hears nothing.
            LogUtils.d(TAG, "[" + mAdType + " ad reward failed] " + mScene);
        }
    }
}
