/*
 * Drives the app-offer gallery from start to finish under Robolectric. A local OfferServer serves
 * a temporary folder that holds one three-byte package, billing is marked paid, and the app is
 * started; once the trial dialog is confirmed, the current view is the offer. Each test then works
 * the offer's RelativeLayout, whose child 1 is the gallery and child 0 the preview that starts a
 * download. The tests check the started install intent, the error toast, how keys are routed, or
 * the exit dialog. tearDown stops the server and resets TestApp, so each test begins from a fresh
 * app.
 */
package org.briviro.plugin.feature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import billing.BillingService;
import java.io.File;
import java.nio.file.Files;
import offerserver.OfferServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import unnamed.AppRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.GameActivity;
import unnamed.Main;
import unnamed.SystemManager;
import unnamed.TestApp;
import unnamed.ViewManager;

@RunWith(AppRunner.class)
public class AppOfferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private OfferServer server;
    private GameActivity activity;
    private GalleryAppOffer offer;

    /** The server has the racing app only; the trial is paid, so the offer is what shows. */
    @Before
    public void setUp() throws Exception {
        // These three bytes are compared again with the downloaded file in
        // downloadsInstallsAndReturnsToGame.
        Files.write(folder.newFile("racing.apk").toPath(), new byte[] {1, 2, 3});
        server = OfferServer.start(8765, folder.getRoot());
        BillingService.setPaid(true);
        activity = TestApp.start();
        // The trial's dialog came first, the offer's progress after it.
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper work queued by the click, so the offer has replaced the trial before the
        // cast below.
        TestApp.idle();
        offer = (GalleryAppOffer) ViewManager.getCurrentView();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        TestApp.reset();
    }

    /** Selects the app in the gallery, taps the preview and waits for the download's outcome. */
    private Gallery gallery() {
        return (Gallery) ((RelativeLayout) offer.getView()).getChildAt(1);
    }

    private void choose(int position) throws Exception {
        gallery().setSelection(position);
        TestApp.idle();
        ((RelativeLayout) offer.getView()).getChildAt(0).performClick();
        // Polls up to 250 times 20 ms, about 5 s, for the download to post its outcome; the loop
        // stops as soon as the main looper stops being idle, and the idle() that follows runs that
        // work.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        TestApp.idle();
    }

    @Test
    public void downloadsInstallsAndReturnsToGame() throws Exception {
        // There are two offered apps; position 1 is the one the server holds, so only its download
        // succeeds.
        assertEquals(2, gallery().getAdapter().getCount());
        choose(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
        // Coming back without installing leaves the offer current; only after OFFERED[1] is
        // installed does a pause and resume bring back the game.
        SystemManager.pause();
        SystemManager.resume();
        TestApp.idle();
        assertSame(offer, ViewManager.getCurrentView());
        TestApp.install(TestApp.OFFERED[1]);
        SystemManager.pause();
        SystemManager.resume();
        TestApp.idle();
        assertSame(Main.application, ViewManager.getCurrentView());
    }

    @Test
    public void failedDownloadShowsErrorAndKeepsOffer() throws Exception {
        // Position 0 is an app the server lacks, so the download fails: an error toast shows, no
        // install intent starts and the offer stays.
        choose(0);
        // Only the start of the toast is compared, so any detail appended after it does not
        // matter.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u5b89\u88c5\u53d1\u751f\u9519\u8bef"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertSame(offer, ViewManager.getCurrentView());
    }

    /** Press, repeat and release of game keys, soft keys included, reach Android, not the game. */
    @Test
    public void keysWhileTheOfferShowsLeaveTheGame() {
        int[] before = TestApp.gameState();
        assertFalse(TestApp.exits(() -> {
            for (int code : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_SOFT_LEFT}) {
                for (int i = 0; i < 6; i++) {
                    // Repeat counts alternate between 0 and 1, so both first presses and repeats
                    // are sent; the soft left key, which exits the game in GameTest, must not exit
                    // here.
                    activity.onKeyDown(code, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, i % 2));
                    activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
                }
            }
        }));
        TestApp.idle();
        // An unchanged game state shows that no key became MIDP input, because InputManager maps
        // keys only while a Display screen is current.
        assertArrayEquals(before, TestApp.gameState());
        assertSame(offer, ViewManager.getCurrentView());
    }

    @Test
    public void backShowsDialogWhoseExitExits() {
        // Back opens a dialog whose negative button is the exit.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
        assertTrue(TestApp.exits(() -> TestApp.click(DialogInterface.BUTTON_NEGATIVE)));
    }
}
