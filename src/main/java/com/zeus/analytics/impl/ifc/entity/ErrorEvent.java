/*
 * Plain data holder for an error event: a type and an info text, both null until set, with
 * toString printing both for logs.
 */
package com.zeus.analytics.impl.ifc.entity;

public class ErrorEvent {
    private String type;
    private String info;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "ErrorEvent{type='" + type + "', info='" + info + "'}";
    }
}
