/*
 * Base for analytics plugins: only getAnalyticsChannel is abstract and every event method has an
 * empty body, so an event a plugin does not override is dropped without error. ZeusAdsAnalytics
 * calls adEvent on each plugin that ZeusSDK lists.
 */
package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.ErrorEvent;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;

import java.util.List;
import java.util.Map;

/**
 * 统计插件的基类，插件只需覆盖要上报的事件
 */
public abstract class AnalyticsServiceAdapter {

    /**
     * Tells which channel a plugin reports to; each subclass must supply one.
     */
    public abstract AnalyticsChannel getAnalyticsChannel();

    public void init() {
    }

    public void destroy() {
    }

    public void activateEvent(long activateTime) {
    }

    public void launchEvent(boolean isUpgrade, int launchTimes) {
    }

    public void keyEvent(String eventId) {
    }

    public void loginEvent(LoginEvent event) {
    }

    /**
     * Receives the AdEvent after ZeusAdsAnalytics has updated the show counters, so for a show_ad
     * event getAnalyticsInfo already counts it.
     */
    public void adEvent(AdEvent event) {
    }

    public void payEvent(PayEvent event) {
    }

    public void downloadEvent(String eventName, String appKey) {
    }

    public void sdkEvent(String eventId) {
    }

    public void extraEvent(String eventName, String content, String type, String msg) {
    }

    public void customEvent(String eventId) {
    }

    public void customEvent(String eventId, Map<String, String> params) {
    }

    public void customEventObject(String eventId, Map<String, Object> params) {
    }

    public void customEventValue(String eventId, Map<String, String> params, int value) {
    }

    public void onUserLv(int lv) {
    }

    public void onLevelStart(String levelId, String scene, int totalCount) {
    }

    public void onLevelFailed(String levelId, String scene, int totalCount, long duration) {
    }

    public void onLevelGiveUp(String levelId, String scene, int totalCount, long duration) {
    }

    public void onLevelFinish(String levelId, String scene, int totalCount, long duration) {
    }

    public void errorEvent(ErrorEvent event) {
    }

    /**
     * Both props methods take the whole list of changes for one scene and reason in a single call.
     */
    public void propsGet(String scene, String reason, List<PropsInfo> propsInfoList) {
    }

    public void propsConsume(String scene, String reason, List<PropsInfo> propsInfoList) {
    }
}
