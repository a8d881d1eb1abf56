/*
 * Keeps one static listener, null until the first SetListener call and replaced by each later one;
 * GameActivity sets it in onCreate.
 */
package com.welsatec.util;

import com.zeus.sdk.tools.SdkTools;

/**
 * 为引擎保存 Java 层的监听
 */
public class JniProxy {

    private static OnJniListener sListener;

    public static void SetListener(OnJniListener listener) {
        sListener = listener;
    }

    public static OnJniListener GetListener() {
        return sListener;
    }

    /**
     * 打开应用商店中本游戏的页面
     */
    public static void RateGame() {
        SdkTools.gotoMarket();
    }
}
