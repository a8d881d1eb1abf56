/*
 * Tests the core SDK of an app set up from its params, with the test class itself as the privacy,
 * login and game-center listener; each callback appends a word to heard. restart() runs init again
 * over what the earlier run stored, after destroying the analytics service and clearing the static
 * MiSDK instance through setStatic. Timed callbacks are checked with idle(ms) on the main looper.
 * Uploads are checked on AliyunLogServer through logs(), which keeps only this device's logs.
 * DateUtils and StringUtils are checked directly at the end.
 */
package com.zeus.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.zeus.analytics.aliyun.AliyunAnalyticsService;
import com.zeus.analytics.impl.ifc.AnalyticsServiceUtils;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.DateUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.StringUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;
import com.zeus.test.AppTestCase;
import com.zeus.user.api.privilege.OnGameCenterLaunchListener;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;
import com.zeus.user.impl.privilege.GameCenterLauncher;
import com.zeus.user.impl.support.SwitchConfig;
import com.zeus.xiaomi.MiPayService;
import com.zeus.xiaomi.MiUserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import server.AliyunLogServer;

@RunWith(RobolectricTestRunner.class)
public class ZeusCoreTest extends AppTestCase
        implements OnPrivacyPolicyListener, OnChannelLoginListener, OnGameCenterLaunchListener {

    private final ZeusSDK sdk = ZeusSDK.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback words in order, e.g. "refuse", "accept", "login".
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void consentTellsPluginsThenListenerAndLaterStarts() throws Exception {
        AliyunLogServer.start();
        // Nothing is heard yet: the login answers only after consent.
        sdk.getUserService().login(this); // waits for consent
        choose(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(sdk.isAgreePrivacyPolicy());
        // The refusal left consent off and the dialog could show again; accepting runs onAccept
        // and lets the waiting login go on.
        choose(DialogInterface.BUTTON_POSITIVE);
        assertTrue(sdk.isAgreePrivacyPolicy());
        assertEquals(List.of("refuse", "accept", "login"), heard);
        assertEquals(1, logs("accept").size()); // Aliyun was told before onAccept
        restart(); // consent stored: plug-ins told at init, no dialog
        heard.clear();
        // Counted so the check below proves that no new dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // With consent stored, onAccept is called without a dialog.
        sdk.showPrivacyPolicy(front(), false, this);
        sdk.getUserService().login(this);
        idle(0);
        assertEquals(List.of("accept", "login"), heard);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The second accept log comes from the onAccept just above.
        assertEquals(2, logs("accept").size());
    }

    @Test
    public void startCreatesPluginsAndRecordsLaunches() throws Exception {
        AliyunLogServer.start();
        assertTrue(sdk.getUserService() instanceof MiUserService);
        assertTrue(sdk.getPayService() instanceof MiPayService);
        assertTrue(sdk.getAnalyticsServices().get(0) instanceof AliyunAnalyticsService);
        long first = sdk.getFirstLaunchedTime();
        // Within a minute of now, since the first launch was this test's own start.
        assertTrue(System.currentTimeMillis() - first < 60000);
        choose(DialogInterface.BUTTON_POSITIVE);
        restart();
        // The stored first-launch time is kept across the restart, not replaced.
        assertEquals(first, sdk.getFirstLaunchedTime());
        // Two starts today: the original one and restart().
        assertEquals(2, AnalyticsServiceUtils.getAnalyticsInfo().getTodayLaunchCount());
        // events cached before consent reach the log service once Aliyun (init() called) is told
        for (int i = 0; i < 100 && logs("launch").size() < 2; i++) Thread.sleep(100);
        // The launch logs carry event_times 1 and 2, while activate is logged once.
        assertEquals(2, logs("launch").size());
        assertEquals(Set.of("1", "2"), logs("launch").stream().map(l -> l.getString("event_times")).collect(Collectors.toSet()));
        assertEquals(1, logs("activate").size());
    }

    /**
     * Each launch kind is reported exactly 2000 ms after checkStartFromGameCenter: fromPackage
     * with data gives privilege true, fromPackage alone gives false, and anything else is a normal
     * launch.
     */
    @Test
    public void gameCenterLaunchHeardTwoSecondsLater() {
        GameCenterLauncher.setLaunchListener(this);
        Intent vivo = new Intent().putExtra("fromPackage", "com.vivo.game");
        launch(new Intent(vivo).setData(Uri.parse("game://fakegame.game.com")), "game center true");
        launch(vivo, "game center false");
        launch(new Intent(Intent.ACTION_MAIN), "normal");
        assertFalse(GameCenterLauncher.isGameLaunchPrivilege());
        params(app).putBoolean("gameLaunchPrivilege", true);
        // The flag is read from params at each call, so the change is seen at once.
        assertTrue(GameCenterLauncher.isGameLaunchPrivilege());
        Activity activity = front();
        GameCenterLauncher.launchGameCenter(activity);
        // launchGameCenter starts a VIEW intent whose link carries the package name twice.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.welsatec.pool"
                + "&t_from=Privilege_com.welsatec.pool", view.getDataString());
    }

    @Test
    public void postRunsOffMainThreadAndRunOnMainThreadAfterDelay() throws Exception {
        CompletableFuture<Thread> worker = new CompletableFuture<>();
        sdk.post(() -> worker.complete(Thread.currentThread()));
        // post ran on a thread other than the main looper's; get waits at most five seconds.
        assertNotSame(Looper.getMainLooper().getThread(), worker.get(5, TimeUnit.SECONDS));
        sdk.runOnMainThread(() -> heard.add("main " + (Looper.myLooper() == Looper.getMainLooper())), 500);
        // At 499 ms the task has not run; at 500 it has, on the main looper.
        idle(499);
        assertEquals(List.of(), heard);
        idle(1);
        assertEquals(List.of("main true"), heard);
    }

    @Test
    public void paramsCacheAndGettersFillTheAliyunBaseInfo() throws Exception {
        // Values from the app's params, config and switch settings.
        assertEquals("mi_app_id_pool", ParamsUtils.getString("MiAppID"));
        assertEquals("pool", ZeusConfig.getInstance().getString("aliyun_log_project"));
        assertTrue(SwitchConfig.getInstance().isEnabled("kefu"));
        assertFalse(SwitchConfig.getInstance().isEnabled("littlegame"));
        AliyunLogServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        sdk.getUserService().login(this); // onLoginSuccess stores the login as AresPlatform does
        choose(DialogInterface.BUTTON_POSITIVE);
        String uid = ZeusCache.getInstance().getObject(ZeusSDK.KEY_CHANNEL_USER_INFO, ChannelUserInfo.class)
                .getChannelUserId();
        // The user id is a positive decimal with no leading zero.
        assertTrue(uid.matches("[1-9][0-9]*"));
        sdk.getAnalyticsServices().get(0).keyEvent("k");
        JSONObject log = logs("k").get(0);
        // Field and expected value in pairs: oaid and imei are empty, both user ids equal the
        // channel id, and activate_time is the first launch in whole seconds, e.g. 5999 ms gives
        // "5".
        String[] expected = {"app_key", "pool_app_key", "channel", "xiaomi", "channel_tag", "xiaomi_store",
                "package_name", "com.welsatec.pool", "version", "1.0.0", "version_code", "1",
                "android_id", "aid42", "oaid", "", "imei", "", "channel_user_id", uid, "cp_user_id", uid,
                "release", "0", "new_user", "1", "same_group_day", "1",
                "activate_time", String.valueOf(sdk.getFirstLaunchedTime() / 1000)};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], log.getString(expected[i]));
        }
    }

    @Test
    public void frontActivityAndExitApp() {
        // back is paused behind a second activity that goes all the way to destroy; resuming back
        // makes it the front again.
        ActivityController<Activity> back = Robolectric.buildActivity(Activity.class).setup();
        back.pause();
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        back.resume();
        // The front is back, not the destroyed activity.
        assertSame(back.get(), ZeusPlatform.getInstance().getActivity());
        // exitApp finishes the front activity and kills the process, which ShadowProcess records.
        AppUtils.exitApp();
        assertTrue(back.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void consentRuleDayNumbersAndNormalStrings() {
        // Consent starts off in each test.
        assertFalse(sdk.isAgreePrivacyPolicy());
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // the day boundary before the spring-forward night: 23:30 and 00:30 an hour later
            long late = new GregorianCalendar(2024, 2, 9, 23, 30).getTimeInMillis();
            long next = late + 3600000;
            assertEquals(20240309, DateUtils.getDateOfYearMonthDay(late));
            assertEquals(20240310, DateUtils.getDateOfYearMonthDay(next));
            // One second apart on the same date: group day 1.
            assertEquals(1, DateUtils.getSameGroupDay(late, late + 1000));
            // Across midnight: group day 2, though only an hour passed.
            assertEquals(2, DateUtils.getSameGroupDay(late, next));
            // 24 hours later lands at 01:30 on 11 March, because 10 March has only 23 hours; group
            // day 3.
            assertEquals(3, DateUtils.getSameGroupDay(late, next + 86400000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // Letters of any script, digits and underscore pass; a space, an empty string or null
        // fail.
        assertTrue(StringUtils.isNormalStr("金币_Gold9"));
        assertFalse(StringUtils.isNormalStr("gold coin"));
        assertFalse(StringUtils.isNormalStr(""));
        assertFalse(StringUtils.isNormalStr(null));
    }

    private void launch(Intent intent, String expected) {
        // Clears heard, then requires nothing at 1999 ms and exactly the expected word at 2000.
        heard.clear();
        sdk.checkStartFromGameCenter(intent);
        idle(1999);
        assertEquals(List.of(), heard);
        idle(1);
        assertEquals(List.of(expected), heard);
    }

    private Activity front() {
        // A new resumed activity at each call.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void choose(int button) {
        // Shows the dialog over a new front activity and clicks the latest dialog's button;
        // idle(0) runs the callbacks.
        sdk.showPrivacyPolicy(front(), false, this);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(0);
    }

    /** A later start of the app with what it has stored. */
    private void restart() throws Exception {
        // The old analytics service is destroyed before init builds a new one, and clearing
        // MiSDK's instance lets init build that again.
        sdk.getAnalyticsServices().get(0).destroy();
        setStatic("com.zeus.xiaomi.MiSDK", "sInstance", null);
        sdk.init(app);
    }

    /** This test's logs of the event: a timer task of an earlier test may still post its own. */
    private List<JSONObject> logs(String event) {
        String device = UUIDUtils.getUUID(app);
        return AliyunLogServer.logs("yunbu_user_event").stream()
                .filter(log -> event.equals(log.getString("event_name")) && device.equals(log.getString("zeus_device_id")))
                .collect(Collectors.toList());
    }

    @Override
    public void onAccept() {
        heard.add("accept");
        // The upload of this key event shows that the analytics service already had consent when
        // the listener ran.
        sdk.getAnalyticsServices().get(0).keyEvent("accept");
    }

    @Override
    public void onRefuse() {
        heard.add("refuse");
    }

    @Override
    public void onLoginSuccess(ChannelUserInfo info) {
        heard.add("login");
        // Stored under KEY_CHANNEL_USER_INFO, where paramsCacheAndGettersFillTheAliyunBaseInfo
        // reads the user id back.
        ZeusCache.getInstance().saveObject(ZeusSDK.KEY_CHANNEL_USER_INFO, info);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        heard.add("login failed");
    }

    @Override
    public void onGameCenterLaunch(boolean hasPrivilege) {
        heard.add("game center " + hasPrivilege);
    }

    @Override
    public void onNormalLaunch() {
        heard.add("normal");
    }
}
