/*
 * Receives the Application events that AresApplication forwards: attachBaseContext first, and
 * create only after the Zeus SDK is initialised.
 */
package com.zeus.sdk.plugin.ifc;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 事件代理
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyTerminate();

    void onProxyLowMemory();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyAttachBaseContext(Context base);

    void onProxyTrimMemory(int level);
}
