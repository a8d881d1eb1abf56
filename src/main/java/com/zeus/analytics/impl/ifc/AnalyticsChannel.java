/*
 * Identifies each analytics plugin; getAnalyticsChannel returns one of these.
 */
package com.zeus.analytics.impl.ifc;

/**
 * 统计插件的渠道
 */
public enum AnalyticsChannel {
    ALIYUN
}
