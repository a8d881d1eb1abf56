/*
 * Robolectric tests of the launcher's privacy step. On first run a dialog shows; either answer
 * records consent accordingly and opens the game; stored consent skips the dialog. assertOpensGame
 * checks the hand-off: the launcher finishes, and starting the game activity installs AndroidShell
 * and registers the game with ZeusPlatform.
 */
package com.welsatec.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.welsatec.util.AndroidShell;
import com.welsatec.util.JniProxy;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.activity.ZeusPrivacyActivity;
import com.zeus.test.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestCase {

    private ZeusPrivacyActivity launch() {
        // The launcher intent matches how the system starts the app, and setup runs create, start
        // and resume so that the dialog or the hand-off happens.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(ZeusPrivacyActivity.class, intent).setup().get();
    }

    /** The launcher's next screen is the game screen; starting it sets the shell going. */
    private void assertOpensGame(ZeusPrivacyActivity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        assertTrue(JniProxy.GetListener() instanceof AndroidShell);
        assertSame(game, com.zeus.core.api.ZeusPlatform.getInstance().getActivity());
    }

    private void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs work posted by the click, such as starting the next
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstRunShowsDialogAndAgreeingOpensGame() {
        ZeusPrivacyActivity launcher = launch();
        assertNotNull(ShadowDialog.getLatestDialog());
        // Nothing starts before an answer is given; the game waits for the dialog.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        tap(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        assertOpensGame(launcher);
    }

    @Test
    public void refusingOpensGameToo() {
        ZeusPrivacyActivity launcher = launch();
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ZeusSDK.getInstance().isAgreePrivacyPolicy());
        // Refusing still opens the game, only without consent.
        assertOpensGame(launcher);
    }

    @Test
    public void withConsentStoredGameOpensAtOnce() {
        launch();
        tap(DialogInterface.BUTTON_POSITIVE);
        // Clearing the latest dialog means the null check below proves that the second launch
        // showed none.
        ShadowDialog.reset();
        ZeusPrivacyActivity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertOpensGame(second);
    }
}
