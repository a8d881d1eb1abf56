/*
 * Thin accessors for the device manufacturer, the model and the Android release string, all taken
 * from android.os.Build.
 */
package com.zeus.core.impl.utils;

import android.os.Build;

public class DeviceUtils {

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
