/*
 * Singleton store that serializes objects to JSON strings with fastjson, keeps them in the private
 * zeus_cache preferences file and parses them back on read. Each call fetches the preferences
 * through ZeusSDK's context, so ZeusSDK.init must have run first.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zeus.core.impl.ZeusSDK;

/**
 * SDK 的缓存数据，对象以 JSON 保存（SharedPreferences）
 */
public class ZeusCache {

    private static final String PREFS = "zeus_cache";
    private static final ZeusCache sInstance = new ZeusCache();

    public static ZeusCache getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void saveObject(String key, Object value) {
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate getObject already sees the new value.
        prefs().edit().putString(key, JSON.toJSONString(value)).apply();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        return json != null ? JSON.parseObject(json, clazz) : null;
    }
}
