/*
 * Singleton key-value store over the private zeus_storage preferences file, holding the flags,
 * counters and timestamps the SDK shares. Missing keys read as null, false or 0, which callers
 * take to mean not yet set. Like ZeusCache, it reaches the file through ZeusSDK's context, so init
 * must come first.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * SDK 的持久化数据（SharedPreferences）
 */
public class ZeusStorageManager {

    private static final String PREFS = "zeus_storage";
    private static final String KEY_AB_TESTING_TAG = "ab_testing_tag";
    private static final ZeusStorageManager sInstance = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * 累加保存的计数并返回累加后的值
     */
    public synchronized long addLong(String key, long value) {
        // Synchronized so concurrent adds cannot lose an increment: stored 3, add 1 → saves and
        // returns 4, and a missing key counts from 0. Only addLong calls are serialized against
        // each other.
        long sum = getLong(key) + value;
        saveLong(key, sum);
        return sum;
    }

    public String getABTestingTag() {
        return getString(KEY_AB_TESTING_TAG);
    }
}
