/*
 * Loads and shows one Mimo splash ad in the given container as soon as the object is built. Each
 * SDK event is passed straight to the caller's ISplashAdListener. If the SDK is not ready at
 * construction, setup is tried once more after 400 ms without checking readiness again. Any
 * exception from creating the worker or starting the load is reported through onAdFailed with the
 * exception's message. destroyAd recycles the worker.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.tool.PluginTools;

/**
 * 开屏广告
 */
public class MiSplashAd {
    private static final String TAG = MiSplashAd.class.getName();
    private IAdWorker mWorker;
    private ISplashAdListener mListener;

    public MiSplashAd(final Activity activity, final ViewGroup container, final String posId, ISplashAdListener listener) {
        mListener = listener;
        if (MimoSdk.isSdkReady()) {
            init(activity, container, posId);
        } else {
            // This single delayed attempt does not check readiness; if the SDK throws then, the
            // error reaches the listener through onAdFailed.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    init(activity, container, posId);
                }
            }, 400);
        }
    }

    /**
     * 初始化
     */
    private void init(Activity activity, ViewGroup container, String posId) {
        try {
            // SDK events map one to one: present to onAdShow, click to onAdClick, dismissed to
            // onAdClose, failed to onAdFailed, loaded to onAdLoaded.
            mWorker = AdWorkerFactory.getAdWorker(activity, container, new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    if (mListener != null) {
                        mListener.onAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    if (mListener != null) {
                        mListener.onAdClick();
                    }
                }

                @Override
                public void onAdDismissed() {
                    if (mListener != null) {
                        mListener.onAdClose();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    if (mListener != null) {
                        mListener.onAdFailed(s);
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
            }, AdType.AD_SPLASH);
            // Loading and showing start right after the worker is created, and one catch covers
            // both steps.
            mWorker.loadAndShow(posId);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onAdFailed(e.getMessage());
            }
        }
    }

    /**
     * If this runs before the delayed setup, mWorker is still null, so the worker built afterwards
     * is not recycled by this call.
     */
    public void destroyAd() {
        if (mWorker != null) {
            try {
                mWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mWorker = null;
        }
    }
}
