/*
 * Keeps one shared list of activity lifecycle listeners and relays activity events to them through
 * a single forwarder. The forwarder is registered with PluginTools when the singleton is first
 * built, and it passes each event to every listener in the order the listeners were added.
 * Listeners join through setActivityCallback, which skips null and already-present entries, so a
 * listener gets each event once. After relaying onDestroy, the forwarder also asks AresAdSdk to
 * close its ad. destroy empties the list and drops the singleton, so the next getInstance builds a
 * new helper and registers a fresh forwarder.
 */
package com.zeus.sdk.ad;

import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.base.IActivityCallback;
import com.zeus.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityCallback辅助
 */
public class ActivityCallbackHelper {

    private static final String TAG = ActivityCallbackHelper.class.getName();//打印日志的TAG

    // 单例实现
    private static ActivityCallbackHelper sInstance = null;
    private static final Object LOCK = new Object();
    /**
     * A plain ArrayList with no locking that the forwarder iterates during each event, so
     * listeners must not be added while an event is being relayed.
     */
    private List<IActivityCallback> mActivityCallbacks = new ArrayList<>();

    /**
     * Building the helper is what installs the forwarder, which is why creation goes only through
     * getInstance.
     */
    private ActivityCallbackHelper() {
        init();
    }

    public static ActivityCallbackHelper getInstance() {
        // The outer check skips the lock once the helper exists; the inner check stops two threads
        // that both saw null from each building a helper and registering a second forwarder.
        if (null == sInstance) {
            synchronized (LOCK) {
                if (null == sInstance) {
                    sInstance = new ActivityCallbackHelper();
                }
            }

        }
        return sInstance;
    }

    /**
     * 初始化Activity回调监听，转发给已注册的回调
     */
    private void init() {
        // Every method of this forwarder logs the event name and then loops over the listener list
        // in insertion order; the list is set at declaration and is only ever cleared, so the null
        // checks below never skip the loop.
        PluginTools.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                LogUtils.d(TAG, "onActivityResult");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                LogUtils.d(TAG, "onConfigurationChanged");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onConfigurationChanged(newConfig);
                    }
                }
            }

            @Override
            public void onDestroy() {
                LogUtils.d(TAG, "onDestroy");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onDestroy();
                    }
                }
                // The ad is closed only after every listener has handled onDestroy, so listeners
                // still see the ad open while they run.
                AresAdSdk.getInstance().closeAd();
            }

            @Override
            public void onNewIntent(Intent intent) {
                LogUtils.d(TAG, "onNewIntent");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onNewIntent(intent);
                    }
                }
            }

            @Override
            public void onPause() {
                LogUtils.d(TAG, "onPause");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onPause();
                    }
                }
            }

            @Override
            public void onRequestPermissionResult(int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
                LogUtils.d(TAG, "onRequestPermissionResult");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        // The same permission and result arrays go to every listener, so a change
                        // one listener makes to them is seen by the listeners after it.
                        callback.onRequestPermissionResult(requestCode, permissions, grantResults);
                    }
                }
            }

            @Override
            public void onRestart() {
                LogUtils.d(TAG, "onRestart");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onRestart();
                    }
                }
            }

            @Override
            public void onResume() {
                LogUtils.d(TAG, "onResume");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onResume();
                    }
                }
            }

            @Override
            public void onBackPressed() {
                LogUtils.d(TAG, "onBackPressed");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onBackPressed();
                    }
                }
            }

            @Override
            public void onStart() {
                LogUtils.d(TAG, "onStart");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onStart();
                    }
                }
            }

            @Override
            public void onStop() {
                LogUtils.d(TAG, "onStop");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onStop();
                    }
                }
            }

            @Override
            public void onCreate() {
                LogUtils.d(TAG, "onCreate");
                if (mActivityCallbacks != null) {
                    for (IActivityCallback callback : mActivityCallbacks) {
                        callback.onCreate();
                    }
                }
            }
        });
    }

    /**
     * 尽量少调用，毕竟单例。
     */
    public void destroy() {
        // After clearing, a forwarder that is still registered relays events to nobody until
        // listeners are added again.
        if (mActivityCallbacks != null)
            mActivityCallbacks.clear();
        // Dropping the reference makes the next getInstance run init again and register another
        // forwarder with PluginTools.
        sInstance = null;
    }

    /**
     * 设置activity的回调
     *
     * @param activityCallback ActivityCallback
     */
    public void setActivityCallback(IActivityCallback activityCallback) {
        if (activityCallback != null) {
            // contains compares with equals, so adding A, then B, then A leaves the list as [A,
            // B].
            if (!mActivityCallbacks.contains(activityCallback))
                mActivityCallbacks.add(activityCallback);
        }
    }
}
