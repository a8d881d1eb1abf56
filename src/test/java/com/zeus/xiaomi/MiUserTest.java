/*
 * Checks the Xiaomi login flow from game start: login waits for privacy consent, then stores the
 * channel user in ZeusCache and the SDK; a cancelled prompt is asked again after 500 ms, other
 * failure codes reach the listener as 301, and -102 or a confirmed exit dialog finishes the
 * activity and kills the process.
 */
package com.zeus.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.welsatec.pool.GameActivity;
import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.test.AppTestCase;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MiUserTest extends AppTestCase {

    /**
     * Taken when JUnit builds the test instance; AppTestCase clears the singleton after each test,
     * so each test gets its own.
     */
    private final UserServiceAdapter user = ZeusSDK.getInstance().getUserService();
    /**
     * Starts empty so the check after 499 ms shows no callback has run.
     */
    private String got = "";

    private Activity startGame() {
        // GameActivity -> AndroidShell -> AresPlatform.init -> login
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void loginWaitsForConsentThenStoresChannelUser() throws Exception {
        startGame();
        shadowOf(Looper.getMainLooper()).idle();
        // No consent yet, so no login has happened.
        assertEquals("", ZeusSDK.getInstance().getChannelUserId());
        ((MiUserService) user).onPrivacyPolicyAgree();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelUserInfo info = ZeusCache.getInstance().getObject(ZeusSDK.KEY_CHANNEL_USER_INFO, ChannelUserInfo.class);
        String uid = info.getChannelUserId();
        assertEquals("xiaomi", info.getChannelName());
        assertEquals("mi_" + uid, info.getChannelUserName());
        assertTrue(ZeusSDK.getInstance().getUserId() > 0);
        // The SDK user id is the Xiaomi uid, which is also stored as "sid" in the extra info.
        assertEquals(uid, String.valueOf(ZeusSDK.getInstance().getUserId()));
        JSONObject extra = new JSONObject(info.getChannelExtraInfo());
        assertEquals(uid, extra.getString("sid"));
        assertFalse(extra.getString("token").isEmpty());
    }

    @Test
    public void cancelAsksAgainAfter500msFailureIs301AndMinus102Exits() {
        Activity game = startGame();
        user.login(new OnChannelLoginListener() {
            public void onLoginSuccess(ChannelUserInfo info) {
                got = "ok";
            }

            public void onLoginFailed(int code, String msg) {
                got = code + " " + msg;
            }
        });
        MiAnswers.set(-12, 0);
        ((MiUserService) user).onPrivacyPolicyAgree(); // asks now, answers on the looper
        // Set before idling, so the repeated prompt gets -5, not another cancel.
        MiAnswers.set(-5, 0);
        // Nothing arrives at 499 ms; the second prompt is due at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals("", got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("进入游戏前请先登录噢~", ShadowToast.getTextOfLatestToast());
        // -5 is not a cancel, so no retry: a toast is shown and the listener gets 301 with the
        // code.
        assertEquals("301 xiaomi account login failed,code=-5", got);
        assertFalse(game.isFinishing());
        // -102 makes the login exit the game; login(null) shows that no listener is needed for
        // that.
        MiAnswers.set(-102, 0);
        user.login(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitConfirmedInDialogExitsApp() {
        Activity game = startGame();
        AresPlatform.getInstance().exitSDK();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog is what finishes and kills; exitSDK alone only shows it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void supportsOnlyListedMethods() {
        assertTrue(user.isSupportMethod("login") && user.isSupportMethod("exit"));
        // Null is rejected as well as unlisted names.
        assertFalse(user.isSupportMethod("pay") || user.isSupportMethod(null));
    }
}
