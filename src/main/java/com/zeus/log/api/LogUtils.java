/*
 * Wrappers over android.util.Log that add the [zeus] prefix to each message, e.g. message x is
 * logged as [zeus]x under the given tag.
 */
package com.zeus.log.api;

import android.util.Log;

/**
 * Zeus SDK 日志输出
 */
public class LogUtils {

    private static final String PREFIX = "[zeus]";

    public static void d(String tag, String msg) {
        Log.d(tag, PREFIX + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, PREFIX + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, PREFIX + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, PREFIX + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        // Passes the throwable through so Log prints its stack trace.
        Log.e(tag, PREFIX + msg, tr);
    }
}
