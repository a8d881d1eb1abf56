/*
 * AliyunParamsManager fills both fields only when both are non-empty, and AliyunAnalyticsSdk joins
 * them into endpoint/project/logstores/store.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * 统计服务的参数：日志服务地址和项目
 */
public class AnalyticsParams {
    private String endpoint;
    private String project;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
}
