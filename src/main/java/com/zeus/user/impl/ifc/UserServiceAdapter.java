/*
 * Base class for channel login plugins, with no-op defaults. A plugin that doesn't override login
 * never calls its listener, so a game using AresPlatform gets no login result.
 */
package com.zeus.user.impl.ifc;

import android.content.Context;

import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * 渠道登录插件的基类，插件只需覆盖支持的方法
 */
public abstract class UserServiceAdapter {

    public void init(Context context) {
    }

    public void login(OnChannelLoginListener channelLoginListener) {
    }

    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
    }

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void exit() {
    }
}
