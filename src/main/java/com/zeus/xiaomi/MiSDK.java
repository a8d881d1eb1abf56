/*
 * Wraps the MiCommplatform game SDK behind a lazily created singleton that handles init, login,
 * purchase, player-info caching and exit. Login waits for privacy consent: a login requested
 * earlier is only recorded, and onUserAgreed replays it. pay logs in first when needed, and for
 * offline games a successful login goes straight on into realPay. Online games must have cached a
 * player profile through submitPlayerInfo first. Purchase results come back through
 * MIOnPayProcessListener. Two result codes start a Timer that polls the server for the order
 * result. The login and pay listeners are held in fields and set to null after their first
 * callback, so each request is reported only once.
 */
package com.zeus.xiaomi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogType;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.ChannelPayAnalytics;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.ZeusPayManager;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSDK {

    /**
     * Used as the channel name on login results and as the platform label in pay analytics.
     */
    private static final String PAY_PLATFORM = "xiaomi";
    /**
     * Cache key under which submitPlayerInfo stores the player profile and realPay reads it back.
     */
    private static final String XIAOMI_PLAYER_INFO = "XIAOMI_PLAYER_INFO";

    private String mAppID;
    private String mAppKey;
    private OnChannelPayListener mOnPayListener;
    private OnChannelLoginListener mLoginListener;

    /**
     * Defaults to true until parseSDKParams reads the real setting. It decides whether purchases
     * attach player info and whether a login started by pay goes on to buy.
     */
    private boolean mIsOfflineGame = true;
    /**
     * Set only when a login succeeds; nothing in this class sets it back to false.
     */
    private boolean mIsLogin = false;
    /**
     * Blocks a second login() while one is running; it is cleared at the end of every login
     * callback and when miLogin throws.
     */
    private boolean mLogining = false;
    private boolean mInit = false;
    private boolean mOnUserAgreed = false;
    /**
     * Records a login that was requested before consent, so that onUserAgreed can replay it.
     */
    private boolean mToLogin = false;
    private static final String TAG = MiSDK.class.getName();

    private static MiSDK sInstance;

    /**
     * mCount and mReturn describe the current polling session, and the timer fields hold its
     * running Timer and task.
     */
    private int mCount = 0;
    private boolean mReturn;
    private Timer mCheckPayTimer;
    private TimerTask mCheckPayTimerTask;

    public static MiSDK getInstance() {
        if (sInstance == null) {
            sInstance = new MiSDK();
        }
        return sInstance;
    }

    public String getPayPlatform() {
        return PAY_PLATFORM;
    }

    /**
     * Parameters are read before the SDK is initialised because initXiaomiSDK passes mAppID and
     * mAppKey into MiAppInfo.
     */
    public void initSDK(Context context) {
        LogUtils.i(TAG, "[" + PAY_PLATFORM + " plugin init] v4.0.2");
        parseSDKParams();
        initXiaomiSDK(context);
    }

    public void onUserAgreed() {
        LogUtils.d(TAG, "onUserAgreed");
        mOnUserAgreed = true;
        // Consent is passed to the SDK before any deferred login is replayed, so the replayed
        // login runs after the SDK knows about it.
        MiCommplatform.getInstance().onUserAgreed(ZeusPlatform.getInstance().getActivity());
        if (mToLogin) {
            mToLogin = false;
            // Replays with the stored listener, which login() saved when it deferred.
            login(mLoginListener);
        }
    }

    private void parseSDKParams() {
        mAppID = ParamsUtils.getString("MiAppID");
        mAppKey = ParamsUtils.getString("MiAppKey");
        mIsOfflineGame = ZeusSDK.getInstance().isOfflineGame();
    }

    private void initXiaomiSDK(Context context) {
        try {
            MiAppInfo appInfo = new MiAppInfo();
            appInfo.setAppId(mAppID);
            appInfo.setAppKey(mAppKey);
            // The init callbacks only log. mInit is set as soon as Init returns without throwing,
            // not when finishInitProcess arrives.
            MiCommplatform.Init(context, appInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                    LogUtils.d(TAG, "[finishInitProcess] " + "loginMethod=" + loginMethod + ",gameConfig=" + gameConfig);
                }

                @Override
                public void onMiSplashEnd() {
                    LogUtils.d(TAG, "[onMiSplashEnd] ");
                }
            });
            mInit = true;
            LogUtils.i(TAG, "[sdk init success] ");
            DebugLogManager.log(LogType.PAY_PLAT, getPayPlatform() + "  init success");
        } catch (Exception e) {
            LogUtils.e(TAG, Exception.class.getSimpleName(), e);
        }
    }

    /**
     * A null listener keeps the one already stored. A call made while a login is running still
     * replaces the stored listener, so the result of the running login goes to the newest caller.
     */
    public void login(final OnChannelLoginListener onLoginListener) {
        if (onLoginListener != null) {
            mLoginListener = onLoginListener;
        }
        if (!mOnUserAgreed) {
            // 等用户同意隐私协议后再登录
            mToLogin = true;
        } else {
            if (mLogining) {
                LogUtils.d(TAG, "[logining...] ");
            } else {
                mLogining = true;
                loginXiaomi(null);
            }
        }
    }

    /**
     * payInfo is non-null only when the login was started by pay, and it travels through the
     * retries so that the purchase can continue afterwards.
     */
    private void loginXiaomi(final PayInfo payInfo) {
        try {
            MiCommplatform.getInstance().miLogin(ZeusPlatform.getInstance().getActivity(), new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    switch (code) {
                        case 0:
                            mIsLogin = true;
                            // Prefixing with an empty string turns the numeric uid into text.
                            String userId = "" + miAccountInfo.getUid();
                            String sessionId = miAccountInfo.getSessionId();
                            String userExtraInfo = encodeLoginResult(userId, sessionId);
                            if (mLoginListener != null) {
                                ChannelUserInfo channelUserInfo = new ChannelUserInfo();
                                channelUserInfo.setChannelName(PAY_PLATFORM);
                                channelUserInfo.setChannelUserId(userId);
                                channelUserInfo.setChannelUserName(miAccountInfo.getNikename());
                                channelUserInfo.setChannelExtraInfo(userExtraInfo);
                                mLoginListener.onLoginSuccess(channelUserInfo);
                                // Cleared so a later callback cannot report this login a second
                                // time.
                                mLoginListener = null;
                            }
                            // Only offline games continue into the purchase here; online games
                            // need a separate pay call once logged in.
                            if (mIsOfflineGame && payInfo != null) {
                                realPay(payInfo);
                            }
                            break;
                        // Shows a prompt and retries the login 500 ms later on the main thread
                        // with the same payInfo, so the player stays in this loop until another
                        // code comes back.
                        case -12:
                            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast("进入游戏前请先登录噢~");
                                    loginXiaomi(payInfo);

                                }
                            }, 500);
                            break;
                        // This code ends the app instead of reporting to any listener.
                        case -102:
                            AppUtils.exitApp();
                            break;
                        // Every other code fails the login listener with 301 and, when the login
                        // was started by pay, also fails the pay listener with 12003.
                        default:
                            if (mLoginListener != null) {
                                mLoginListener.onLoginFailed(301, "xiaomi account login failed,code=" + code);
                                mLoginListener = null;
                            }
                            if (payInfo != null && mOnPayListener != null) {
                                mOnPayListener.onPayFailed(12003, "xiaomi account is not login.");
                                mOnPayListener = null;
                            }
                            break;
                    }
                    // Runs after every code, so a new login() is accepted again even while a retry
                    // is waiting.
                    mLogining = false;
                }
            });
        } catch (Exception e) {
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(301, e.getMessage());
                mLoginListener = null;
            }
            LogUtils.e(TAG, Exception.class.getSimpleName(), e);
            mLogining = false;
        }
    }

    /**
     * Builds the channel extra info as JSON, for example uid 123 and session abc give
     * {"sid":"123","token":"abc"}. A null session id leaves out the token key, because org.json
     * removes a key when it is given a null value.
     */
    private String encodeLoginResult(final String userId, final String sessionId) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", userId);
            json.put("token", sessionId);
        } catch (Exception e) {
            LogUtils.e(TAG, Exception.class.getSimpleName(), e);
        }
        return json.toString();
    }

    /**
     * A null listener keeps the one already stored. Until the first login succeeds, every payment
     * goes through loginXiaomi first.
     */
    public void pay(PayInfo payInfo, OnChannelPayListener onPayListener) {
        if (onPayListener != null) {
            mOnPayListener = onPayListener;
        }
        if (!mIsLogin) {
            loginXiaomi(payInfo);
        } else {
            realPay(payInfo);
        }
    }

    private void realPay(PayInfo payInfo) {
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        miBuyInfo.setCpOrderId(payInfo.getZeusOrderId());
        miBuyInfo.setCpUserInfo(payInfo.getPayParams().getDeveloperPayload());
        // In the test environment the amount is always 1; otherwise the price is divided by 100,
        // so a price of 600 gives an amount of 6.
        miBuyInfo.setAmount(ZeusSDK.getInstance().isTestEnv() ? 1 : payInfo.getPayParams().getPrice() / 100);
        // Online games must send a player profile with the purchase. Without a cached profile the
        // payment fails with 12003 and the SDK is never called.
        if (!mIsOfflineGame) {
            ExtraPlayerInfo playerInfo = ZeusCache.getInstance().getObject(XIAOMI_PLAYER_INFO, ExtraPlayerInfo.class);
            if (playerInfo == null) {
                LogUtils.e(TAG, "[no found playerInfo] ");
                if (mOnPayListener != null) {
                    mOnPayListener.onPayFailed(12003, "no found playerInfo");
                    mOnPayListener = null;
                }
                return;
            }
            Bundle bundle = new Bundle();

            // The balance is always sent as "0", whatever the profile holds.
            bundle.putString("balance", "0");
            bundle.putString("vip", playerInfo.getVip());
            bundle.putString("lv", playerInfo.getRoleLevel());
            String partyName = playerInfo.getPartyName();
            // An empty or null party name is replaced by a fixed default label, so the bundle
            // never carries an empty value.
            if (TextUtils.isEmpty(partyName)) {
                partyName = "默认";
            }
            bundle.putString("partyName", partyName);

            bundle.putString("roleName", playerInfo.getRoleName());
            bundle.putString("roleId", playerInfo.getRoleId());
            bundle.putString("serverName", playerInfo.getServerName());
            miBuyInfo.setExtraInfo(bundle);
        }
        try {
            Activity activity = ZeusPlatform.getInstance().getActivity();
            // Without a current activity the purchase is not started and no listener is called.
            if (activity != null) {
                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new MIOnPayProcessListener(payInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnPayListener != null) {
                mOnPayListener.onPayFailed(12003, "pay failed." + e.getMessage());
                mOnPayListener = null;
            }
        }
    }

    /**
     * Keeps the PayInfo of one purchase, so that the result and the analytics can refer to that
     * order.
     */
    private class MIOnPayProcessListener implements OnPayProcessListener {

        private PayInfo mPayInfo;

        MIOnPayProcessListener(PayInfo payInfo) {
            mPayInfo = payInfo;
        }

        @Override
        public void finishPayProcess(int code) {
            LogUtils.d(TAG, "[finishPayProcess] " + code);
            // Builds the error text, for example code -12 gives {"code":-12,"msg":""}. It is sent
            // with analytics in every branch and with the failure callback in the default branch.
            String errMsg = null;
            try {
                JSONObject obj = new JSONObject();
                obj.put("code", code);
                obj.put("msg", "");
                errMsg = obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (code) {
                case 0:
                    // The success result copies the order, product and payload fields from the
                    // PayInfo of this purchase.
                    if (mOnPayListener != null) {
                        ChannelPayResult channelPayResult = new ChannelPayResult();
                        channelPayResult.setOrderId(mPayInfo.getPayParams().getOrderId());
                        channelPayResult.setZeusOrderId(mPayInfo.getZeusOrderId());
                        channelPayResult.setProductId(mPayInfo.getPayParams().getProductId());
                        channelPayResult.setProductName(mPayInfo.getPayParams().getProductName());
                        channelPayResult.setDeveloperPayload(mPayInfo.getPayParams().getDeveloperPayload());
                        mOnPayListener.onPaySuccess(channelPayResult);
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success", mPayInfo, errMsg);
                    break;
                case -12:
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayCancel();
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_cancel", mPayInfo, errMsg);
                    break;
                // These two codes do not reach the listener or analytics here; server polling
                // decides the outcome instead.
                case -18006:
                case -18003:
                    startCheckPayTimer(mPayInfo);
                    break;
                default:
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(12003, errMsg);
                        mOnPayListener = null;
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", mPayInfo, errMsg);
                    break;
            }
        }
    }

    /**
     * 2秒后开始，每3秒向服务端查询一次订单结果
     */
    private void startCheckPayTimer(final PayInfo payInfo) {
        // Resets the session state, then cancels the previous timer. A cancelled java.util.Timer
        // cannot be scheduled again, and clearing the fields means the null checks below always
        // build a fresh Timer and task.
        mCount = 0;
        mReturn = false;
        cancelCheckPayTimer();
        if (mCheckPayTimer == null) {
            mCheckPayTimer = new Timer();
        }
        if (mCheckPayTimerTask == null) {
            mCheckPayTimerTask = new TimerTask() {
                @Override
                public void run() {
                    checkPayCallback(payInfo);
                }
            };
        }
        // The first poll runs after 2000 ms and the rest every 3000 ms, so polls land at about 2
        // s, 5 s, 8 s and so on until a callback cancels them.
        mCheckPayTimer.schedule(mCheckPayTimerTask, 2000, 3000);
    }

    private void cancelCheckPayTimer() {
        if (mCheckPayTimer != null) {
            mCheckPayTimer.cancel();
            mCheckPayTimer = null;
        }
        if (mCheckPayTimerTask != null) {
            mCheckPayTimerTask.cancel();
            mCheckPayTimerTask = null;

        }
    }

    /**
     * Runs on the Timer thread. mCount counts polls started, not replies received, so it can
     * already be higher by the time a reply arrives.
     */
    private void checkPayCallback(final PayInfo info) {
        mCount += 1;
        LogUtils.d(TAG, "[start check pay] " + mCount);
        ZeusPayManager.queryOrderResult(info.getZeusOrderId(), new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // Any successful reply stops polling. mReturn makes sure that only the first final
                // outcome reaches the listener, even if replies to earlier polls arrive after the
                // cancel.
                cancelCheckPayTimer();
                if (mReturn) {
                    return;
                }

                mReturn = true;
                LogUtils.d(TAG, "[check pay success] " + info);
                if (mOnPayListener != null) {
                    ChannelPayResult channelPayResult = new ChannelPayResult();
                    channelPayResult.setOrderId(info.getPayParams().getOrderId());
                    channelPayResult.setZeusOrderId(info.getZeusOrderId());
                    channelPayResult.setProductId(info.getPayParams().getProductId());
                    channelPayResult.setProductName(info.getPayParams().getProductName());
                    channelPayResult.setDeveloperPayload(info.getPayParams().getDeveloperPayload());
                    mOnPayListener.onPaySuccess(channelPayResult);
                    mOnPayListener = null;
                }
                ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_success", info, null);
            }

            @Override
            public void onFailed(int errCode, String message) {
                // Failures are ignored while fewer than three polls have started, so polling
                // continues. From then on the first failure stops the timer and reports, for
                // example when the third poll at about 8 s fails.
                if (mCount >= 3) {
                    cancelCheckPayTimer();
                    if (mReturn) {
                        return;
                    }
                    LogUtils.d(TAG, "[check pay failed] ");
                    if (mOnPayListener != null) {
                        mOnPayListener.onPayFailed(12003, "check pay failed.");
                        mOnPayListener = null;
                    }
                    JSONObject obj;
                    String errMsg = null;
                    try {
                        obj = new JSONObject();
                        obj.put("code", errCode);
                        obj.put("msg", message);
                        errMsg = obj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ChannelPayAnalytics.payAnalytics(PAY_PLATFORM, "channel_pay_failed", info, errMsg);
                }
            }
        });
    }

    /**
     * A null profile is only logged. Offline games do not cache the profile because realPay never
     * reads it for them.
     */
    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        if (extraPlayerInfo == null) {
            LogUtils.e(TAG, "[submitPlayerInfo] data is null.");
        } else {
            LogUtils.d(TAG, "[submitPlayerInfo] " + extraPlayerInfo);
            if (!mIsOfflineGame) {
                ZeusCache.getInstance().saveObject(XIAOMI_PLAYER_INFO, extraPlayerInfo);
            }
        }
    }

    /**
     * Does nothing before a successful init. In the exit callback only code 10001 ends the app;
     * any other code leaves it running.
     */
    public void exit() {
        if (mInit) {
            MiCommplatform.getInstance().miAppExit(ZeusPlatform.getInstance().getActivity(), new OnExitListner() {
                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        try {
                            AppUtils.exitApp();
                        } catch (Exception e) {
                            LogUtils.w(TAG, Exception.class.getSimpleName() + ":" + e);
                        }
                    }
                }
            });
        }
    }
}
