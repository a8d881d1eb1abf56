/*
 * Checks the analytics service registered first with the SDK against AliyunLogServer, a local
 * server that collects uploaded logs per logstore. Before privacy consent, most events are cached
 * as rows of event_cache in a SQLite database, then replayed and deleted once agree() is called;
 * pay events are sent without consent. The tests cover how event names map to uploaded names and
 * the base fields each log carries. They also cover the rules that drop events: a closed category,
 * a logstore missing from the stored list, a non-yunbu app, unknown names and bad props entries.
 * Uploads arrive on other threads, so the checks poll through waitFor and await.
 */
package com.zeus.analytics;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.analytics.api.entity.PropsInfo;
import com.zeus.analytics.impl.ifc.AnalyticsServiceAdapter;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.analytics.impl.ifc.entity.ErrorEvent;
import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.analytics.impl.ifc.entity.PayEvent;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.sdk.AresApplication;
import com.zeus.sdk.param.PayParams;
import com.zeus.test.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import server.AliyunLogServer;

@RunWith(RobolectricTestRunner.class)
public class AliyunAnalyticsTest extends AppTestCase {

    /**
     * Logstore names for user, pay, ad and exception logs, as names() and await() query them.
     */
    private static final String USER = "yunbu_user_event", PAY = "yunbu_pay_event", AD = "yunbu_ad_event", EXC = "yunbu_exception";
    private AnalyticsServiceAdapter s;

    /** The app as it starts when the log endpoint param is missing. */
    public static class AppWithoutEndpoint extends AresApplication {
        @Override
        public void onCreate() {
            params(this).remove("aliyun_log_endpoint");
            super.onCreate();
        }
    }

    @Before
    public void setUp() throws Exception {
        AliyunLogServer.start();
        // Clearing after start drops logs from earlier tests, so names() sees only this test's.
        AliyunLogServer.clear();
        // Index 0 of the services list; agree() casts it to PrivatePolicyCallback.
        s = ZeusSDK.getInstance().getAnalyticsServices().get(0);
        CountDownLatch started = new CountDownLatch(1); // the start's activate and launch have run
        ZeusSDK.getInstance().post(started::countDown);
        // Row counts in the tests include those two start events, so they must be written before a
        // test begins.
        started.await();
    }

    @Test
    @Config(application = AppWithoutEndpoint.class)
    public void initWithoutParamsLogsFailureAndALaterInitStillSucceeds() throws Exception {
        // The init during app start logged its failure, and s is then set up again by hand.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("[aliyun analytics service init failed] params is null.")));
        params(RuntimeEnvironment.getApplication()).putString("aliyun_log_endpoint", "http://127.0.0.1:18081");
        s.init();
        s.keyEvent("after_init");
        assertEquals(1, cachedRows()); // the start's activate and launch found no database
        agree();
        waitFor(() -> names(USER).contains("after_init"));
    }

    /**
     * Each kind of event sent before consent is cached, and then replayed into its own store in
     * caching order once consent arrives.
     */
    @Test
    public void eventsBeforeConsentAreCachedThenReplayedAndDeleted() throws Exception {
        s.keyEvent("tutorial_done");
        s.loginEvent(login("login"));
        s.adEvent(ad("show_ad"));
        s.customEvent("open_shop");
        s.sdkEvent("sdk_ready");
        s.errorEvent(error());
        try (SQLiteDatabase db = db()) { // a level that is not a number: the replay skips it
            db.execSQL("INSERT INTO event_cache (event_category, event_name, event_info) VALUES ('game_level', 'lv_up', 'top')");
        }
        s.onUserLv(7);
        // 10 = the start's 2 + the 6 calls above + the inserted row + onUserLv.
        assertEquals(10, cachedRows()); // with the start's activate and launch
        assertTrue(AliyunLogServer.logs(USER).isEmpty());
        agree();
        // Waiting for the table to empty as well shows that replayed rows are deleted.
        waitFor(() -> names(USER).contains("lv_up") && cachedRows() == 0);
        // The row with level 'top' is not in the list, and the ad and error events go to their own
        // stores.
        assertEquals(asList("activate", "launch", "tutorial_done", "login", "open_shop", "sdk_ready", "lv_up"), names(USER));
        // Index 6 is lv_up from onUserLv, carrying 7 as the string "7".
        assertEquals("7", AliyunLogServer.logs(USER).get(6).getString("user_lv"));
        // show_ad is uploaded as ad_show, and the error as error_event.
        waitFor(() -> names(AD).equals(asList("ad_show")) && names(EXC).equals(asList("error_event")));
    }

