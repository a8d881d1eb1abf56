/*
 * Static helpers for the channel name, the feature switches, and opening this app's page in a
 * store app.
 */
package com.zeus.sdk.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.support.SwitchConfig;

public class SdkTools {

    private static final String TAG = SdkTools.class.getName();

    public static String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * @return SDK 参数中的功能开关是否打开
     */
    public static boolean swichState(String name) {
        // Delegates to SwitchConfig, which reads the switch as a boolean SDK parameter.
        return SwitchConfig.getInstance().isEnabled(name);
    }

    /**
     * 打开应用商店中本应用的页面
     */
    public static void gotoMarket() {
        Context context = ZeusSDK.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The SDK's context may not be an activity, and Android requires NEW_TASK when an activity
        // is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Without a store app startActivity throws; the failure is only logged.
            LogUtils.w(TAG, "[gotoMarket] no market app: " + e);
        }
    }
}
