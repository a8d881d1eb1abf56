/*
 * Value holder passed in lists to the propsGet and propsConsume methods of
 * AnalyticsServiceAdapter.
 */
package com.zeus.analytics.api.entity;

/**
 * 道具的获得或消耗
 */
public class PropsInfo {
    private String propsCategory;
    private String propsId;
    private int propsNum;
    private int beforeNum;
    private int afterNum;

    public String getPropsCategory() {
        return propsCategory;
    }

    public String getPropsId() {
        return propsId;
    }

    public void setPropsId(String propsId) {
        this.propsId = propsId;
    }

    public int getPropsNum() {
        return propsNum;
    }

    public void setPropsNum(int propsNum) {
        this.propsNum = propsNum;
    }

    public int getBeforeNum() {
        return beforeNum;
    }

    public int getAfterNum() {
        return afterNum;
    }

    @Override
    public String toString() {
        // Prints only propsId and propsNum, so two records that differ in category or in before
        // and after counts look the same in logs.
        return "PropsInfo{propsId='" + propsId + "', propsNum=" + propsNum + '}';
    }
}
