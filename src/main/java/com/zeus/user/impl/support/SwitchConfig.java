/*
 * Stateless singleton that reads a feature switch as the boolean SDK parameter named after it.
 */
package com.zeus.user.impl.support;

import com.zeus.core.impl.utils.ParamsUtils;

/**
 * 功能开关，SDK 参数中以开关名配置 true/false
 */
public class SwitchConfig {

    private static final SwitchConfig sInstance = new SwitchConfig();

    public static SwitchConfig getInstance() {
        return sInstance;
    }

    public boolean isEnabled(String name) {
        return ParamsUtils.getBoolean(name);
    }
}
