/*
 * Checks the trial activation dialog that asks at start: its message, that the game waits paused
 * behind it, and what each answer does. Rejecting, or confirming without a paid billing state,
 * exits and opens the purchase page. Confirming while BillingService is paid shows the success
 * toast, runs the game and is remembered across a restart.
 */
package org.briviro.plugin.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import billing.BillingService;
import com.androidbox.dfwmjlxcn2y.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import unnamed.AppRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.ApplicationManager.Application;
import unnamed.FeatureManager;
import unnamed.GameActivity;
import unnamed.Main;
import unnamed.TestApp;

@RunWith(AppRunner.class)
public class TrialActivationTest {
    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    /** Starts with the offered apps installed, so only the trial asks. */
    private static GameActivity start() {
        // With every offered app installed, no offer screen follows, so the latest dialog is the
        // trial's.
        for (String name : TestApp.OFFERED) {
            TestApp.install(name);
        }
        return TestApp.start();
    }

    private static void assertUrlOpened(GameActivity activity) {
        // The purchase page shows as the next started activity and is read by its data string.
        assertEquals("http://localhost:8765/buy",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void asksAtStartAndRejectOpensUrlAndExits() {
        GameActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first registered feature is taken as the trial; its MSG parameter must be the
        // dialog's text.
        TrialActivation trial = (TrialActivation) FeatureManager.getFeatures().iterator().next();
        assertTrue(dialog.isShowing());
        assertEquals(trial.getParameter("MSG"), shadowOf(dialog).getMessage().toString());
        assertEquals(Application.PAUSE, Main.instance.getState());
        assertTrue(TestApp.exits(() -> TestApp.click(DialogInterface.BUTTON_NEGATIVE)));
        assertUrlOpened(activity);
    }

    @Test
    public void confirmUnpaidFailsOpensUrlAndExits() {
        // BillingService is not set paid here, so confirming fails the activation.
        GameActivity activity = start();
        assertTrue(TestApp.exits(() -> TestApp.click(DialogInterface.BUTTON_POSITIVE)));
        TestApp.idle();
        assertEquals(activity.getString(R.string.activate_fail), ShadowToast.getTextOfLatestToast());
        assertUrlOpened(activity);
    }

    @Test
    public void confirmPaidRunsGameAndNextStartAsksNothing() throws Exception {
        BillingService.setPaid(true);
        GameActivity activity = start();
        TestApp.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.activate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Application.RUN, Main.instance.getState());
        // Counting the dialogs before the restart proves the second start shows none: the count
        // stays the same and the game runs at once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        TestApp.restart();
        assertEquals(Application.RUN, Main.instance.getState());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
