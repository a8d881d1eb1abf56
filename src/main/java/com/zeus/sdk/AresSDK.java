/*
 * Singleton entry point for the game activity's lifecycle; onCreate only writes a debug log.
 */
package com.zeus.sdk;

import com.zeus.log.api.LogUtils;

/**
 * 游戏页面生命周期的入口
 */
public class AresSDK {

    private static final String TAG = AresSDK.class.getName();
    private static final AresSDK sInstance = new AresSDK();

    public static AresSDK getInstance() {
        return sInstance;
    }

    public void onCreate() {
        LogUtils.d(TAG, "[game activity onCreate] ");
    }
}
