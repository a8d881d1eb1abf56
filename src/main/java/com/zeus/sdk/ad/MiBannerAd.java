/*
 * Wraps one Mimo banner worker bound to a container view and reports its lifecycle to
 * ChannelCallbackHelper as BANNER callbacks. Each callback carries the event type and state last
 * given to setParams. The constructor clears the container and creates the worker, loadAd loads
 * and shows a unit, and destroyAd recycles the worker. The callbacks read the fields when they
 * fire, so setParams has to come before loadAd for a request to carry its values.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

public class MiBannerAd {
    private static final String TAG = MiBannerAd.class.getName();
    private IAdWorker mAdWorker;

    private String mEventType;
    private boolean mState;

    public MiBannerAd(Activity activity, ViewGroup viewGroup) {
        init(activity, viewGroup);
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    private void init(Activity activity, ViewGroup container) {
        try {
            // Old views are removed first so the new banner does not stack on one already in this
            // container.
            container.removeAllViews();
            mAdWorker = AdWorkerFactory.getAdWorker(activity, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.SHOW_AD, 0, "banner ad show.", AdType.BANNER, mEventType, mState);
                }

                @Override
                public void onAdClick() {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.CLICK_AD, 0, "banner ad click.", AdType.BANNER, mEventType, mState);
                }

                @Override
                public void onAdDismissed() {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.CLOSE_AD, 0, "banner ad close.", AdType.BANNER, mEventType, mState);
                }

                @Override
                public void onAdFailed(String s) {
                    // Banner failures use error code 1302, with the SDK's message added after the
                    // fixed text.
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.ERROR_AD, 1302, "banner ad error." + s, AdType.BANNER, mEventType, mState);
                }

                @Override
                public void onAdLoaded() {
                    ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.READY_AD, 0, "banner ad ready.", AdType.BANNER, mEventType, mState);
                }
            }, com.xiaomi.ad.common.pojo.AdType.AD_BANNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(final String adUnitId) {
        if (mAdWorker == null || adUnitId == null) {
            return;
        }
        // When the SDK is not ready, nothing is loaded and no REQUEST callback is sent; the caller
        // has to call loadAd again later.
        if (MimoSdk.isSdkReady()) {
            try {
                mAdWorker.loadAndShow(adUnitId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The REQUEST callback is sent even if loadAndShow threw, because the catch above only
            // prints the stack trace.
            ChannelCallbackHelper.getInstance().onAdCallback(AdCallbackType.REQUEST_AD, 0, "banner ad request.", AdType.BANNER, mEventType, mState);
        }
    }

    public void destroyAd() {
        if (mAdWorker != null) {
            try {
                mAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the worker makes later loadAd calls return early and makes a second
            // destroyAd do nothing.
            mAdWorker = null;
        }
    }

}
