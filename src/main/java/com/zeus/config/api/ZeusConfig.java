/*
 * Singleton facade that forwards key lookups to ParamsUtils, so values come from manifest
 * meta-data and are null when a key is absent or the SDK context is not yet set.
 */
package com.zeus.config.api;

import com.zeus.core.impl.utils.ParamsUtils;

/**
 * SDK 配置，取自 SDK 参数
 */
public class ZeusConfig {

    private static final ZeusConfig sInstance = new ZeusConfig();

    public static ZeusConfig getInstance() {
        return sInstance;
    }

    public String getString(String key) {
        return ParamsUtils.getString(key);
    }
}
