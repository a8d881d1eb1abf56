/*
 * User service that hands init, login, player info and exit to the MiSDK singleton. It also
 * forwards the privacy-policy agreement, so a login requested before consent can go ahead.
 */
package com.zeus.xiaomi;

import android.content.Context;

import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class MiUserService extends UserServiceAdapter implements PrivatePolicyCallback {
    /**
     * Names that isSupportMethod checks the requested method against; payment is not handled by
     * this service.
     */
    private String[] supportedMethods = {"login", "switchLogin", "submitExtraData", "exit", "userAuth"};

    @Override
    public void init(Context context) {
        MiSDK.getInstance().initSDK(context);
    }

    @Override
    public void login(OnChannelLoginListener channelLoginListener) {
        MiSDK.getInstance().login(channelLoginListener);
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        MiSDK.getInstance().submitPlayerInfo(extraPlayerInfo);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return StringUtils.contain(supportedMethods, method);
    }

    @Override
    public void exit() {
        MiSDK.getInstance().exit();
    }

    @Override
    public void onPrivacyPolicyAgree() {
        MiSDK.getInstance().onUserAgreed();
    }
}
