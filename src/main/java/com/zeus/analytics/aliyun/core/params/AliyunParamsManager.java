/*
 * Builds AnalyticsParams from the two SDK values and holds them in a static field that
 * getAnalyticsParams returns; the field stays null until initAnalyticsParams runs.
 */
package com.zeus.analytics.aliyun.core.params;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.impl.ifc.entity.AnalyticsParams;
import com.zeus.core.impl.utils.ParamsUtils;

/**
 * 阿里云日志服务的参数：endpoint 和 project，取自 SDK 参数
 */
public class AliyunParamsManager {

    private static final String ALIYUN_LOG_ENDPOINT = "aliyun_log_endpoint";
    private static final String ALIYUN_LOG_PROJECT = "aliyun_log_project";
    private static AnalyticsParams sAnalyticsParams;

    /**
     * 读取参数，缺少任一项时参数为 null
     */
    public static void initAnalyticsParams(Context context) {
        String endpoint = ParamsUtils.getString(ALIYUN_LOG_ENDPOINT);
        String project = ParamsUtils.getString(ALIYUN_LOG_PROJECT);
        // Each call replaces the earlier result, so a later call with a blank value clears params
        // that were set before; TextUtils.isEmpty treats null and empty alike.
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project)) {
            sAnalyticsParams = null;
        } else {
            AnalyticsParams params = new AnalyticsParams();
            params.setEndpoint(endpoint);
            params.setProject(project);
            sAnalyticsParams = params;
        }
    }

    public static AnalyticsParams getAnalyticsParams() {
        return sAnalyticsParams;
    }
}
