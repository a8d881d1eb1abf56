/*
 * Login token handed to the game. The user id comes from the channel user id and the token from
 * the channel extra info, both copied once at construction.
 */
package com.zeus.sdk.param;

import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

/**
 * 登录成功后交给游戏的用户凭证
 */
public class AresToken {
    private final String userId;
    private final String token;

    public AresToken(ChannelUserInfo info) {
        userId = info.getChannelUserId();
        token = info.getChannelExtraInfo();
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
