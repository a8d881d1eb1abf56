/*
 * Launch sources; DESKTOP is the only one, with the type string desktop.
 */
package com.zeus.analytics.impl.ifc;

/**
 * 启动来源
 */
public enum LaunchType {
    DESKTOP("desktop");

    private final String type;

    LaunchType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
