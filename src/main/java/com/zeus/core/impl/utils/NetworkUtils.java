/*
 * Describes the network connection and the SIM carrier using system services, and falls back to
 * fixed labels when a context, a service or a value is missing.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtils {

    /**
     * @return 当前网络类型 wifi、mobile、other，无网络时为 none
     */
    public static String getNetworkType(Context context) {
        // A null context yields none rather than an exception.
        ConnectivityManager manager = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Ethernet, VPN and any other transport type all map to other.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * @return SIM 卡的运营商名称，没有时为 unknown
     */
    public static String getOperatorType(Context context) {
        TelephonyManager manager = context != null ? (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        String name = manager != null ? manager.getSimOperatorName() : null;
        // An empty operator name also becomes unknown.
        return TextUtils.isEmpty(name) ? "unknown" : name;
    }
}