    /**
     * The pay event is sent before agree() and still arrives; every kind carries the same base
     * fields plus fields of its own.
     */
    @Test
    public void eachKindReachesItsLogstoreWithBaseInfoAndPayNeedsNoConsent() throws Exception {
        PayEvent p = new PayEvent();
        p.setPayEvent("zeus_pay_success");
        p.setZeusOrderId("z1");
        p.setProductId("coins_60");
        p.setPrice(300);
        p.setBuyNum(2);
        s.payEvent(p);
        // pay_success is uploaded as zeus_success.
        JSONObject pay = await(PAY, "zeus_success");
        agree();
        LoginEvent l = login("login_success");
        l.setDetail("xiaomi");
        s.loginEvent(l);
        s.adEvent(ad("click_ad"));
        s.errorEvent(error());
        // A duration of 90500 is reported as level_duration "90".
        s.onLevelFinish("12", "main", 1, 90500);
        JSONObject login = await(USER, "login_success"), ad = await(AD, "ad_click"), err = await(EXC, "error_event"), level = await(USER, "level_finish");
        for (JSONObject log : asList(pay, login, ad, err, level)) {
            fields(log, "app_key", "pool_app_key", "channel", "xiaomi", "channel_tag", "xiaomi_store", "package_name", "com.welsatec.pool",
                    "version", "1.0.0", "zeus_sdk_version", "3.0.0", "release", "0", "new_user", "1", "pay_user", "0");
        }
        // recharge_amount is price times count: 300 × 2 = 600.
        fields(pay, "category", "pay", "order_id", "z1", "recharge_point", "coins_60", "recharge_amount", "600", "recharge_category", "unknown", "recharge_first_day", "1");
        fields(login, "category", "user", "detail", "xiaomi");
        // click_ad became ad_click, and ad_source_pos_id repeats ad_pos_id.
        fields(ad, "category", "ad", "ad_plat", "xiaomi", "ad_type", "video", "ad_pos_id", "video_pos_pool", "ad_source_pos_id", "video_pos_pool", "ad_scene", "lobby");
        fields(err, "category", "error", "error_type", "crash", "error_info", "boom");
        fields(level, "category", "game_level", "level_id", "12", "level_duration", "90");
    }

    /**
     * This test never agrees, yet extra and pay events are uploaded, while download events are
     * not.
     */
    @Test
    public void closedCategoryAndLogstoresOutsideTheStoredListAreNotSent() throws Exception {
        s.downloadEvent("download_start", "other_app"); // "download" is closed in the manifest
        s.extraEvent("extra_one", "c", "t", "m");
        waitFor(() -> names(USER).contains("extra_one"));
        // From here on only the listed logstores receive uploads; yunbu_user_event is left out.
        ZeusStorageManager.getInstance().saveString("aliyun_log_store", "yunbu_pay_event,yunbu_ad_event");
        s.extraEvent("extra_two", "c", "t", "m");
        s.payEvent(pay("game_call_pay"));
        // Waiting for the later pay upload gives extra_two, sent first, time to arrive if it were
        // going to.
        waitFor(() -> names(PAY).contains("game_call_pay"));
        assertEquals(asList("extra_one"), names(USER));
    }

