/*
 * Robolectric tests of the game shell. Each test starts GameActivity, takes the listener that
 * JniProxy holds as engine, sends numeric requests or named events, and checks the intents,
 * dialogs and logs that follow, as well as the entries of g.received(). Reading since a count
 * taken before an action isolates what that one action produced. start(true) first accepts the
 * privacy dialog, and only the pay test uses it.
 */
package com.welsatec.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.welsatec.pool.GameActivity;
import com.welsatec.pool.R;
import com.xiaomi.gamecenter.sdk.MiAnswers;
import com.zeus.core.impl.base.activity.ZeusPrivacyActivity;
import com.zeus.test.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidShellTest extends AppTestCase {

    /** Records the engine surface's fixed size, which Robolectric's holder drops. */
    @Implements(SurfaceView.class)
    public static class SizedSurface extends ShadowSurfaceView {
        /**
         * Static, so the last size persists between tests; only the test that runs with this
         * shadow reads it.
         */
        static String size;

        @Implementation
        protected SurfaceHolder getHolder() {
            return new FakeSurfaceHolder() {
                @Override
                public void setFixedSize(int w, int h) {
                    // Stored as width x height, e.g. 256x480, the same form the size assertions
                    // build.
                    size = w + "x" + h;
                }
            };
        }
    }

    private OnJniListener engine;

    private GameActivity start(boolean agree) {
        if (agree) {
            Robolectric.buildActivity(ZeusPrivacyActivity.class).setup();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle(0);
        // Read after setup, since creating GameActivity is what installs this listener.
        engine = JniProxy.GetListener();
        return game;
    }

    private static List<String> since(int n) {
        List<String> all = g.received();
        // A view over the tail from index n, e.g. with 4 entries before and 2 added since, it
        // holds those 2.
        return all.subList(n, all.size());
    }

    private static String last() {
        List<String> all = g.received();
        // Throws if nothing has been received yet.
        return all.get(all.size() - 1);
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction() + " " + i.getDataString();
    }

    @Test
    public void gameStartTellsChannelSwitchesAndVersion() {
        start(false);
        int n = g.received().size();
        engine.onGameRequest(10);
        // Request 10 sends four entries in this order: the channel name, two switches, then the
        // version.
        assertEquals(Arrays.asList("OnConsole(android_channel, xiaomi)", "OnConsole(show_minigame, false)",
                "OnConsole(showyunbukefu, true)", "OnConsole(yunbuver, 1.0.0)"), since(n));
    }

    @Test
    public void inputDialogsSendConfirmedNonEmptyText() {
        GameActivity game = start(false);
        int[] ids = {60, 4, 3, 8, 61, 62, 63, 64, 65, 66};
        int[] titles = {R.string.input_phone, R.string.rename, R.string.gift};
        for (int i = 0; i < ids.length; i++) {
            AlertDialog d = show(ids[i], "n" + i);
            // The first three ids have their own titles and the rest share input_message, e.g. i=1
            // sends id 4 and expects the rename title.
            assertEquals(game.getString(i < 3 ? titles[i] : R.string.input_message), shadowOf(d).getTitle());
            click(d, AlertDialog.BUTTON_POSITIVE);
            // Confirmed text reaches the engine as the last entry, e.g. n1 for i=1.
            assertEquals("OnInputText(n" + i + ", 2)", last());
        }
        int n = g.received().size();
        // An empty confirmed text and a cancelled non-empty one must both add no entries.
        click(show(60, ""), AlertDialog.BUTTON_POSITIVE);
        click(show(60, "x"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(n, g.received().size());
    }

    private AlertDialog show(int id, String text) {
        engine.onGameRequest(id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.editText_prompt)).setText(text);
        return d;
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(0);
    }

    @Test
    @Config(shadows = SizedSurface.class)
    public void deviceRequests() {
        GameActivity game = start(false);
        engine.onGameRequest(5);
        // Request 5 vibrates for 200 milliseconds.
        assertEquals(200, shadowOf((Vibrator) game.getSystemService(Activity.VIBRATOR_SERVICE)).getMilliseconds());
        DisplayMetrics m = game.getResources().getDisplayMetrics();
        for (int i = 0; i < 3; i++) {
            engine.onGameRequest(50 + i);
            idle(0);
            // Requests 50 to 52 scale the surface to 10, 8 and 6 tenths of the display. With a
            // 320-pixel width, 51 gives 320*8/10 = 256, multiplying before dividing.
            assertEquals(m.widthPixels * (10 - 2 * i) / 10 + "x" + m.heightPixels * (10 - 2 * i) / 10, SizedSurface.size);
        }
        assertTrue(engine.onGameRequest(7));
        shadowOf((ConnectivityManager) game.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Request 7 answers whether a network is active, so clearing the network flips the result.
        assertFalse(engine.onGameRequest(7));
        for (int id : new int[]{1, 9}) {
            engine.onGameRequest(id);
            // Requests 1 and 9 both open the store page for the package.
            assertEquals(Intent.ACTION_VIEW + " market://details?id=com.welsatec.pool", next(game));
        }
    }

    @Test
    public void exitThroughChannelAndFinishGame() {
        GameActivity game = start(false);
        engine.onGameRequest(0);
        idle(0);
        // Request 0 asks for confirmation; the dialog appears after idling, and confirming
        // finishes the game and kills the process.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Clearing the kill record makes the second check prove that request -1 kills again, this
        // time without any dialog.
        ShadowProcess.clearKilledProcesses();
        game = start(false);
        engine.onGameRequest(-1);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void videoReadyOnlyAfterLoadAndPlayFinishReachesEngine() {
        GameActivity game = start(false);
        assertTrue(engine.onGameRequest(23));
        int n = g.received().size();
        engine.onGameRequest(24);
        // Once shown, the video is no longer ready, and the engine hears nothing until the play
        // ends.
        assertFalse(engine.onGameRequest(23));
        assertTrue(since(n).isEmpty());
        idle(3000);
        // When playback ends, the engine gets one video entry with an empty value.
        assertEquals(Arrays.asList("OnConsole(video, )"), since(n));
        game.getWindow().getDecorView().findViewWithTag("mimo_ad_close").performClick();
        idle(500);
        assertFalse(engine.onGameRequest(23)); // spent: asks for a load, ready once it completes
        idle(0);
        // Matches AresAdSdk.hasAwardAd: a spent video starts a load and answers false until that
        // load completes.
        assertTrue(engine.onGameRequest(23));
    }

    @Test
    public void interstitialClickReachesEngineAndBannerShowsAtBottom() {
        GameActivity game = start(false);
        View root = game.getWindow().getDecorView();
        int n = g.received().size();
        engine.onEventRecord("ad", "pause");
        // The pause event shows an interstitial; only a click on its body sends the entry.
        assertTrue(since(n).isEmpty());
        root.findViewWithTag("mimo_ad_body").performClick();
        assertEquals(Arrays.asList("OnConsole(video, )"), since(n));
        root.findViewWithTag("mimo_ad_close").performClick();
        engine.onEventRecord("banner", "true");
        idle(0);
        View banner = root.findViewWithTag("mimo_ad_body");
        // The grandparent of the banner body is the container that showBanner adds, and its
        // gravity must be bottom.
        View container = (View) banner.getParent().getParent();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        engine.onEventRecord("banner", "false");
        // Sending false hides the banner, which removes its body view.
        assertNull(root.findViewWithTag("mimo_ad_body"));
    }

    @Test
    public void payResultsReachEngineAndClearTheOrder() {
        start(true);
        // Xiaomi answer: paid, cancelled, unpaid; products 0..2 cost 6, 12, 30 yuan
        int[] answers = {0, -12, -18004};
        String[] heard = {"orderId", "delete_order", "delete_order"};
        String[] params = {"price=600, productId='0', productName='60金币'",
                "price=1200, productId='1', productName='130金币'", "price=3000, productId='2', productName='350金币'"};
        int[] yuan = {6, 12, 30};
        for (int i = 0; i < 3; i++) {
            // Each round sets the next channel answer and clears the logs, so the counts cover
            // that round only.
            MiAnswers.set(0, answers[i]);
            ShadowLog.clear();
            engine.onEventRecord("orderId", "a_b_" + i);
            engine.onEventRecord("orderId", "a_b_5"); // ignored while the order is open
            idle(0);
            // A paid order reports orderId and the other two report delete_order, each with the
            // first id; e.g. round 1 answers -12 and expects delete_order with a_b_1.
            assertEquals("OnConsole(" + heard[i] + ", a_b_" + i + ")", last());
            // Exactly one log each shows that the ignored second id started no payment; a price of
            // 1200 fen appears as amount=12 yuan.
            assertEquals(1, logs("MiCommplatform", "amount=" + yuan[i] + " extra"));
            assertEquals(1, logs("com.zeus.sdk.base.AresPlatform", params[i]));
        }
    }

    private static int logs(String tag, String part) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts every matching item instead of stopping at the first, so a duplicate payment
            // would make the count 2.
            n += item.msg.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void contactIntentsAndOtherEventsToUmeng() {
        GameActivity game = start(false);
        engine.onEventRecord("sendemail", "");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        // Email goes through a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@mail.example", mail.getAction() + " " + mail.getDataString());
        engine.onEventRecord("callphone", "");
        assertEquals(Intent.ACTION_DIAL + " tel:01234567890", next(game));
        ((AndroidShell) engine).OpenURL("https://example.com/pool");
        assertEquals(Intent.ACTION_VIEW + " https://example.com/pool", next(game));
        // Clearing the logs here makes the count of two cover only the level and share events.
        ShadowLog.clear();
        engine.onEventRecord("level", "3");
        engine.onEventRecord("share");
        assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").size());
        // An event without a value logs only its name; an event with one adds the value after a
        // space.
        assertEquals("onEvent level 3", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
        assertEquals("onEvent share", ShadowLog.getLogsForTag("MobclickAgent").get(1).msg);
    }
}
