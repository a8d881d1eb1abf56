/*
 * Returns a random identifier kept in its own preferences file, creating and saving one on the
 * first call.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备唯一标识：首次获取时随机生成并保存
 */
public class UUIDUtils {

    private static final String PREFS = "zeus_uuid";
    private static final String KEY_UUID = "uuid";

    public static synchronized String getUUID(Context context) {
        // The method is synchronized so two concurrent first calls cannot each generate and save a
        // different id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
