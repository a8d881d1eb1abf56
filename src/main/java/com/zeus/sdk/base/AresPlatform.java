/*
 * Game-facing singleton for login, pay and exit, built on the Zeus user and pay services. init
 * stores the game listener, reports init success at once and starts the channel login. Login and
 * pay outcomes are turned into the numeric codes of AresInitListener. pay's results go to the
 * listener that init stores, so init must run before pay.
 */
package com.zeus.sdk.base;

import android.app.Activity;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.UUID;

/**
 * 游戏调用的登录、支付、退出接口
 */
public class AresPlatform {

    private static final String TAG = AresPlatform.class.getName();

    private static final int CODE_INIT_SUCCESS = 1;
    private static final int CODE_LOGIN_SUCCESS = 4;
    private static final int CODE_LOGIN_FAILED = 5;
    public static final int CODE_PAY_SUCCESS = 10;
    public static final int CODE_PAY_FAILED = 11;
    public static final int CODE_PAY_CANCEL = 33;

    private static final AresPlatform sInstance = new AresPlatform();
    private AresInitListener mListener;

    public static AresPlatform getInstance() {
        return sInstance;
    }

    /**
     * 初始化后通过渠道登录
     */
    public void init(Activity activity, AresInitListener listener) {
        mListener = listener;
        // Init success is reported before login starts, so the game learns of it even if login
        // never calls back.
        mListener.onInitResult(CODE_INIT_SUCCESS, "init success");
        ZeusSDK.getInstance().getUserService().login(new OnChannelLoginListener() {
            @Override
            public void onLoginSuccess(ChannelUserInfo channelUserInfo) {
                LogUtils.d(TAG, "[login success] " + channelUserInfo);
                // Caching the channel user under KEY_CHANNEL_USER_INFO makes it readable through
                // ZeusCache after login.
                ZeusCache.getInstance().saveObject(ZeusSDK.KEY_CHANNEL_USER_INFO, channelUserInfo);
                mListener.onLoginResult(CODE_LOGIN_SUCCESS, new AresToken(channelUserInfo));
            }

            @Override
            public void onLoginFailed(int code, String msg) {
                LogUtils.w(TAG, "[login failed] code=" + code + ",msg=" + msg);
                // The channel's code and message only reach the log; the game gets code 5 and no
                // token.
                mListener.onLoginResult(CODE_LOGIN_FAILED, null);
            }
        });
    }

    public void pay(Activity activity, PayParams payParams) {
        PayInfo payInfo = new PayInfo();
        // A random UUID with its hyphens removed gives a 32-character hex order id: its 36
        // characters minus the 4 hyphens.
        payInfo.setZeusOrderId(UUID.randomUUID().toString().replace("-", ""));
        payInfo.setPayParams(payParams);
        LogUtils.d(TAG, "[pay] " + payInfo);
        ZeusSDK.getInstance().getPayService().pay(payInfo, new OnChannelPayListener() {
            @Override
            public void onPaySuccess(ChannelPayResult channelPayResult) {
                // String.valueOf turns a null result into the text null instead of throwing;
                // otherwise the game gets ChannelPayResult's text.
                mListener.onPayResult(CODE_PAY_SUCCESS, String.valueOf(channelPayResult));
            }

            @Override
            public void onPayFailed(int code, String msg) {
                // The game's code is 11 for every failure, so the channel's code and message go
                // into the text, e.g. code=3,msg=fail.
                mListener.onPayResult(CODE_PAY_FAILED, "code=" + code + ",msg=" + msg);
            }

            @Override
            public void onPayCancel() {
                mListener.onPayResult(CODE_PAY_CANCEL, "pay cancel");
            }
        });
    }

    public void exitSDK() {
        ZeusSDK.getInstance().getUserService().exit();
    }
}
