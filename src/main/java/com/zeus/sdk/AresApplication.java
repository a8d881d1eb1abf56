/*
 * Starts the app by initialising the Zeus SDK and forwarding each overridden Application event to
 * a WelsatecApplication proxy. Every override calls super first and then the proxy.
 */
package com.zeus.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welsatec.pool.WelsatecApplication;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.sdk.plugin.ifc.IApplicationListener;

/**
 * 应用入口：启动 Zeus SDK，并把 Application 事件转给游戏的代理类
 */
public class AresApplication extends Application {

    private IApplicationListener mListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy is created here because Android calls attachBaseContext before onCreate, so
        // mListener is set before any other event is forwarded.
        mListener = new WelsatecApplication();
        mListener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK is initialised before the proxy's onCreate, so the proxy already sees an
        // initialised SDK.
        ZeusSDK.getInstance().init(this);
        mListener.onProxyCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mListener.onProxyTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mListener.onProxyLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mListener.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mListener.onProxyTrimMemory(level);
    }
}
