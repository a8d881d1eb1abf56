/*
 * Carries one ad event from ZeusAdsAnalytics to every analytics plugin, which read it through the
 * getters.
 */
package com.zeus.analytics.impl.ifc.entity;

/**
 * 广告事件；收益、来源平台等由聚合平台提供的字段，本渠道没有时保持默认值
 */
public class AdEvent {
    /**
     * Event name after sdk_request_ad has been rewritten to sdk_req_ad.
     */
    private String adEvent;
    /**
     * String from AdPlatform.getValue, or null when the info had no platform.
     */
    private String adPlat;
    /**
     * String from AdType.getValue, such as banner or video, or null when the info had no type.
     */
    private String adType;
    /**
     * Copied unchanged from AdsEventInfo.adPosId.
     */
    private String adPosId;
    private String adScene;
    private String adSourcePlat;
    private String adSourcePosId;
    private double revenue;
    private double ecpm;
    private String currency;
    private String msg;
    private String adSdkVersion;

    public String getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(String adEvent) {
        this.adEvent = adEvent;
    }

    public String getAdPlat() {
        return adPlat;
    }

    public void setAdPlat(String adPlat) {
        this.adPlat = adPlat;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getAdScene() {
        return adScene;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public String getAdSourcePlat() {
        return adSourcePlat;
    }

    public String getAdSourcePosId() {
        return adSourcePosId;
    }

    public double getRevenue() {
        return revenue;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAdSdkVersion() {
        return adSdkVersion;
    }

    @Override
    public String toString() {
        // Leaves out source platform, source position id, revenue, ecpm, currency and SDK version,
        // so log lines do not show them.
        return "AdEvent{" +
                "adEvent='" + adEvent + '\'' +
                ", adPlat='" + adPlat + '\'' +
                ", adType='" + adType + '\'' +
                ", adPosId='" + adPosId + '\'' +
                ", adScene='" + adScene + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
