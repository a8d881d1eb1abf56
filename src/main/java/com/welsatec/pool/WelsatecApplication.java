/*
 * Receives application lifecycle callbacks (create, terminate, low memory, configuration change,
 * base-context attach, memory trim) through IApplicationListener, but every handler here is empty,
 * so none of these events has any effect.
 */
package com.welsatec.pool;

import android.content.Context;
import android.content.res.Configuration;

import com.zeus.sdk.plugin.ifc.IApplicationListener;

/**
 * Welsatec 应用事件代理类 <br>
 * 
 */
public class WelsatecApplication implements IApplicationListener {

    private final static String TAG = WelsatecApplication.class.getName();

    @Override
    public void onProxyCreate() {

    }

    @Override
    public void onProxyTerminate() {

    }

    @Override
    public void onProxyLowMemory() {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyTrimMemory(int level) {

    }

}
