/*
 * Drives the Xiaomi pay channel end to end inside Robolectric: each test starts GameActivity, sets
 * the scripted login and pay answers with MiAnswers.set, pays through the SDK's pay service, and
 * checks what miUniPay was asked (the last "MiCommplatform" log line) and what reached the
 * listener. Logs are also searched for the SDK's pay events. Two tests let pending orders be
 * checked against a local HTTP server, so they wait in real time rather than only idling the
 * looper.
 */
package com.zeus.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welsatec.pool.GameActivity;
import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.sdk.param.PayParams;
import com.zeus.test.AppTestCase;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.UserServiceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import server.ZeusServer;

@RunWith(RobolectricTestRunner.class)
public class MiPayTest extends AppTestCase {

    /**
     * Written by the listener and read by the test thread; volatile because the polling tests wait
     * for callbacks that may arrive off the main thread.
     */
    private volatile String got;
    private final OnChannelPayListener listener = new OnChannelPayListener() {
        public void onPaySuccess(ChannelPayResult r) {
            got = "ok " + r.getOrderId();
        }

        public void onPayFailed(int code, String msg) {
            got = code + " " + msg;
        }

        public void onPayCancel() {
            got = "cancel";
        }
    };

    /** Pays 6 yuan (600 fen) under Zeus order id {@code id}; returns what miUniPay was asked. */
    private String pay(String id) {
        // Price 600 is in fen, so miUniPay is asked for amount=6 (600 / 100) outside the test
        // environment.
        PayParams params = new PayParams();
        params.setPrice(600);
        params.setBuyNum(1);
        params.setOrderID("game-" + id);
        params.setExtraMessage("payload-" + id);
        PayInfo info = new PayInfo();
        info.setZeusOrderId(id);
        info.setPayParams(params);
        ZeusSDK.getInstance().getPayService().pay(info, listener);
        // Runs the posted login and pay answers before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowLog keeps earlier entries, so a pay that asks nothing returns the previous
        // request; "" only means nothing has been asked yet in this test.
        List<ShadowLog.LogItem> asked = ShadowLog.getLogsForTag("MiCommplatform");
        return asked.isEmpty() ? "" : asked.get(asked.size() - 1).msg;
    }

    /**
     * Substring match over every log line of the test, whatever its tag.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes into the installed package's meta-data, where the SDK reads its params.
     */
    private static void setParam(String key, String value) {
        params(ZeusSDK.getInstance().getContext()).putString(key, value);
    }

    @Test
    public void offlinePayLogsInFirstPaysInYuanWithoutPlayerInfo() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // First value answers the login, second the pay.
        MiAnswers.set(0, 0);
        assertEquals("miUniPay asked: order=z1 payload=payload-z1 amount=6 extra=null, answering 0", pay("z1"));
        assertEquals("ok game-z1", got);
        assertEquals(600, ZeusSDK.getInstance().getPayAmount());
        // logged in now: no second login (it would fail); test env pays 1 yuan
        setParam("zeus_is_test_env", "true");
        // The -1 login answer is never used because the player is already logged in; -12 makes the
        // pay a cancel.
        MiAnswers.set(-1, -12);
        assertTrue(pay("z2").startsWith("miUniPay asked: order=z2 payload=payload-z2 amount=1 "));
        assertEquals("cancel", got);
        assertTrue(logged("payEvent='channel_pay_cancel', zeusOrderId='z2'"));
    }

    @Test
    public void payFailuresAndPendingOrderFailingAfterThreeUnpaidChecks() throws Exception {
        // Local server that records each order id the SDK queries.
        ZeusServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // Login fails, so the pay stops before miUniPay and the error reaches the listener.
        MiAnswers.set(-1, 0);
        assertEquals("", pay("z3"));
        assertEquals("12003 xiaomi account is not login.", got);
        MiAnswers.set(-12, MiAnswers.PAY_FAILED); // the login prompt is cancelled once: asked again, then pays
        pay("z4");
        // Changed before the looper runs, so the second login attempt, made 500 ms after the
        // cancel, gets 0 and the pay then answers PAY_FAILED.
        MiAnswers.set(0, MiAnswers.PAY_FAILED);
        idle(500);
        assertEquals("12003 {\"code\":" + MiAnswers.PAY_FAILED + ",\"msg\":\"\"}", got);
        assertTrue(logged("payEvent='channel_pay_failed', zeusOrderId='z4'"));
        // With -18006 the order is checked with the server rather than reported at once.
        MiAnswers.set(0, -18006);
        // Cleared so the assertion below can only see z5's result.
        got = null;
        long start = System.nanoTime();
        pay("z5");
        // Real-time wait of at most 15 s, since the checks run outside the main looper.
        while (!logged("payEvent='channel_pay_failed', zeusOrderId='z5'") && System.nanoTime() - start < 15e9) {
            Thread.sleep(100);
        }
        // At least 8 s: the three checks are spread over time, not made at once.
        assertTrue(System.nanoTime() - start >= 8e9);
        assertEquals("12003 check pay failed.", got);
        assertEquals(3, Collections.frequency(ZeusServer.queriedOrders(), "z5"));
    }

    @Test
    public void eachPendingOrderPaidByPollingIsReported() throws Exception {
        // Port 0 takes a free port; every query answers code 0.
        HttpServer paid = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        paid.createContext("/pay/query", exchange -> {
            byte[] reply = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        paid.start();
        // Set before the game starts so the pending-order checks go to this server.
        setParam("zeus_server_url", "http://127.0.0.1:" + paid.getAddress().getPort());
        Robolectric.buildActivity(GameActivity.class).setup();
        MiAnswers.set(0, -18003);
        // Each order gets its own reset and wait of at most 100 × 100 ms, so z9 cannot pass on
        // z8's result.
        for (String id : new String[]{"z8", "z9"}) {
            got = null;
            pay(id);
            for (int i = 0; got == null && i < 100; i++) {
                Thread.sleep(100);
            }
            assertEquals("ok game-" + id, got);
        }
        paid.stop(0);
    }

    @Test
    public void onlinePayNeedsSubmittedPlayerInfoAndSendsIt() {
        // An online game needs a login and submitted player info before it pays.
        setParam("zeus_is_offline_game", "false");
        UserServiceAdapter user = ZeusSDK.getInstance().getUserService();
        user.init(ZeusSDK.getInstance().getContext());
        Robolectric.buildActivity(GameActivity.class).setup();
        ((MiUserService) user).onPrivacyPolicyAgree(); // logs in: an online game pays only when logged in
        shadowOf(Looper.getMainLooper()).idle();
        // Null is only logged; no player info is stored, so z6 fails below.
        user.submitPlayerInfo(null);
        assertTrue(logged("[submitPlayerInfo] data is null."));
        MiAnswers.set(0, 0);
        assertEquals("", pay("z6"));
        assertEquals("12003 no found playerInfo", got);
        ExtraPlayerInfo player = new ExtraPlayerInfo();
        player.setRoleId("r1");
        player.setRoleName("Ann");
        player.setRoleLevel("12");
        player.setVip("3");
        player.setServerName("s1");
        user.submitPlayerInfo(player);
        String asked = pay("z7");
        // partyName is never set here, so the SDK fills in its default 默认.
        for (String s : new String[]{"roleId=r1", "roleName=Ann", "lv=12", "vip=3", "partyName=默认", "serverName=s1"}) {
            assertTrue(asked, asked.contains(s));
        }
        assertEquals("ok game-z7", got);
    }
}
