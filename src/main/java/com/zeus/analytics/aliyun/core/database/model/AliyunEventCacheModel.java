/*
 * Plain row holder for the event_cache table: AliyunDatabaseManager fills id on insert or query
 * and uses it to delete, while category, name and info go unchanged into their own text columns.
 */
package com.zeus.analytics.aliyun.core.database.model;

/**
 * 未同意隐私政策时缓存的一条事件
 */
public class AliyunEventCacheModel {
    private long id;
    private String eventCategory;
    private String eventName;
    private String eventInfo;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }
}
