/*
 * Holds one Mimo video worker for a posId and shows its ad inside a container view. loadAd
 * recycles the worker and then loads again only if it is not ready. show plays a ready video, or
 * otherwise falls back to loadAd. When a video finishes, a reload is started so the next one is
 * prepared. destroyAd recycles the worker, shuts down the thread pool and clears the container.
 * After that, show and loadAd return early because the worker is null.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoVideoListener;
import com.xiaomi.ad.common.pojo.AdType;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.tools.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频广告
 */
public class MiVideoAd {
    private static final String TAG = MiVideoAd.class.getName();
    private IVideoAdWorker mVideoAdWorker;
    private String mEventType;
    private boolean mState;

    /**
     * Two threads run the blocking show and play calls off the caller's thread; the pool is shut
     * down only in destroyAd.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    private ViewGroup mContainer;

    public MiVideoAd(Activity activity, String posId, ViewGroup container) {
        mContainer = container;
        init(activity, posId);
    }

    /**
     * 初始化
     */
    private void init(Activity activity, String posid) {
        try {
            // The worker is bound to posid when it is created, so loadAd and show take no id.
            mVideoAdWorker = AdWorkerFactory.getVideoAdWorker(activity, posid, AdType.AD_PLASTER_VIDEO);
            // Apart from onVideoComplete, every callback here only writes a log line.
            mVideoAdWorker.setListener(new MimoVideoListener() {
                @Override
                public void onVideoStart() {
                    LogUtils.d(TAG, "onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    LogUtils.d(TAG, "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    LogUtils.d(TAG, "onVideoComplete");
                    // Reloading as soon as a video completes lets the next show find a ready ad.
                    loadAd();
                }

                @Override
                public void onAdPresent() {
                    LogUtils.d(TAG, "onAdPresent");
                }

                @Override
                public void onAdClick() {
                    LogUtils.d(TAG, "onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    LogUtils.d(TAG, "onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtils.d(TAG, "onAdFailed:" + s);
                }

                @Override
                public void onAdLoaded() {
                    LogUtils.d(TAG, "onAdLoaded");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setParams(String eventType, boolean state) {
        mEventType = eventType;
        mState = state;
    }

    /**
     * 加载视频广告
     */
    public void loadAd() {
        try {
            if (mVideoAdWorker != null) {
                // Recycle always runs first, and load is then called only when the worker reports
                // that it is not ready.
                mVideoAdWorker.recycle();
                if (!mVideoAdWorker.isReady()) {
                    mVideoAdWorker.load();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否有视频
     */
    public boolean hasVideo() {
        try {
            // An exception from isReady is treated the same as having no video.
            if (mVideoAdWorker != null && mVideoAdWorker.isReady()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示视频
     */
    public void show() {
        if (mVideoAdWorker != null) {
            try {
                if (mVideoAdWorker.isReady()) {
                    PluginTools.post(new Runnable() {
                        @Override
                        public void run() {
                            // The container is cleared inside the posted task before the executor
                            // task is queued, so old views are gone before the worker shows.
                            mContainer.removeAllViews();
                            mExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // show must succeed before play; if show throws, play is
                                        // skipped and the error is only printed.
                                        mVideoAdWorker.show(mContainer);
                                        mVideoAdWorker.play();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // With no ready video, this call only starts a load, so the caller has to call
                    // show again once hasVideo returns true.
                    loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 销毁视频
     */
    public void destroyAd() {
        if (mVideoAdWorker != null) {
            try {
                mVideoAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoAdWorker = null;
        }
        // A shut-down pool accepts no more tasks, so this object is not meant to be used again
        // after destroyAd.
        mExecutor.shutdown();
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

}
