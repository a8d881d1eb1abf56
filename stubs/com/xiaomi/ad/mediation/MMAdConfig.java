// Stand-in for the Xiaomi ad mediation SDK, used because the real ad SDK cannot be had.
// The request settings given to load(): sizes, reward and user fields, and the containers the
// stand-in ads render their placeholder into. Activities are only kept, as nothing needs them.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int splashAdTimeOut;
    public int rewardCount;
    public String rewardName;
    public String userId;

    private ViewGroup mBannerContainer;
    private ViewGroup mTemplateContainer;
    private ViewGroup mSplashContainer;
    private Activity mBannerActivity;
    private Activity mInsertActivity;
    private Activity mRewardVideoActivity;
    private Activity mSplashActivity;

    public void setBannerContainer(ViewGroup container) {
        mBannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return mBannerContainer;
    }

    public void setTemplateContainer(ViewGroup container) {
        mTemplateContainer = container;
    }

    public ViewGroup getTemplateContainer() {
        return mTemplateContainer;
    }

    public void setSplashContainer(ViewGroup container) {
        mSplashContainer = container;
    }

    public ViewGroup getSplashContainer() {
        return mSplashContainer;
    }

    public void setBannerActivity(Activity activity) {
        mBannerActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        mInsertActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        mRewardVideoActivity = activity;
    }

    public void setSplashActivity(Activity activity) {
        mSplashActivity = activity;
    }
}
