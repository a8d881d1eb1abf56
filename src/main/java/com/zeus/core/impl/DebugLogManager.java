/*
 * Writes plugin status lines at info level under one tag, formatted as [module][result] message,
 * and only when the manifest debug flag reads true.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogResult;
import com.zeus.log.api.LogUtils;

/**
 * 调试模式下输出各插件的状态日志
 */
public class DebugLogManager {

    private static final String TAG = "ZeusDebugLog";

    public static void log(Object module, String msg) {
        log(module, LogResult.UNKNOWN, msg);
    }

    public static void log(Object module, LogResult result, String msg) {
        if (ZeusSDK.getInstance().isDebugMode()) {
            LogUtils.i(TAG, "[" + module + "][" + result + "] " + msg);
        }
    }
}
