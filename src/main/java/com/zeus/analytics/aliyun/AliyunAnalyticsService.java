/*
 * Turns the SDK's analytics callbacks into flat string maps and sends each one to a named log
 * store through AliyunAnalyticsSdk.event, after checking a store allow-list kept in
 * ZeusStorageManager. Every map starts from buildBaseInfo's shared app, device and user fields,
 * and a builder for each kind then adds category, event_name and its own keys. Until
 * onPrivacyPolicyAgree sets mIsAgreePrivacy, several kinds are saved as category/name/info rows in
 * the AliyunDatabaseManager that init creates. A Timer task replays those rows through the same
 * public methods once agreement is given, then deletes them.
 */
package com.zeus.analytics.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.analytics.aliyun.core.AliyunAnalyticsManager;
import com.zeus.analytics.aliyun.core.AliyunAnalyticsSdk;
import com.zeus.analytics.aliyun.core.database.AliyunDatabaseManager;
import com.zeus.analytics.aliyun.core.database.model.AliyunEventCacheModel;
import com.zeus.analytics.aliyun.core.params.AliyunParamsManager;
import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.analytics.impl.ifc.AnalyticsChannel;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.analytics.impl.ifc.LaunchType;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.AnalyticsInfo;
import com.zeus.analytics.impl.ifc.entity.AnalyticsParams;
import com.zeus.analytics.impl.ifc.entity.ErrorEvent;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.DebugLogManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.LogResult;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.DeviceUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as an AnalyticsServiceAdapter for the dispatcher and, as a PrivatePolicyCallback, receives
 * onPrivacyPolicyAgree, the only place that switches events from caching to sending. Most event
 * methods share one shape: an isYunbu() gate, an AliyunAnalyticsManager.isCloseLogCategory check
 * for their category, then either a cache row or a build-and-send, often handed to ZeusSDK.post.
 */
public class AliyunAnalyticsService extends AnalyticsServiceAdapter implements PrivatePolicyCallback {

    private static final String TAG = AliyunAnalyticsService.class.getName();

    /**
     * Returns ALIYUN; the same value labels every DebugLogManager entry that init writes.
     */
    @Override
    public AnalyticsChannel getAnalyticsChannel() {
        return AnalyticsChannel.ALIYUN;
    }

    /**
     * 阿里云log store
     */
    //玩家行为 store
    private static final String LOG_STORE_USER_EVENT = "yunbu_user_event";
    //应用内的支付事件 store
    private static final String LOG_STORE_PAY_EVENT = "yunbu_pay_event";
    //广告事件 store
    private static final String LOG_STORE_AD_EVENT = "yunbu_ad_event";
    //应用内推荐相关日志 store
    private static final String LOG_STORE_RECOMMEND_EVENT = "yunbu_recommend";
    //应用内的异常事件 store
    private static final String LOG_STORE_EXCEPTION_EVENT = "yunbu_exception";
    //配置可用的 logstore ，当 logstoreList 不为空的时候，如果上送的 logstore 不在此列表中，则丢弃。
    private static final String ALIYUN_LOG_STORE = "aliyun_log_store";

    /**
     * Set only after AliyunAnalyticsSdk, the cache database and the timer are all set up; it stays
     * false when the parameters are missing, so a later init call can try again.
     */
    private boolean mInit;
    /**
     * Taken from ZeusSDK in init and passed by buildBaseInfo to NetworkUtils and UUIDUtils;
     * package_name and the signature in buildBaseInfo read ZeusSDK's context directly instead.
     */
    private Context mContext;
    /**
     * Read inside the posted runnables of the ad, sdk, custom, level-up and level events when they
     * run, not when they are posted; nothing in this class writes it after construction.
     */
    private boolean mIsOpenAdLogUpload = true;//默认开启上报广告日志


    //数据缓存
    private AliyunDatabaseManager mDatabaseManager;
    /**
     * Written only by onPrivacyPolicyAgree, and read both by the event methods on the caller's
     * thread and by the timer thread; while it is false and the database exists, cacheable events
     * go to the database instead of being sent.
     */
    private boolean mIsAgreePrivacy;//默认不同意

    @Override
    public void init() {
        DebugLogManager.log(getAnalyticsChannel(),LogResult.UNKNOWN,"正在初始化...");
        LogUtils.d(TAG, "[aliyun analytics service init] ");
        // The context and the Aliyun parameters are reloaded on every call, even when mInit is
        // already true; only the setup below is guarded.
        mContext = ZeusSDK.getInstance().getContext();
        //初始化阿里云配置数据
        AliyunParamsManager.initAnalyticsParams(mContext);
        // A null result means there is no usable configuration, so nothing is set up and mInit
        // stays false.
        AnalyticsParams analyticsParams = AliyunParamsManager.getAnalyticsParams();

        // Prevents a second SDK, database and timer setup; a repeated init after success only
        // reloads the parameters.
        if (!mInit) {
            if (analyticsParams != null) {
                // The SDK is set up before the timer starts because replayed rows end in
                // AliyunAnalyticsSdk.event.
                AliyunAnalyticsSdk.init(mContext,analyticsParams);
                //初始化数据缓存数据库
                mDatabaseManager = new AliyunDatabaseManager();
                mDatabaseManager.init(mContext);
                // Started even before agreement: the task runs every minute from 2 seconds on but
                // does nothing until mIsAgreePrivacy is true, and onPrivacyPolicyAgree restarts it
                // so the first flush comes 2 seconds after agreement.
                startUploadLogTimer();

                mInit = true;
                LogUtils.d(TAG, "[aliyun analytics service init finish] " + getAnalyticsChannel());
                DebugLogManager.log(getAnalyticsChannel(),LogResult.OK,"初始化完成");
            } else {
                LogUtils.w(TAG, "[aliyun analytics service init failed] params is null.");
                DebugLogManager.log(getAnalyticsChannel(),LogResult.ERROR,"阿里云参数为空");
            }
        }
    }

    /**
     * Closes the cache database and stops the replay timer, so no scheduled run queries the
     * database after it has been destroyed.
     */
    @Override
    public void destroy() {
        if (mDatabaseManager != null) {
            mDatabaseManager.destroy();
        }
        cancelUploadLogTimer();
    }

    /**
     * Created by startUploadLogTimer and dropped by cancelUploadLogTimer; a java.util.Timer runs
     * its tasks on its own single background thread, so replays never run on the caller's thread.
     */
    private Timer mUploadLogTimer;
    /**
     * A TimerTask can be scheduled only once, so a cancelled task is never reused and a new one is
     * built on every start.
     */
    private UploadLogTimerTask mUploadLogTimerTask;
    /**
     * Milliseconds between replay runs: 60 * 1000 = 60000, one minute; the first run waits 2000 ms
     * instead.
     */
    private static final long TIMER_PERIOD = 60 * 1000;

