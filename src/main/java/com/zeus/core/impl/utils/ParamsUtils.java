/*
 * Reads application meta-data from the package manager on every call, using ZeusSDK's context, and
 * turns each value into text; getBoolean parses that text.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * 读取 AndroidManifest.xml 中 application 节点下以 meta-data 配置的 SDK 参数
 */
public class ParamsUtils {

    private static final String TAG = ParamsUtils.class.getName();

    /**
     * @return 参数值的文本，未配置时为 null
     */
    public static String getString(String key) {
        Context context = ZeusSDK.getInstance().getContext();
        // Until ZeusSDK.init sets the context, every lookup returns null and getBoolean returns
        // false.
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // 纯数字或 true/false 的值会被解析成 Integer、Boolean，统一转成文本
            Object value = metaData != null ? metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, Exception.class.getSimpleName(), e);
            return null;
        }
    }

    public static boolean getBoolean(String key) {
        // Boolean.parseBoolean accepts only true, in any case, so a missing key gives false, and
        // so does a value of 1 read back as "1".
        return Boolean.parseBoolean(getString(key));
    }
}
