/*
 * Tracks the current foreground activity by listening to application activity lifecycle callbacks;
 * ZeusSDK.init registers this shared instance for them. Created and resumed activities replace a
 * weak reference, so the tracker never keeps a finished page alive, and destroying the tracked
 * activity clears it. The nested Lifecycle class only logs the activity results, new intents and
 * permission results forwarded to it.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 记录前台页面，并接收页面的生命周期事件
 */
public class ZeusPlatform implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ZeusPlatform.class.getName();
    private static final ZeusPlatform sInstance = new ZeusPlatform();
    /**
     * Starts empty, so getActivity returns null until the first activity is created or resumed.
     */
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * @return 前台页面，没有时为 null
     */
    public Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compares by identity, so destroying an older activity after a newer one has taken over
        // leaves the newer reference in place.
        if (mActivity.get() == activity) {
            mActivity.clear();
        }
    }

    /**
     * 页面事件的派发
     */
    public static class Lifecycle {

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtils.d(TAG, "[onActivityResult] requestCode=" + requestCode + ",resultCode=" + resultCode);
        }

        public static void onNewIntent(Intent intent) {
            LogUtils.d(TAG, "[onNewIntent] " + intent);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            LogUtils.d(TAG, "[onRequestPermissionsResult] " + requestCode + "," + Arrays.toString(permissions));
        }
    }
}
