/*
 * Runs the app end to end in one test: starts both servers, launches ZeusPrivacyActivity, accepts
 * its dialog, opens GameActivity from the intent the launcher started, and prints that screen's
 * views and what the engine side received. A second launch checks that no dialog comes back, and
 * the run ends with a log count for each store.
 */
package com.welsatec.pool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsatec.util.JniProxy;
import com.welsatec.util.g;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.activity.ZeusPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AliyunLogServer;
import server.ZeusServer;

/**
 * The program's start under Robolectric, its host: starts the stand-in servers, launches the
 * launcher activity as a user would, agrees to the privacy dialog, and prints what the screens
 * show and what reached the engine stand-in. Then starts again, when the dialog is skipped.
 * Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ZeusServer.start();
        AliyunLogServer.start();

        System.out.println("== first start: launcher " + ZeusPrivacyActivity.class.getSimpleName());
        Activity launcher = launch();
        // The cast expects the latest dialog to be an AlertDialog; on the first start it is the
        // consent dialog the launcher opened during setup.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + shadowOf(dialog).getTitle());
        System.out.println("  " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        System.out.println("  buttons: [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
        System.out.println("tap [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        // idle(0) runs whatever the click left queued on the main looper, so the launcher can
        // react before openGame looks for its next activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        openGame(launcher);

        System.out.println("== second start: launcher " + ZeusPrivacyActivity.class.getSimpleName());
        // Clearing the shadow's record makes the null check below about this launch alone, not the
        // dialog from the first start.
        ShadowDialog.reset();
        launcher = launch();
        System.out.println("dialog: " + (ShadowDialog.getLatestDialog() == null ? "none (consent stored)" : "shown"));
        openGame(launcher);

        System.out.println("== logs kept by the Aliyun log service stand-in");
        for (String store : new String[]{"yunbu_user_event", "yunbu_pay_event", "yunbu_ad_event", "yunbu_exception"}) {
            System.out.println(store + ": " + AliyunLogServer.logs(store).size() + " log(s)");
        }
    }

    private static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ZeusPrivacyActivity.class, intent).setup().get();
    }

    private static void openGame(Activity launcher) throws InterruptedException {
        // Expects the launcher to have started an activity; if it started none, next is null and
        // the print below throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        System.out.println("launcher finished: " + launcher.isFinishing() + ", opens " + next.getComponent().getShortClassName());
        // Taken before the game opens and used as the subList start below, so only entries added
        // during this opening are printed.
        int before = g.received().size();
        Activity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        idle(3000);
        // the engine asks for its start-up values once it runs
        JniProxy.GetListener().onGameRequest(10);
        System.out.println("signed in through the Xiaomi stand-in as user " + ZeusSDK.getInstance().getChannelUserId());
        System.out.println("game screen:");
        print(game.getWindow().getDecorView(), "  ");
        System.out.println("the engine was told:");
        for (String call : g.received().subList(before, g.received().size())) {
            System.out.println("  " + call);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // The real sleep gives other threads wall-clock time; then the main looper's clock moves
        // by the same span and runs every task due in it, while idle(0) skips the wait and runs
        // only what is already due.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses also get their text in quotes; each level of depth
        // adds two more spaces of indent.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
