/*
 * Starts the Mimo ad SDK when the host's proxy application is created, passing the ad app id read
 * from the plugin SDK parameters, and then turns off the SDK's automatic update.
 */
package com.zeus.sdk;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.plugin.ifc.ApplicationListenerAdapter;

public class MiAdProxyApplication extends ApplicationListenerAdapter {
    @Override
    public void onProxyCreate() {
        /**
         * 初始化SDK
         */
        String adAppId = PluginTools.getAresSdkParams().getString("adAppId");
        MimoSdk.init(PluginTools.getApplication(), adAppId, "fake_app_key", "fake_app_token");

        boolean isDebug = PluginTools.isDebug();
        if (isDebug) {
        }

        /**
         * 关闭自动更新
         */
        MimoSdk.setEnableUpdate(false);
    }
}