    /**
     * Always tears down the old timer first, so calling it from init and again from
     * onPrivacyPolicyAgree leaves one schedule running, not two. After the cancel both fields are
     * null, so the checks below always build a fresh Timer and task; scheduling on a cancelled
     * Timer or reusing a scheduled task would throw IllegalStateException.
     */
    private void startUploadLogTimer() {
        cancelUploadLogTimer();
        if (mUploadLogTimer == null) {
            mUploadLogTimer = new Timer();
        }
        if (mUploadLogTimerTask == null) {
            mUploadLogTimerTask = new UploadLogTimerTask();
        }
        // Timer.schedule with a period is fixed-delay: the first run comes after 2000 ms, then
        // each run follows the previous one by about 60000 ms.
        mUploadLogTimer.schedule(mUploadLogTimerTask, 2000, TIMER_PERIOD);
    }

    /**
     * Cancelling the Timer ends its thread once any running task finishes, and cancelling the task
     * keeps it from firing again; nulling both lets startUploadLogTimer build new ones.
     */
    private void cancelUploadLogTimer() {
        if (mUploadLogTimer != null) {
            mUploadLogTimer.cancel();
            mUploadLogTimer = null;
        }
        if (mUploadLogTimerTask != null) {
            mUploadLogTimerTask.cancel();
            mUploadLogTimerTask = null;
        }
    }