    @Test
    public void xiaomiPayFlowAndAdPluginEventsArriveAsUploads() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        PayParams params = new PayParams();
        params.setProductId("coins_60");
        params.setPrice(600);
        params.setBuyNum(1);
        PayInfo info = new PayInfo();
        info.setZeusOrderId("z2");
        info.setPayParams(params);
        // Runs the pay service with no listener; the failure is seen only through the upload.
        ZeusSDK.getInstance().getPayService().pay(info, null);
        shadowOf(Looper.getMainLooper()).idle(); // login, then the billing stand-in answers unpaid
        // detail is the channel name, a colon and the channel's JSON answer.
        fields(await(PAY, "pay_failed"), "order_id", "z2", "recharge_amount", "600", "detail", "xiaomi:{\"code\":-18004,\"msg\":\"\"}");
        agree();
        AdsEventInfo e = new AdsEventInfo();
        e.eventName = "sdk_request_ad";
        e.scene = "lobby";
        e.adType = AdType.VIDEO;
        e.adPlat = AdPlatform.XIAOMI_AD;
        e.adPosId = "video_pos_pool";
        ZeusAdsAnalytics.adEvent(e);
        // sdk_request_ad is uploaded as ad_get.
        fields(await(AD, "ad_get"), "ad_type", "video", "ad_plat", "xiaomi", "ad_scene", "lobby");
        e.eventName = "show_ad";
        ZeusAdsAnalytics.adEvent(e);
        // A video ad show marks the user as both an ad user and a reward-ad user.
        fields(await(AD, "ad_show"), "ad_user", "1", "reward_ad_user", "1");
    }

    @Test
    public void unknownPayAndAdNamesSendNothing() throws Exception {
        agree();
        s.payEvent(pay("no_such_pay"));
        s.adEvent(ad("no_such_ad"));
        s.payEvent(pay("channel_pay_cancel"));
        s.adEvent(ad("play_finish"));
        // equals, not contains: each store gets exactly one log, channel_pay_cancel as pay_cancel
        // and play_finish as ad_success.
        waitFor(() -> names(PAY).equals(asList("pay_cancel")) && names(AD).equals(asList("ad_success")));
    }

    @Test
    public void withoutYunbuOnlySuccessLoginsShownAdsAndErrorsAreSent() throws Exception {
        // With zeus_is_yunbu false, the key, custom, plain login and click events below are
        // dropped.
        params(RuntimeEnvironment.getApplication()).putString("zeus_is_yunbu", "false");
        agree();
        s.keyEvent("tutorial_done");
        s.customEvent("open_shop");
        s.loginEvent(login("login"));
        s.loginEvent(login("login_success"));
        s.adEvent(ad("click_ad"));
        s.adEvent(ad("show_ad"));
        s.errorEvent(error());
        // Waiting for the last event sent gives the earlier ones time to arrive.
        await(EXC, "error_event");
        assertEquals(asList("login_success"), names(USER));
        assertEquals(asList("ad_show"), names(AD));
    }

    @Test
    public void propsEntriesWithEmptyIdOrZeroCountAreSkipped() throws Exception {
        // Of the three entries only coin with 5 is sent; the empty id and the zero count are
        // dropped.
        s.propsGet("shop", "buy", asList(props("", 1), props("gem", 0), props("coin", 5)));
        waitFor(() -> names(USER).contains("props_get"));
        List<JSONObject> logs = AliyunLogServer.logs(USER);
        assertEquals(1, logs.size());
        fields(logs.get(0), "props_id", "coin", "props_num", "5", "scene", "shop", "reason", "buy");
    }

    private void agree() {
        ((PrivatePolicyCallback) s).onPrivacyPolicyAgree();
    }

    private static SQLiteDatabase db() {
        // Flag 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so the database file must already
        // exist.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("zeus_aliyun_event_cache.db").getPath(), null, 0);
    }

    private static long cachedRows() {
        try (SQLiteDatabase db = db()) {
            return DatabaseUtils.queryNumEntries(db, "event_cache");
        }
    }

    private static List<String> names(String store) {
        // Names in the order the server lists the logs.
        return AliyunLogServer.logs(store).stream().map(l -> l.getString("event_name")).collect(Collectors.toList());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 200 polls 100 ms apart, about 20 seconds; the final assert fails the test if the
        // condition never holds.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private static JSONObject await(String store, String name) throws Exception {
        waitFor(() -> names(store).contains(name));
        // The first log with that name.
        return AliyunLogServer.logs(store).get(names(store).indexOf(name));
    }

    private static void fields(JSONObject log, String... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            // Key and expected value in pairs, so kv needs an even length; the key is the assert
            // message, so a failure names the field.
            assertEquals(kv[i], kv[i + 1], log.getString(kv[i]));
        }
    }

    private static PayEvent pay(String name) {
        PayEvent e = new PayEvent();
        e.setPayEvent(name);
        return e;
    }

    private static LoginEvent login(String name) {
        LoginEvent e = new LoginEvent();
        e.setEvent(name);
        return e;
    }

    /**
     * Fixed fields that the ad checks expect back: "video", "video_pos_pool" and "lobby".
     */
    private static AdEvent ad(String name) {
        AdEvent e = new AdEvent();
        e.setAdEvent(name);
        e.setAdPlat("xiaomi");
        e.setAdType("video");
        e.setAdPosId("video_pos_pool");
        e.setAdScene("lobby");
        return e;
    }

    private static ErrorEvent error() {
        ErrorEvent e = new ErrorEvent();
        e.setType("crash");
        e.setInfo("boom");
        return e;
    }

    private static PropsInfo props(String id, int num) {
        PropsInfo p = new PropsInfo();
        p.setPropsId(id);
        p.setPropsNum(num);
        return p;
    }
}
