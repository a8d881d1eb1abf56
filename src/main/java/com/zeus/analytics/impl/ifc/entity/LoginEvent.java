/*
 * Plain data holder for a login event with an event text and a detail text; both start null, and
 * toString prints both for logging.
 */
package com.zeus.analytics.impl.ifc.entity;

public class LoginEvent {
    private String event;
    private String detail;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "LoginEvent{event='" + event + "', detail='" + detail + "'}";
    }
}