    /**
     * Replays cached rows by calling the matching public event method; mIsAgreePrivacy is already
     * true when this runs, so those methods take their send branch instead of caching again.
     * Replayed events still pass the isYunbu and closed-category checks as they stand at replay
     * time, and buildBaseInfo runs at replay, so fields such as occur_time reflect the replay, not
     * the original call.
     */
    private class UploadLogTimerTask extends TimerTask {
        @Override
        public void run() {
            // Does nothing before agreement or before init has created the database, so rows
            // simply accumulate until both hold.
            if (mIsAgreePrivacy && mDatabaseManager != null) {
                // Reads every cached row; a null or empty result ends the run without deleting
                // anything.
                List<AliyunEventCacheModel> list = mDatabaseManager.queryEventCacheModelList();
                if (list != null && list.size() > 0) {
                    for (AliyunEventCacheModel model : list) {
                        String eventCategory = model.getEventCategory();
                        String eventName = model.getEventName();
                        String eventInfo = model.getEventInfo();
                        // Rows with an empty category, name or info are skipped here but are still
                        // deleted below together with the rest of the list.
                        if (!TextUtils.isEmpty(eventCategory) && !TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventInfo)) {
                            // Activation rows hold the time as decimal digits; the regex admits
                            // digits only, so info "1234" is replayed as activateEvent(1234) while
                            // "-5" is dropped.
                            if ("play".equals(eventCategory) && "activate".equals(eventName)) {
                                if (!TextUtils.isEmpty(eventInfo) && eventInfo.matches("[0-9]+")) {
                                    activateEvent(Long.parseLong(eventInfo));
                                }
                            } else if ("play".equals(eventCategory) && "launch".equals(eventName)) {
                                if (!TextUtils.isEmpty(eventInfo) && eventInfo.matches("[0-9]+")) {
                                    // Only the launch count is cached, so the replay always passes
                                    // isUpgrade as false; info "3" becomes launchEvent(false, 3).
                                    launchEvent(false, Integer.parseInt(eventInfo));
                                }
                            } else if ("key_event".equals(eventCategory) && "key_event".equals(eventName)) {
                                keyEvent(eventInfo);
                            } else if ("user".equals(eventCategory) && "login".equals(eventName)) {
                                // Login, ad and error rows hold the whole event serialised by
                                // fastjson and are parsed back into their entity classes before
                                // being passed on.
                                loginEvent(JSON.parseObject(eventInfo, LoginEvent.class));
                            } else if ("ad".equals(eventCategory) && "ad".equals(eventName)) {
                                adEvent(JSON.parseObject(eventInfo, AdEvent.class));
                            } else if ("custom".equals(eventCategory) && "custom".equals(eventName)) {
                                // Custom and SDK rows store the raw event id, which is passed back
                                // unchanged.
                                customEvent(eventInfo);
                            } else if ("sdk".equals(eventCategory) && "sdk".equals(eventName)) {
                                sdkEvent(eventInfo);
                            } else if ("error".equals(eventCategory) && "error".equals(eventName)) {
                                errorEvent(JSON.parseObject(eventInfo, ErrorEvent.class));
                            } else if ("game_level".equals(eventCategory) && "lv_up".equals(eventName)) {
                                if (!TextUtils.isEmpty(eventInfo) && eventInfo.matches("[0-9]+")) {
                                    // Level-up rows store the level as digits: "12" calls
                                    // onUserLv(12), while a cached negative level such as "-1"
                                    // fails the regex and is dropped.
                                    onUserLv(Integer.parseInt(eventInfo));
                                }
                            }
                        }
                    }
                    //删除数据
                    mDatabaseManager.deleteEventCacheModelList(list);
                }
            }
        }
    }

    /**
     * Sends one log map unless a store allow-list is configured and does not mention logStore. The
     * test is a substring match on the stored string: with "yunbu_user_event,yunbu_ad_event"
     * stored, user and ad logs pass while a pay log for yunbu_pay_event is dropped with a warning.
     * An empty or absent setting lets every store through.
     */
    private void event(Map<String, String> log, String logStore) {
        // The allow-list is read from storage again on every send, so a changed setting applies
        // from the next event on.
        String logStoreList = ZeusStorageManager.getInstance().getString(ALIYUN_LOG_STORE);
        //当logstoreList=null或者等于"" 的时候，不进行过滤
        if (TextUtils.isEmpty(logStoreList) || logStoreList.contains(logStore)) {
            AliyunAnalyticsSdk.event(log, logStore);
        } else {
            LogUtils.w(TAG, "[阿里云log上报失败，未配置logStore] " + logStore);
        }
    }

    /**
     * Applies the same allow-list rule as the single-map overload to a batch of maps sent to one
     * store in one call.
     */
    private void event(List<Map<String, String>> logGroup, String logStore) {
        String logStoreList = ZeusStorageManager.getInstance().getString(ALIYUN_LOG_STORE);
        //当logstoreList=null或者等于"" 的时候，不进行过滤
        if (TextUtils.isEmpty(logStoreList) || logStoreList.contains(logStore)) {
            AliyunAnalyticsSdk.event(logGroup, logStore);
        } else {
            LogUtils.w(TAG, "[阿里云log上报失败，未配置logStore] " + logStore);
        }
    }

    /**
     * Reports first activation under category play, only when ZeusSDK reports isYunbu and the play
     * category is open. Before agreement the time is cached as a decimal string for the timer to
     * replay; if init has not created the database, the event is sent at once instead.
     */
    @Override
    public void activateEvent(long activateTime) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("play")) {
                LogUtils.d(TAG, "[aliyun close category log] play");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    // The cached row keeps only category, name and info; the timer maps this
                    // play/activate pair back to activateEvent.
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("play");
                    model.setEventName("activate");
                    model.setEventInfo(String.valueOf(activateTime));
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun activateEvent] " + activateTime);
                    // Built and sent on the caller's thread, unlike most other kinds, whose work
                    // is handed to ZeusSDK.post.
                    Map<String, String> log = buildActivateEvent("activate", activateTime);
                    event(log, LOG_STORE_USER_EVENT);
                }
            }
        }

    }

    /**
     * Unlike activateEvent, no closed-category check applies, so launches are cached or sent
     * whenever isYunbu holds; the start source is always LaunchType.DESKTOP, and the log goes to
     * the user event store.
     */
    @Override
    public void launchEvent(boolean isUpgrade, int launchTimes) {

        if (ZeusSDK.getInstance().isYunbu()) {

            //如果未同意隐私政策，将上报缓存到数据库中
            if (!mIsAgreePrivacy && mDatabaseManager != null) {
                // Only launchTimes is kept in the cache, so isUpgrade is not available when the
                // row is replayed.
                AliyunEventCacheModel model = new AliyunEventCacheModel();
                model.setEventCategory("play");
                model.setEventName("launch");
                model.setEventInfo(String.valueOf(launchTimes));
                mDatabaseManager.insertEventCacheModel(model);
            } else {
                LogUtils.d(TAG, "[aliyun launchEvent] " + launchTimes);
                Map<String, String> log = buildLaunchEvent("launch", LaunchType.DESKTOP.getType(), isUpgrade, launchTimes);
                event(log, LOG_STORE_USER_EVENT);
            }
        }

    }

    /**
     * Reports the key event id as event_name under category key_event, or caches it unchanged
     * before agreement; the map is built and sent on the caller's thread.
     */
    @Override
    public void keyEvent(String eventId) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("key_event")) {
                LogUtils.d(TAG, "[aliyun close category log] key_event");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("key_event");
                    model.setEventName("key_event");
                    model.setEventInfo(eventId);
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun keyEvent] " + eventId);
                    Map<String, String> log = buildKeyEvent(eventId);
                    event(log, LOG_STORE_USER_EVENT);
                }
            }
        }

    }

    @Override
    public void loginEvent(LoginEvent event) {

        // login_success and channel_login_return_success pass this gate even when isYunbu is
        // false, and a null event passes it too.
        if (ZeusSDK.getInstance().isYunbu() || event == null || "login_success".equals(event.getEvent())
                || "channel_login_return_success".equals(event.getEvent())) {

            if (AliyunAnalyticsManager.isCloseLogCategory("user")) {
                LogUtils.d(TAG, "[aliyun close category log] user");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    // The whole event is cached as JSON; on replay it is parsed back and comes
                    // through this method again.
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("user");
                    model.setEventName("login");
                    model.setEventInfo(JSON.toJSONString(event));
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun loginEvent] " + event);
                    // After agreement a null event sends nothing.
                    if (event != null) {
                        // Each case forwards its own name unchanged, so the switch only acts as a
                        // list of accepted names; any other value falls to default and nothing is
                        // sent.
                        switch (event.getEvent()) {
                            case "login": {
                                loginEvent("login", event);
                            }
                            break;
                            case "auto_login": {
                                loginEvent("auto_login", event);
                            }
                            break;
                            case "auto_login_success": {
                                loginEvent("auto_login_success", event);
                            }
                            break;
                            case "auto_login_failed": {
                                loginEvent("auto_login_failed", event);
                            }
                            break;
                            case "channel_login": {
                                loginEvent("channel_login", event);
                            }
                            break;
                            case "login_channel_failed": {
                                loginEvent("login_channel_failed", event);
                            }
                            break;
                            case "login_channel_success": {
                                loginEvent("login_channel_success", event);
                            }
                            break;
                            case "channel_login_start": {
                                loginEvent("channel_login_start", event);
                            }
                            break;
                            case "channel_login_return_success": {
                                loginEvent("channel_login_return_success", event);
                            }
                            break;
                            case "channel_login_return_cancel": {
                                loginEvent("channel_login_return_cancel", event);
                            }
                            break;
                            case "channel_login_return_failed": {
                                loginEvent("channel_login_return_failed", event);
                            }
                            break;
                            case "third_login": {
                                loginEvent("third_login", event);
                            }
                            break;
                            case "third_login_success": {
                                loginEvent("third_login_success", event);
                            }
                            break;
                            case "third_login_failed": {
                                loginEvent("third_login_failed", event);
                            }
                            break;
                            case "refresh_token": {
                                loginEvent("refresh_token", event);
                            }
                            break;
                            case "refresh_token_success": {
                                loginEvent("refresh_token_success", event);
                            }
                            break;
                            case "refresh_token_failed": {
                                loginEvent("refresh_token_failed", event);
                            }
                            break;
                            case "login_failed": {
                                loginEvent("login_failed", event);
                            }
                            break;
                            case "login_success": {
                                loginEvent("login_success", event);
                            }
                            break;
                            case "logout": {
                                loginEvent("logout", event);
                            }
                            break;
                            default: {
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Hands the work to ZeusSDK.post; the runnable builds a user-category base map with event_name
     * set to the given name, adds detail only when it is non-empty, and sends to the user event
     * store.
     */
    private void loginEvent(String event, LoginEvent info) {

        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = buildUserEvent(event);
                if (!TextUtils.isEmpty(info.getDetail())) {
                    map.put("detail", info.getDetail());
                }
                event(map, LOG_STORE_USER_EVENT);
            }
        });

    }

    /**
     * As with logins, show_ad and null events pass the gate even when isYunbu is false. Before
     * agreement the event is cached as JSON for the timer's ad/ad row replay.
     */
    @Override
    public void adEvent(AdEvent event) {

        if (ZeusSDK.getInstance().isYunbu() || event == null || "show_ad".equals(event.getAdEvent())) {

            if (AliyunAnalyticsManager.isCloseLogCategory("ad")) {
                LogUtils.d(TAG, "[aliyun close category log] ad");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("ad");
                    model.setEventName("ad");
                    model.setEventInfo(JSON.toJSONString(event));
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun adEvent] " + event);
                    // Both the event and its ad event name must be present, because buildAdEvent
                    // switches on that name.
                    if (event != null && event.getAdEvent() != null) {
                        ZeusSDK.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is checked when the runnable runs, so its value at that
                                // moment decides whether the ad log is sent to yunbu_ad_event.
                                if (mIsOpenAdLogUpload) {
                                    Map<String, String> log = buildAdEvent(event);
                                    event(log, LOG_STORE_AD_EVENT);
                                }
                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * Pay events skip every gate the other kinds use: there is no isYunbu check, no
     * closed-category check and no caching before agreement. The posted runnable maps each
     * incoming pay name to a log event name, builds the map and sends it to yunbu_pay_event.
     */
    @Override
    public void payEvent(final PayEvent event) {
        LogUtils.d(TAG, "[aliyun payEvent] " + event);
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> log = null;
                // A null event or name leaves log null and never reaches the switch, which would
                // throw on a null String.
                if (event == null || event.getPayEvent() == null) {
                    log = null;
                } else {
                    // Some names are renamed, for example zeus_pay_success to zeus_success,
                    // zeus_call_pay to checkout_zeus, channel_pay_failed to pay_failed and
                    // zeus_pay_order to order_zeus; others such as cp_success pass through
                    // unchanged, and names not listed leave log null.
                    switch (event.getPayEvent()) {
                        //游戏调用支付
                        case "game_call_pay":
                            log = buildPayEvent("game_call_pay", event);
                            break;
                        case "zeus_pay_success":
                            log = buildPayEvent("zeus_success", event);
                            break;
                        case "zeus_pay_cancel":
                            log = buildPayEvent("zeus_cancel", event);
                            break;
                        case "zeus_pay_failed":
                            log = buildPayEvent("zeus_failed", event);
                            break;
                        case "zeus_call_pay":
                            log = buildPayEvent("checkout_zeus", event);
                            break;
                        case "zeus_call_pay_failed":
                            log = buildPayEvent("checkout_zeus_failed", event);
                            break;
                        case "channel_call_pay":
                            log = buildPayEvent("checkout_channel", event);
                            break;
                        case "channel_pay_failed":
                            log = buildPayEvent("pay_failed", event);
                            break;
                        case "channel_pay_cancel":
                            log = buildPayEvent("pay_cancel", event);
                            break;
                        case "channel_return_success":
                            log = buildPayEvent("channel_return_success", event);
                            break;
                        case "channel_pay_success":
                            log = buildPayEvent("channel_success", event);
                            break;
                        case "zeus_check_failed":
                            log = buildPayEvent("zeus_check_failed", event);
                            break;
                        case "zeus_pay_order":
                            log = buildPayEvent("order_zeus", event);
                            break;
                        case "zeus_pay_order_success":
                            log = buildPayEvent("order_zeus_success", event);
                            break;
                        case "zeus_pay_order_failed":
                            log = buildPayEvent("order_zeus_failed", event);
                            break;
                        case "cp_success":
                            log = buildPayEvent("cp_success", event);
                            break;
                        case "channel_query_success":
                            log = buildPayEvent("channel_query_success", event);
                            break;
                        case "call_channel_pay":
                            log = buildPayEvent("call_channel_pay", event);
                            break;
                        case "channel_pay_return":
                            log = buildPayEvent("channel_pay_return", event);
                            break;
                        case "channel_pay_return_cancel":
                            log = buildPayEvent("channel_pay_return_cancel", event);
                            break;
                        case "channel_pay_return_owned":
                            log = buildPayEvent("channel_pay_return_owned", event);
                            break;
                        case "channel_pay_return_success":
                            log = buildPayEvent("channel_pay_return_success", event);
                            break;
                        case "channel_pay_check_sign_success":
                            log = buildPayEvent("channel_pay_check_sign_success", event);
                            break;
                        case "channel_pay_consume":
                            log = buildPayEvent("channel_pay_consume", event);
                            break;
                        case "channel_pay_consume_success":
                            log = buildPayEvent("channel_pay_consume_success", event);
                            break;
                        case "channel_pay_consume_failed":
                            log = buildPayEvent("channel_pay_consume_failed", event);
                            break;
                        case "channel_query_pay_success":
                            log = buildPayEvent("channel_query_pay_success", event);
                            break;
                        case "channel_query_pay_check_sign_success":
                            log = buildPayEvent("channel_query_pay_check_sign_success", event);
                            break;
                        case "channel_query_pay_consume_success":
                            log = buildPayEvent("channel_query_pay_consume_success", event);
                            break;
                        case "channel_query_pay_consume_failed":
                            log = buildPayEvent("channel_query_pay_consume_failed", event);
                            break;
                    }
                }
                // Only a recognised pay name produces a map; otherwise nothing is sent.
                if (log != null) {

                    event(log, LOG_STORE_PAY_EVENT);
                }
            }
        });
    }

    /**
     * Download events are never cached: once isYunbu holds and the download category is open, a
     * non-empty event name and appKey are built into a log with appKey as event_target and posted,
     * whether or not agreement has been given.
     */
    @Override
    public void downloadEvent(final String eventName, final String appKey) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("download")) {
                LogUtils.d(TAG, "[aliyun close category log] download");
            } else {
                LogUtils.d(TAG, "[aliyun downloadEvent] " + eventName);
                if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(appKey)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> log = buildDownloadEvent(eventName, appKey);
                            event(log, LOG_STORE_USER_EVENT);
                        }
                    });
                }
            }
        }

    }

    /**
     * Cached unchanged before agreement; after agreement a non-empty id is posted and sent to the
     * user event store only while mIsOpenAdLogUpload is true when the runnable runs.
     */
    @Override
    public void sdkEvent(final String eventId) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("sdk")) {
                LogUtils.d(TAG, "[aliyun close category log] sdk");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("sdk");
                    model.setEventName("sdk");
                    model.setEventInfo(eventId);
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun sdkEvent] " + eventId);
                    if (!TextUtils.isEmpty(eventId)) {
                        ZeusSDK.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsOpenAdLogUpload) {
                                    Map<String, String> log = buildSdkEvent(eventId);
                                    event(log, LOG_STORE_USER_EVENT);
                                }
                            }
                        });
                    }
                }
            }

        }

    }

    /**
     * Category other, never cached; eventName and content must both be non-empty, and the posted
     * runnable sends the map to the user event store.
     */
    @Override
    public void extraEvent(final String eventName, final String content, final String type, final String msg) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("other")) {
                LogUtils.d(TAG, "[aliyun close category log] other");
            } else {
                LogUtils.d(TAG, "[aliyun extraEvent] eventName=" + eventName + ",content=" + content + ",type=" + type + ",msg=" + msg);
                if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(content)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> log = buildExtraEvent(eventName, content, type, msg);
                            event(log, LOG_STORE_USER_EVENT);
                        }
                    });
                }
            }

        }
    }

    /**
     * Cached unchanged before agreement; after agreement a non-empty id is posted as event_name
     * under category custom, subject to mIsOpenAdLogUpload when the runnable runs.
     */
    @Override
    public void customEvent(final String eventId) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("custom")) {
                LogUtils.d(TAG, "[aliyun close category log] custom");
            } else {
                //如果未同意隐私政策，将上报缓存到数据库中
                if (!mIsAgreePrivacy && mDatabaseManager != null) {
                    AliyunEventCacheModel model = new AliyunEventCacheModel();
                    model.setEventCategory("custom");
                    model.setEventName("custom");
                    model.setEventInfo(eventId);
                    mDatabaseManager.insertEventCacheModel(model);
                } else {
                    LogUtils.d(TAG, "[aliyun customEvent] " + eventId);
                    if (!TextUtils.isEmpty(eventId)) {
                        ZeusSDK.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsOpenAdLogUpload) {
                                    Map<String, String> log = buildCustomEvent(eventId);
                                    event(log, LOG_STORE_USER_EVENT);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * The params map is ignored; only eventId is reported, through the single-argument overload
     * and its caching rules.
     */
    @Override
    public void customEvent(String eventId, Map<String, String> params) {
        customEvent(eventId);
    }

    /**
     * The object params are ignored; only eventId is reported, through the single-argument
     * overload.
     */
    @Override
    public void customEventObject(String eventId, Map<String, Object> params) {
        customEvent(eventId);
    }

    /**
     * Both params and value are ignored; only eventId is reported, through the single-argument
     * overload.
     */
    @Override
    public void customEventValue(String eventId, Map<String, String> params, int value) {
        customEvent(eventId);
    }


    /**
     * No closed-category check applies. Before agreement the level is cached as digits; after
     * agreement only lv of 0 or more is posted, so onUserLv(-1) sends nothing.
     */
    @Override
    public void onUserLv(final int lv) {

        if (ZeusSDK.getInstance().isYunbu()) {

            //如果未同意隐私政策，将上报缓存到数据库中
            if (!mIsAgreePrivacy && mDatabaseManager != null) {
                AliyunEventCacheModel model = new AliyunEventCacheModel();
                model.setEventCategory("game_level");
                model.setEventName("lv_up");
                model.setEventInfo(String.valueOf(lv));
                mDatabaseManager.insertEventCacheModel(model);
            } else {
                LogUtils.d(TAG, "[aliyun onUserLv] " + lv);
                if (lv >= 0) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsOpenAdLogUpload) {
                                Map<String, String> log = buildLvEvent(lv);
                                event(log, LOG_STORE_USER_EVENT);
                            }
                        }
                    });
                }
            }

        }

    }

    /**
     * scene and totalCount are not reported, and a start always records a level_duration of 0;
     * level events are never cached.
     */
    @Override
    public void onLevelStart(final String levelId, String scene, int totalCount) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("game_level")) {
                LogUtils.d(TAG, "[aliyun close category log] game_level");
            } else {
                LogUtils.d(TAG, "[aliyun onLevelStart] " + levelId);
                if (!TextUtils.isEmpty(levelId)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsOpenAdLogUpload) {
                                Map<String, String> log = buildLevelEvent("level_start", levelId, 0);
                                event(log, LOG_STORE_USER_EVENT);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * duration is divided by 1000 in buildLevelEvent, so 65400 is reported as level_duration 65;
     * scene and totalCount are not reported.
     */
    @Override
    public void onLevelFailed(final String levelId, String scene, int totalCount, final long duration) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("game_level")) {
                LogUtils.d(TAG, "[aliyun close category log] game_level");
            } else {
                LogUtils.d(TAG, "[aliyun onLevelFailed] " + levelId);
                if (!TextUtils.isEmpty(levelId)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsOpenAdLogUpload) {
                                Map<String, String> log = buildLevelEvent("level_failed", levelId, duration);
                                event(log, LOG_STORE_USER_EVENT);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Same gating and shape as onLevelFailed, tagged level_give_up.
     */
    @Override
    public void onLevelGiveUp(final String levelId, String scene, int totalCount, final long duration) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("game_level")) {
                LogUtils.d(TAG, "[aliyun close category log] game_level");
            } else {
                LogUtils.d(TAG, "[aliyun onLevelGiveUp] " + levelId);
                if (!TextUtils.isEmpty(levelId)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsOpenAdLogUpload) {
                                Map<String, String> log = buildLevelEvent("level_give_up", levelId, duration);
                                event(log, LOG_STORE_USER_EVENT);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Same gating and shape as onLevelFailed, tagged level_finish.
     */
    @Override
    public void onLevelFinish(final String levelId, String scene, int totalCount, final long duration) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("game_level")) {
                LogUtils.d(TAG, "[aliyun close category log] game_level");
            } else {
                LogUtils.d(TAG, "[aliyun onLevelFinish] " + levelId);
                if (!TextUtils.isEmpty(levelId)) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsOpenAdLogUpload) {
                                Map<String, String> log = buildLevelEvent("level_finish", levelId, duration);
                                event(log, LOG_STORE_USER_EVENT);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The only cacheable kind without an isYunbu gate: it is cached or sent whenever the error
     * category is open. After agreement it needs a non-null event with non-empty info, and it goes
     * to yunbu_exception as error_event.
     */
    @Override
    public void errorEvent(final ErrorEvent event) {

        if (AliyunAnalyticsManager.isCloseLogCategory("error")) {
            LogUtils.d(TAG, "[aliyun close category log] error");
        } else {
            //如果未同意隐私政策，将上报缓存到数据库中
            if (!mIsAgreePrivacy && mDatabaseManager != null) {
                AliyunEventCacheModel model = new AliyunEventCacheModel();
                model.setEventCategory("error");
                model.setEventName("error");
                model.setEventInfo(JSON.toJSONString(event));
                mDatabaseManager.insertEventCacheModel(model);
            } else {
                LogUtils.d(TAG, "[aliyun errorEvent] " + event);
                if (event != null && !TextUtils.isEmpty(event.getInfo())) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> log = buildErrorEvent("error_event", event);
                            event(log, LOG_STORE_EXCEPTION_EVENT);
                        }
                    });
                }
            }
        }

    }

    /**
     * Never cached; scene, reason and a non-empty list are required, and the posted runnable sends
     * one log per entry.
     */
    @Override
    public void propsGet(final String scene, final String reason, final List<PropsInfo> propsInfoList) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("props")) {
                LogUtils.d(TAG, "[aliyun close category log] props");
            } else {
                LogUtils.d(TAG, "[aliyun propsGet] scene=" + scene + ",reason=" + reason + ",propsInfoList=" + propsInfoList);
                if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(reason) && propsInfoList != null && propsInfoList.size() > 0) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is read inside the runnable, so it is iterated when the
                            // posted work runs, not when propsGet is called.
                            for (PropsInfo info : propsInfoList) {
                                // Entries need a non-empty id and a positive count: a list of
                                // three with one count of 0 yields two props_get logs.
                                if (!TextUtils.isEmpty(info.getPropsId()) && info.getPropsNum() > 0) {
                                    Map<String, String> log = buildPropsEvent("props_get", scene, reason, info);
                                    event(log, LOG_STORE_USER_EVENT);
                                }
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Same filtering and per-entry sending as propsGet, tagged props_consume.
     */
    @Override
    public void propsConsume(final String scene, final String reason, final List<PropsInfo> propsInfoList) {

        if (ZeusSDK.getInstance().isYunbu()) {

            if (AliyunAnalyticsManager.isCloseLogCategory("props")) {
                LogUtils.d(TAG, "[aliyun close category log] props");
            } else {
                LogUtils.d(TAG, "[aliyun propsConsume] scene=" + scene + ",reason=" + reason + ",propsInfoList=" + propsInfoList);
                if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(reason) && propsInfoList != null && propsInfoList.size() > 0) {
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            for (PropsInfo info : propsInfoList) {
                                if (!TextUtils.isEmpty(info.getPropsId()) && info.getPropsNum() > 0) {
                                    Map<String, String> log = buildPropsEvent("props_consume", scene, reason, info);
                                    event(log, LOG_STORE_USER_EVENT);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Base map plus category play and the given event name; base info supplies activate_time from
     * the user creation time.
     */
    private Map<String, String> buildActivateEvent(String event, long activateTime) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "play");
        map.put("event_name", event);
        return map;
    }

    /**
     * The launch-only fields are added only when event is "launch"; is_upgrade is "1" or "0".
     */
    private Map<String, String> buildLaunchEvent(String event, String launchType, boolean isUpgrade, int launchTimes) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "play");
        map.put("event_name", event);
        if ("launch".equals(event)) {
            map.put("event_times", String.valueOf(launchTimes));
            map.put("start_from", launchType);
            map.put("is_upgrade", isUpgrade ? String.valueOf(1) : String.valueOf(0));
        }
        return map;
    }

    private Map<String, String> buildKeyEvent(String event) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "key_event");
        map.put("event_name", event);
        return map;
    }

    /**
     * appKey is stored as event_target next to the download event name.
     */
    private Map<String, String> buildDownloadEvent(String event, String appKey) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "download");
        map.put("event_name", event);
        map.put("event_target", appKey);
        return map;
    }

    /**
     * Shared by every login name; the private loginEvent adds detail afterwards.
     */
    private Map<String, String> buildUserEvent(String event) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "user");
        map.put("event_name", event);
        return map;
    }

    /**
     * Returns null when the ad event name is not one of the listed cases, because ad_event keeps
     * its "unknown" default.
     */
    private Map<String, String> buildAdEvent(AdEvent event) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "ad");
        String ad_event = "unknown";
        // Maps incoming ad names to log names, for example sdk_req_ad to ad_get, show_ad to
        // ad_show, play_finish to ad_success, game_rv_btn_show to game_ui_show and call_show_ad to
        // game_call_show_ad.
        switch (event.getAdEvent()) {
            case "sdk_req_ad":
                ad_event = "ad_get";
                break;
            case "sdk_req_ad_success":
                ad_event = "ad_get_success";
                break;
            case "show_ad":
                ad_event = "ad_show";
                break;
            case "click_ad":
                ad_event = "ad_click";
                break;
            case "play_finish":
                ad_event = "ad_success";
                break;
            case "ad_reward":
                ad_event = "ad_reward";
                break;
            case "ad_reward_complete":
                ad_event = "ad_reward_complete";
                break;
            case "sdk_req_ad_failed":
                ad_event = "ad_get_failed";
                break;
            case "game_rv_btn_show":
                ad_event = "game_ui_show";
                break;
            case "game_rv_btn_click":
                ad_event = "game_ui_click";
                break;
            case "game_load_ad":
                ad_event = "game_load_ad";
                break;
            case "game_load_ad_success":
                ad_event = "game_load_ad_success";
                break;
            case "game_load_ad_failed":
                ad_event = "game_load_ad_failed";
                break;
            case "call_show_ad":
                ad_event = "game_call_show_ad";
                break;
        }

        // An unknown name makes the whole result null, rather than a map with no event_name.
        if ("unknown".equals(ad_event)) {
            map = null;
        } else {
            map.put("event_name", ad_event);
            map.put("ad_plat", event.getAdPlat());
            map.put("ad_type", event.getAdType());
            // Position id and scene fall back to empty strings; platform and type are written as
            // given, even when null.
            map.put("ad_pos_id", event.getAdPosId() == null ? "" : event.getAdPosId());
            map.put("ad_scene", event.getAdScene() == null ? "" : event.getAdScene());
            // Source platform and source position id fall back to the ad's own platform and
            // position id, so an event without source fields reports the same value in both keys.
            String adSourcePlat = event.getAdSourcePlat();
            if (TextUtils.isEmpty(adSourcePlat)) {
                adSourcePlat = event.getAdPlat();
            }
            map.put("ad_source_plat", adSourcePlat);
            String adSourcePosId = event.getAdSourcePosId();
            if (TextUtils.isEmpty(adSourcePosId)) {
                adSourcePosId = event.getAdPosId();
            }
            map.put("ad_source_pos_id", adSourcePosId);
            // Revenue and eCPM are always written through String.valueOf; ad_currency is added
            // only when non-empty.
            map.put("ad_revenue", String.valueOf(event.getRevenue()));
            map.put("ad_ecpm", String.valueOf(event.getEcpm()));
            String currency = event.getCurrency();
            if (!TextUtils.isEmpty(currency)) {
                map.put("ad_currency", currency);
            }
            map.put("ad_msg", event.getMsg() == null ? "" : event.getMsg());
            map.put("ad_sdk_version", event.getAdSdkVersion() == null ? "" : event.getAdSdkVersion());
            // msg is written twice: always as ad_msg, empty when null, and also as detail when
            // non-empty.
            String detail = event.getMsg();
            if (!TextUtils.isEmpty(detail)) {
                map.put("detail", detail);
            }
        }

        return map;
    }

    /**
     * 支付事件log格式，首先是公用的基本信息，在下面是独有的字段
     */
    private Map<String, String> buildPayEvent(String event, PayEvent info) {

        // Starts from the shared base map, so the later puts here override any base key of the
        // same name.
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "pay");
        map.put("event_name", event);
        //支付事件发生的时间
        long timestamp = info.getTimestamp();
        // Overrides base info's occur_time with the pay event's own timestamp in seconds when it
        // is positive: 123456789012 becomes "123456789"; otherwise the base value, taken at build
        // time, stays.
        if (timestamp > 0) {
            map.put("occur_time", String.valueOf(timestamp / 1000));
        }
        //zeus的订单id
        map.put("order_id", info.getZeusOrderId());
        //渠道的订单id
        map.put("channel_order_id", info.getChannelOrderId());
        String productCategory = info.getProductCategory();
        // An empty category, or one that StringUtils.isNormalStr rejects, is reported as
        // "unknown".
        if (TextUtils.isEmpty(productCategory) || !StringUtils.isNormalStr(productCategory)) {
            productCategory = "unknown";
        }
        //充值类别
        map.put("recharge_category", productCategory);
        //充值的商品id
        map.put("recharge_point", info.getProductId());
        //充值金额
        map.put("recharge_amount", String.valueOf(info.getPrice() * info.getBuyNum()));
        //充值的次数
        int rechargeTimes = analyticsInfo.getTotalRechargeCount();
        // recharge_amount above is getPrice() times getBuyNum(), so a price of 6 bought twice
        // reports 12; event_times is the running recharge total from AnalyticsInfo, not a count
        // for this order.
        long userCreateTime = analyticsInfo.getUserCreateTime();
        //充值的次数
        map.put("event_times", String.valueOf(rechargeTimes));
        //格式yyyyMMdd
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        //首次启动时间
        long firstLaunchedTime = ZeusSDK.getInstance().getFirstLaunchedTime();
        // A known first launch earlier than the user creation time replaces it, so first-day
        // detection counts from whichever is earlier: with creation at 5000 and first launch at
        // 3000, 3000 is used; a first launch of 0 is ignored.
        if (firstLaunchedTime > 0 && firstLaunchedTime < userCreateTime) {
            //用户创建时间不能比首次启动时间晚
            userCreateTime = firstLaunchedTime;
        }
        //首次启动日期的格式
        String firstLauncherDate = simpleDateFormat.format(new Date(userCreateTime));
        // Both dates are formatted as yyyyMMdd in the device's default time zone, with a formatter
        // made on each call, so no SimpleDateFormat instance is shared between posted runnables.
        String date = simpleDateFormat.format(new Date());
        //首日充值
        String rechargeFirstDay = "0";
        // recharge_first_day is "1" only when the current calendar day equals that creation day.
        if (date.equals(firstLauncherDate)) {
            rechargeFirstDay = "1";
        }
        map.put("recharge_first_day", rechargeFirstDay);
        if (!TextUtils.isEmpty(info.getDetail())) {
            map.put("detail", info.getDetail());
        }

        return map;
    }

    /**
     * Base map with category custom and the event id as event_name.
     */
    private Map<String, String> buildCustomEvent(String eventName) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "custom");
        map.put("event_name", eventName);
        return map;
    }

    /**
     * Base map with category sdk and the event id as event_name.
     */
    private Map<String, String> buildSdkEvent(String eventId) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "sdk");
        map.put("event_name", eventId);
        return map;
    }

    /**
     * content becomes detail, while type and msg are written even when null.
     */
    private Map<String, String> buildExtraEvent(String eventName, String content, String type, String msg) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "other");
        map.put("event_name", eventName);
        map.put("detail", content);
        map.put("type", type);
        map.put("msg", msg);
        return map;
    }

    /**
     * The base map already holds user_lv from AnalyticsInfo; the put here comes later, so the
     * reported level lv replaces it.
     */
    private Map<String, String> buildLvEvent(int lv) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "game_level");
        map.put("event_name", "lv_up");
        map.put("user_lv", String.valueOf(lv));
        return map;
    }

    /**
     * duration is integer-divided by 1000: 65400 gives "65" and 999 gives "0".
     */
    private Map<String, String> buildLevelEvent(String eventName, String levelId, long duration) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "game_level");
        map.put("event_name", eventName);
        map.put("level_id", levelId);
        map.put("level_duration", String.valueOf(duration / 1000));
        return map;
    }

    /**
     * error_type and error_info are copied from the event; errorEvent calls this only when info is
     * non-empty.
     */
    private Map<String, String> buildErrorEvent(String eventName, ErrorEvent event) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "error");
        map.put("event_name", eventName);
        map.put("error_type", event.getType());
        map.put("error_info", event.getInfo());
        return map;
    }

    /**
     * One map per props entry; props_num, before_num and after_num are the entry's numbers as
     * strings, and props_category is written as given.
     */
    private Map<String, String> buildPropsEvent(String eventName, String scene, String reason, PropsInfo info) {
        AnalyticsInfo analyticsInfo = AnalyticsServiceUtils.getAnalyticsInfo();
        Map<String, String> map = buildBaseInfo(analyticsInfo);
        map.put("category", "props");
        map.put("event_name", eventName);
        map.put("scene", scene);
        map.put("reason", reason);
        map.put("props_category", info.getPropsCategory());
        map.put("props_id", info.getPropsId());
        map.put("props_num", String.valueOf(info.getPropsNum()));
        map.put("before_num", String.valueOf(info.getBeforeNum()));
        map.put("after_num", String.valueOf(info.getAfterNum()));
        return map;
    }


    /**
     * Collects the fields every log shares: identity ids, app and SDK versions, channel, network,
     * device data and a user profile from AnalyticsInfo. Each call reads the current time and
     * state, so two maps built a moment apart can differ in occur_time and the derived flags. Some
     * values may be null; HashMap accepts null values, and they are put as they are.
     */
    private Map<String, String> buildBaseInfo(AnalyticsInfo analyticsInfo) {
        String traceId = analyticsInfo.getTraceId();
        String userId = analyticsInfo.getUserId();
        //cp的userid
        String cpUserId = String.valueOf(ZeusSDK.getInstance().getAppUserId());
        //渠道user_id
        String channelUserId = ZeusSDK.getInstance().getChannelUserId();
        //用户等级
        int userLv = analyticsInfo.getUserLv();
        //用户vip等级
        int vip = analyticsInfo.getUserVip();
        //年龄
        int age = analyticsInfo.getAge();
        //性别
        int gender = analyticsInfo.getGender();
        //实名
        int realName = analyticsInfo.getRealName();
        //解锁的关卡区间
        String unlockLevelSegment = analyticsInfo.getUserStage();
        //解锁的关卡号
        String unlockLevelId = analyticsInfo.getUserMaxRound();
        //用户的创建时间
        long userCreateTime = analyticsInfo.getUserCreateTime();
        //启动总次数
        int totalLaunchCount = analyticsInfo.getTotalLaunchCount();
        //总时长
        long totalPlayDuration = analyticsInfo.getTotalPlayDuration();
        //今日启动次数
        int todayLaunchCount = analyticsInfo.getTodayLaunchCount();
        //今日游戏时长
        long todayPlayDuration = analyticsInfo.getTodayPlayDuration();
        //游戏时长
        long duration = analyticsInfo.getDuration();
        //首次支付时间
        long firstPayTime = analyticsInfo.getFirstPayTime();
        //是否是新用户，默认为否
        String isNewUser = "0";
        //默认组
        int sameGroupDay = 0;
        // With no creation time, new_user stays "0" and same_group_day 0. Otherwise DateUtils'
        // standard time is used, with a fallback to the device clock when it is 0 or negative.
        if (userCreateTime > 0) {
            long standardTime = DateUtils.getStandardTime();
            if (standardTime <= 0) {
                standardTime = System.currentTimeMillis();
            }
            // new_user is "1" only when now and the creation time fall on the same year-month-day
            // as DateUtils computes it.
            if (DateUtils.getDateOfYearMonthDay(standardTime) == DateUtils.getDateOfYearMonthDay(userCreateTime)) {
                isNewUser = "1";
            }
            // same_group_day comes from DateUtils.getSameGroupDay, with the creation time first
            // and now second.
            sameGroupDay = DateUtils.getSameGroupDay(userCreateTime, standardTime);
        }

        Map<String, String> map = new HashMap<>();
        map.put("trace_id", traceId);
        // The standard time is read again here with the same device-clock fallback and stored in
        // seconds: 123456789012 ms becomes "123456789".
        long timestamp = DateUtils.getStandardTime();
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }
        //当前发生事件的时间，秒级时间戳
        map.put("occur_time", String.valueOf(timestamp / 1000));
        // app_key prefers getMJBAppKey and falls back to getAppKey when that is empty.
        map.put("app_key", !TextUtils.isEmpty(ZeusSDK.getInstance().getMJBAppKey()) ? ZeusSDK.getInstance().getMJBAppKey() : ZeusSDK.getInstance().getAppKey());
        Context context = ZeusSDK.getInstance().getContext();
        // package_name is empty when ZeusSDK has no context.
        map.put("package_name", context != null ? context.getPackageName() : "");
        String channelName = ZeusSDK.getInstance().getChannelName();
        if (TextUtils.isEmpty(channelName)) {
            channelName = "unknown";
        }
        map.put("channel", channelName);
        String userSourceId = ZeusSDK.getInstance().getUserSourceId();
        String channelNameTag = ZeusSDK.getInstance().getChannelNameTag();
        // channel_tag prefers the user source id over the channel name tag.
        map.put("channel_tag", !TextUtils.isEmpty(userSourceId) ? userSourceId : channelNameTag);
        map.put("version", ZeusSDK.getInstance().getAppVersionName());
        map.put("version_code", String.valueOf(ZeusSDK.getInstance().getAppVersionCode()));
        //sdk的版本名
        map.put("zeus_sdk_version", ZeusSDK.getInstance().getSdkVersionName());
        //当前网络
        map.put("network_type", NetworkUtils.getNetworkType(mContext));
        //服务商
        map.put("operator", NetworkUtils.getOperatorType(mContext));
        //aid
        String androidId = ZeusSDK.getInstance().getAID();
        // The same Android id fills both device_id and android_id, and neither key is written when
        // it is empty.
        if (!TextUtils.isEmpty(androidId)) {
            map.put("device_id", androidId);
            map.put("android_id", androidId);
        }
        //zeus设备唯一标识
        map.put("zeus_device_id", UUIDUtils.getUUID(mContext));
        //reyun中的id
        String reyunDeviceId = ZeusCache.getInstance().getString("zeus_reyun_deviceId");
        // reyun_device_id is copied from the zeus_reyun_deviceId cache entry only when that entry
        // is present.
        if (!TextUtils.isEmpty(reyunDeviceId)) {
            map.put("reyun_device_id", reyunDeviceId);
        }
        map.put("oaid", ZeusSDK.getInstance().getOID());
        map.put("imei", ZeusSDK.getInstance().getIID());
        String manufacture = DeviceUtils.getManufacture();
        // Manufacturer and model default to "unknown"; os is written as returned.
        if (TextUtils.isEmpty(manufacture)) {
            manufacture = "unknown";
        }
        map.put("manufacture", manufacture);
        String model = DeviceUtils.getModel();
        if (TextUtils.isEmpty(model)) {
            model = "unknown";
        }
        map.put("model", model);
        map.put("os", DeviceUtils.getOSVersion());
        map.put("user_id", userId);
        map.put("cp_user_id", cpUserId);
        map.put("channel_user_id", channelUserId);
        //是否是新用户
        map.put("new_user", isNewUser);
        //是否是付费用户，0否1是
        String isPayUser = "0";
        // pay_user needs both a positive recharge count and a positive recharge amount; if either
        // is zero it stays "0".
        if (analyticsInfo.getTotalRechargeCount() > 0 && analyticsInfo.getTotalRechargeMoney() > 0) {
            isPayUser = "1";
        }
        map.put("pay_user", isPayUser);
        //是否是激励广告用户，0否1是
        String isRewardAdUser = "0";
        // reward_ad_user and ad_user each become "1" once the matching show count is positive.
        if (analyticsInfo.getTotalShowRewardAdCount() > 0) {
            isRewardAdUser = "1";
        }
        map.put("reward_ad_user", isRewardAdUser);
        //是否是广告用户，0否1是
        String isAdUser = "0";
        if (analyticsInfo.getTotalShowAdCount() > 0) {
            isAdUser = "1";
        }
        map.put("ad_user", isAdUser);
        //激活时间
        map.put("activate_time", String.valueOf(userCreateTime / 1000));
        //用户等级
        map.put("user_lv", String.valueOf(userLv));
        //用户的vip等级
        map.put("vip", String.valueOf(vip));
        //解锁的关卡区间
        if (TextUtils.isEmpty(unlockLevelSegment)) {
            // An empty unlocked segment is reported as "-1".
            unlockLevelSegment = "-1";
        }
        map.put("unlock_level_segment", unlockLevelSegment);
        //stage_id 取解锁的关卡号
        String stageId = !TextUtils.isEmpty(unlockLevelId) ? unlockLevelId : "-1";
        // stage_id and unlock_level_id both carry the unlocked level id, and both use "-1" when it
        // is empty.
        map.put("stage_id", stageId);
        //解锁的关卡号
        if (TextUtils.isEmpty(unlockLevelId)) {
            unlockLevelId = "-1";
        }
        map.put("unlock_level_id", unlockLevelId);
        //累计充值金额
        map.put("pay_amount", String.valueOf(ZeusSDK.getInstance().getPayAmount()));
        //source 推广用户来源
        map.put("user_source", String.valueOf(ZeusSDK.getInstance().getUserSource()));
        //source_id 推广用户来源-id
        if (!TextUtils.isEmpty(userSourceId)) {
            // user_source_id is added only when non-empty; the same value may already appear as
            // channel_tag.
            map.put("user_source_id", userSourceId);
        }
        //同组第几天
        map.put("same_group_day", String.valueOf(sameGroupDay));
        //ab_testing_tag
        String abTestingTag = ZeusStorageManager.getInstance().getABTestingTag();
        // The A/B testing tag from ZeusStorageManager is added only when it is set.
        if (!TextUtils.isEmpty(abTestingTag)) {
            map.put("abtesting_group", abTestingTag);
        }
        //年龄
        map.put("age", String.valueOf(age));
        //性别
        map.put("gender", String.valueOf(gender));
        //实名
        map.put("real_name", String.valueOf(realName));
        //启动总次数
        map.put("total_launch_count", String.valueOf(totalLaunchCount));
        //总时长
        map.put("total_duration", String.valueOf(totalPlayDuration));
        //今日启动次数
        map.put("today_launch_count", String.valueOf(todayLaunchCount));
        //今日游戏时长
        map.put("today_duration", String.valueOf(todayPlayDuration));
        //本次游戏时长
        map.put("session_duration", String.valueOf(duration));
        // release is "0" in debug mode and "1" otherwise.
        map.put("release", String.valueOf(ZeusSDK.getInstance().isDebugMode() ? 0 : 1));
        String paySdkVersion = ZeusSDK.getInstance().getPaySdkVersion();
        // pay_sdk_version is written even when null.
        map.put("pay_sdk_version", paySdkVersion);
        //首次支付时间
        map.put("first_pay_time", String.valueOf(firstPayTime / 1000));
        //打包工具版本
        String pkgToolVersionName = ZeusSDK.getInstance().getPkgToolVersionName();
        // The packaging tool version and the signature from AppUtils.getSign are optional keys,
        // each present only when non-empty.
        if (!TextUtils.isEmpty(pkgToolVersionName)) {
            map.put("pkg_tool_version", pkgToolVersionName);
        }
        String sign = AppUtils.getSign(context);
        if (!TextUtils.isEmpty(sign)) {
            map.put("apk_sign_md5", sign);
        }

        return map;
    }

    @Override
    public void onPrivacyPolicyAgree() {
        // From here on the event methods send instead of caching, and restarting the timer runs
        // the first replay of cached rows 2 seconds later instead of at the next minute tick.
        mIsAgreePrivacy = true;
        //开始上报log定时器
        startUploadLogTimer();
    }

}
