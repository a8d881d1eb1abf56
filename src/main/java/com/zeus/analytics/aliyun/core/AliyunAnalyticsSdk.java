/*
 * Keeps the params from init in a static field and posts each batch of logs as one JSON array to a
 * URL built from them; the outcome is only logged, with no retry or caching.
 */
package com.zeus.analytics.aliyun.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zeus.analytics.impl.ifc.entity.AnalyticsParams;
import com.zeus.core.impl.base.net.HttpRequest;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.RequestMethod;
import com.zeus.log.api.LogUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 向阿里云日志服务上传日志：POST {endpoint}/{project}/logstores/{logStore}，内容为日志的 JSON 数组
 */
public class AliyunAnalyticsSdk {

    private static final String TAG = AliyunAnalyticsSdk.class.getName();
    private static AnalyticsParams sParams;

    public static void init(Context context, AnalyticsParams params) {
        // Each call replaces the params; null makes every later upload get dropped with a warning.
        sParams = params;
    }

    public static void event(Map<String, String> log, String logStore) {
        if (log != null) {
            // A single log is wrapped as a one-element list, so the body is still a JSON array; a
            // null log is dropped without a warning.
            event(Collections.singletonList(log), logStore);
        }
    }

    public static void event(List<Map<String, String>> logs, final String logStore) {
        if (sParams == null) {
            LogUtils.w(TAG, "[aliyun log sdk not init] " + logStore);
            return;
        }
        // With endpoint E and project P, the store yunbu_user_event goes to
        // E/P/logstores/yunbu_user_event.
        String url = sParams.getEndpoint() + "/" + sParams.getProject() + "/logstores/" + logStore;
        HttpRequest.request(RequestMethod.POST, url, JSON.toJSONString(logs), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.d(TAG, "[aliyun log upload success] " + logStore);
            }

            @Override
            public void onFailed(int errCode, String message) {
                LogUtils.w(TAG, "[aliyun log upload failed] " + logStore + " code=" + errCode + ",msg=" + message);
            }
        });
    }
}
