/*
 * Singleton entry point that wires up the SDK: init stores the application context, registers the
 * foreground-activity tracker, creates the user, pay and analytics plugins and then records the
 * launch. Storage, params and package lookups used by most getters go through that context, so
 * init must run first. Privacy consent is kept as a stored boolean; once it is set, either in an
 * earlier run or through the dialog, each plugin implementing PrivatePolicyCallback is notified.
 * Analytics reporting runs on one background worker thread, while runOnMainThread posts to the
 * main looper.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.zeus.analytics.aliyun.AliyunAnalyticsService;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.impl.ifc.PayServiceAdapter;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.user.impl.privilege.GameCenterLauncher;
import com.zeus.xiaomi.MiPayService;
import com.zeus.xiaomi.MiUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Zeus SDK 入口：创建并初始化各插件，记录启动数据，处理隐私政策
 */
public class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();
    private static final String SDK_VERSION_NAME = "3.0.0";
    private static final String KEY_PRIVACY_POLICY_AGREE = "privacy_policy_agree";
    private static final String KEY_APP_VERSION_CODE = "app_version_code";
    public static final String KEY_CHANNEL_USER_INFO = "zeus_channel_user_info";

    /**
     * Created lazily under the class lock, so concurrent first calls share one object.
     */
    private static ZeusSDK sInstance;

    private Context mContext;
    private UserServiceAdapter mUserService;
    private PayServiceAdapter mPayService;
    /**
     * Replaced with a fresh list on each init; getAnalyticsServices returns this same list, not a
     * copy.
     */
    private List<AnalyticsServiceAdapter> mAnalyticsServices = new ArrayList<>();
    /**
     * A single thread, so posted tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ZeusSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZeusSDK();
        }
        return sInstance;
    }

    public void init(Application application) {
        LogUtils.i(TAG, "[zeus sdk init] " + SDK_VERSION_NAME);
        // Set before every later step, because storage, cache and params all reach the context
        // through getInstance().getContext().
        mContext = application;
        application.registerActivityLifecycleCallbacks(ZeusPlatform.getInstance());

        // 创建并初始化插件
        mUserService = new MiUserService();
        mPayService = new MiPayService();
        mAnalyticsServices = new ArrayList<>();
        mAnalyticsServices.add(new AliyunAnalyticsService());
        mUserService.init(application);
        for (AnalyticsServiceAdapter service : mAnalyticsServices) {
            service.init();
        }

        // 之前已同意隐私政策
        if (isAgreePrivacyPolicy()) {
            // Runs after the plugins exist because notification walks the plugin fields; on a
            // first run the stored flag is false, so notification waits for the dialog.
            notifyPrivacyPolicyAgree();
        }

        recordLaunch();
    }

    /**
     * 记录首次启动时间和启动次数，上报激活和启动事件
     */
    private void recordLaunch() {
        ZeusStorageManager storage = ZeusStorageManager.getInstance();
        long firstLaunchTime = storage.getLong(AnalyticsServiceUtils.KEY_FIRST_LAUNCH_TIME);
        // A stored time of 0, the storage default, marks the first launch; the current time is
        // then saved, so later launches see a non-zero value.
        boolean firstLaunch = firstLaunchTime == 0;
        if (firstLaunch) {
            firstLaunchTime = System.currentTimeMillis();
            storage.saveLong(AnalyticsServiceUtils.KEY_FIRST_LAUNCH_TIME, firstLaunchTime);
        }
        long lastVersionCode = storage.getLong(KEY_APP_VERSION_CODE);
        // An upgrade needs a previously stored code that differs from the current one: stored 0 →
        // not an upgrade; stored 5, now 6 → upgrade; stored 6, now 6 → not.
        final boolean isUpgrade = lastVersionCode != 0 && lastVersionCode != getAppVersionCode();
        // Saved on every launch so the next launch compares against this version.
        storage.saveLong(KEY_APP_VERSION_CODE, getAppVersionCode());
        final int launchTimes = AnalyticsServiceUtils.recordLaunch();
        // Non-zero only on the launch that stored the first launch time, so only that launch sends
        // the activate event; later launches pass 0 and skip it.
        final long activateTime = firstLaunch ? firstLaunchTime : 0;
        // 统计插件可能上传日志，不在主线程
        post(new Runnable() {
            @Override
            public void run() {
                for (AnalyticsServiceAdapter service : mAnalyticsServices) {
                    // Within each service the activate event is sent before the launch event.
                    if (activateTime > 0) {
                        service.activateEvent(activateTime);
                    }
                    service.launchEvent(isUpgrade, launchTimes);
                }
            }
        });
    }

    public Context getContext() {
        return mContext;
    }

    public UserServiceAdapter getUserService() {
        return mUserService;
    }

    public PayServiceAdapter getPayService() {
        return mPayService;
    }

    public List<AnalyticsServiceAdapter> getAnalyticsServices() {
        return mAnalyticsServices;
    }

    /**
     * False until the agree button has been pressed, because storage returns false for a missing
     * boolean.
     */
    public boolean isAgreePrivacyPolicy() {
        return ZeusStorageManager.getInstance().getBoolean(KEY_PRIVACY_POLICY_AGREE);
    }

    /**
     * 显示隐私政策弹窗
     *
     * @param force 已同意过时是否仍然显示
     */
    public void showPrivacyPolicy(Activity activity, boolean force, final OnPrivacyPolicyListener listener) {
        // The listener must be non-null; with consent already stored and force false, it is
        // answered at once and no dialog appears.
        if (!force && isAgreePrivacyPolicy()) {
            listener.onAccept();
            return;
        }
        // The dialog cannot be cancelled, so the user must press a button; refusing stores
        // nothing, and the dialog shows again on the next call.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("感谢您使用本游戏！我们会按照《用户协议》和《隐私政策》收集和使用设备信息，用于登录、支付、广告和统计服务。请您阅读并同意后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before notifying, so a plugin that calls isAgreePrivacyPolicy
                        // during notification already reads true; apply updates the in-memory
                        // preferences at once.
                        ZeusStorageManager.getInstance().saveBoolean(KEY_PRIVACY_POLICY_AGREE, true);
                        notifyPrivacyPolicyAgree();
                        listener.onAccept();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRefuse();
                    }
                })
                .show();
    }

    private void notifyPrivacyPolicyAgree() {
        LogUtils.d(TAG, "[notifyPrivacyPolicyAgree] ");
        // Copies the analytics list and appends the user and pay services, so analytics plugins
        // are notified first, then user, then pay; plugins without the callback are skipped.
        List<Object> plugins = new ArrayList<Object>(mAnalyticsServices);
        plugins.add(mUserService);
        plugins.add(mPayService);
        for (Object plugin : plugins) {
            if (plugin instanceof PrivatePolicyCallback) {
                ((PrivatePolicyCallback) plugin).onPrivacyPolicyAgree();
            }
        }
    }

    /**
     * 在后台线程执行
     */
    public void post(Runnable runnable) {
        // Returns at once; the runnable runs later on the worker thread, after any task posted
        // before it.
        mWorker.execute(runnable);
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // A delay of 0, as ToastUtils uses, still runs asynchronously on a later turn of the main
        // loop.
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 检查是否从游戏中心启动，2 秒后回调启动监听
     */
    public void checkStartFromGameCenter(Intent intent) {
        // The intent is checked first, then the delayed launch check is scheduled.
        GameCenterLauncher.checkStartFromGameCenter(intent);
        GameCenterLauncher.scheduleLaunchCheck();
    }

    public String getChannelName() {
        return ParamsUtils.getString("zeus_channel_name");
    }

    public String getChannelNameTag() {
        return ParamsUtils.getString("zeus_channel_tag");
    }

    public String getAppKey() {
        return ParamsUtils.getString("zeus_app_key");
    }

    public String getMJBAppKey() {
        return ParamsUtils.getString("zeus_mjb_app_key");
    }

    public String getUserSource() {
        String userSource = ParamsUtils.getString("zeus_user_source");
        // Only this getter maps a missing value to an empty string; the other param getters here
        // return null.
        return userSource != null ? userSource : "";
    }

    public String getUserSourceId() {
        return ParamsUtils.getString("zeus_user_source_id");
    }

    public String getPaySdkVersion() {
        return ParamsUtils.getString("zeus_pay_sdk_version");
    }

    public String getPkgToolVersionName() {
        return ParamsUtils.getString("zeus_pkg_tool_version");
    }

    public boolean isYunbu() {
        // Boolean params are true only when the meta-data text equals true, ignoring case; a
        // missing key or any other value reads as false.
        return ParamsUtils.getBoolean("zeus_is_yunbu");
    }

    public boolean isOfflineGame() {
        return ParamsUtils.getBoolean("zeus_is_offline_game");
    }

    public boolean isTestEnv() {
        return ParamsUtils.getBoolean("zeus_is_test_env");
    }

    public boolean isDebugMode() {
        return ParamsUtils.getBoolean("zeus_is_debug");
    }

    public String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    public long getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when package info cannot be read; recordLaunch then stores 0, which the next
        // launch reads as no previous version.
        return info != null ? info.getLongVersionCode() : 0;
    }

    private PackageInfo getPackageInfo() {
        try {
            // On a failed lookup callers get null, which the version getters turn into null or 0.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public boolean isLandscapeGame() {
        // Reads the application's current configuration, so the result follows the orientation at
        // the moment of the call.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return ANDROID_ID
     */
    public String getAID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return OAID，本平台不提供时为空字符串
     */
    public String getOID() {
        return "";
    }

    /**
     * @return IMEI，本平台不提供时为空字符串
     */
    public String getIID() {
        return "";
    }

    private ChannelUserInfo getChannelUserInfo() {
        // Null when nothing has been cached under KEY_CHANNEL_USER_INFO.
        return ZeusCache.getInstance().getObject(KEY_CHANNEL_USER_INFO, ChannelUserInfo.class);
    }

    /**
     * @return 渠道用户 id，未登录过时为空字符串
     */
    public String getChannelUserId() {
        ChannelUserInfo info = getChannelUserInfo();
        // Guards against both a missing cache entry and a cached object whose id is null.
        return info != null && info.getChannelUserId() != null ? info.getChannelUserId() : "";
    }

    /**
     * @return 用户 id：渠道的数字用户 id，未登录过时为 0
     */
    public long getUserId() {
        try {
            // Non-numeric ids fall back to 0: "12345" → 12345, while "" or "abc" → 0.
            return Long.parseLong(getChannelUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getAppUserId() {
        return getUserId();
    }

    /**
     * @return 累计充值金额，单位分
     */
    public long getPayAmount() {
        // Reads the running total that ChannelPayAnalytics raises by price × buyNum on each
        // successful channel payment.
        return ZeusStorageManager.getInstance().getLong(AnalyticsServiceUtils.KEY_TOTAL_RECHARGE_MONEY);
    }

    public long getFirstLaunchedTime() {
        // 0 until recordLaunch stores the first launch time.
        return ZeusStorageManager.getInstance().getLong(AnalyticsServiceUtils.KEY_FIRST_LAUNCH_TIME);
    }
}
