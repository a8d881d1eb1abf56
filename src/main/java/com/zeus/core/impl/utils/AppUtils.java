/*
 * Two app-level helpers: one finishes the foreground activity tracked by ZeusPlatform and then
 * kills the current process; the other hashes the first signing certificate with MD5 into a hex
 * string.
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

import java.security.MessageDigest;

public class AppUtils {

    private static final String TAG = AppUtils.class.getName();

    /**
     * 关闭前台页面并结束进程
     */
    public static void exitApp() {
        LogUtils.d(TAG, "[exitApp] ");
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        // Runs even when no activity is tracked, so the process always ends.
        Process.killProcess(Process.myPid());
    }

    /**
     * @return 签名证书的 MD5（小写十六进制），取不到时为空字符串
     */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                // %02x keeps leading zeros and prints each byte as two lowercase hex digits,
                // giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.w(TAG, "[getSign] " + e);
            // Any failure, including a package lookup error, yields an empty string instead of an
            // exception.
            return "";
        }
    }
}
