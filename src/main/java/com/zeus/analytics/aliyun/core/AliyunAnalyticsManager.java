/*
 * Decides whether a log category is excluded from upload by matching it against a comma-separated
 * list read from the config key and cached in a static list.
 */
package com.zeus.analytics.aliyun.core;

import android.text.TextUtils;

import com.zeus.config.api.ZeusConfig;

import java.util.Arrays;
import java.util.List;

public class AliyunAnalyticsManager {

    private static final String TAG = AliyunAnalyticsManager.class.getName();
    private static final String CLOSE_ALIYUN_LOG_SWITCH = "close_aliyun_log_switch";
    private static List<String> sList;

    /**
     * 判断当前日志类型是否在关闭上传列表中
     */
    public static boolean isCloseLogCategory(String log_category) {
        // A null or empty category skips the lookup and returns false.
        boolean result = false;
        // 日志类型不为空时才判断
        if (!TextUtils.isEmpty(log_category)) {
            // The config is re-read only while the cached list is empty, so once it is filled,
            // later config changes are not picked up.
            if (sList == null || sList.size() == 0) {
                String closeAliyunLogSwitch = ZeusConfig.getInstance().getString(CLOSE_ALIYUN_LOG_SWITCH);
                if (!TextUtils.isEmpty(closeAliyunLogSwitch)) {
                    // For example, "a,b" becomes ["a","b"], but entries are not trimmed, so "a, b"
                    // caches " b" and "b" will not match.
                    String[] strs = closeAliyunLogSwitch.split(",");
                    if (strs != null && strs.length > 0) {
                        sList = Arrays.asList(strs);
                    }
                }
            }

            if (sList != null && sList.size() > 0 && sList.contains(log_category)) {
                result = true;
            }
        }
        return result;
    }
}
