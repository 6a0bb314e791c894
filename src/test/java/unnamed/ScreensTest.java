/*
 * Tests the engine's screen handling in a started game. Activity pause and resume drive Main's
 * state, and MessageRouter delivers sent messages at once but posted ones only when the looper
 * runs. Soft keys, command buttons and the options menu all reach a screen's command handler, the
 * D-pad moves a list's checked item within its bounds, and an alert's timeout decides whether it
 * closes. Each test starts the game itself, and tearDown resets static state.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class ScreensTest {
    /**
     * Raw list that records, in order, what the message handlers and the command handler see.
     */
    private final List got = new ArrayList();

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void activityPauseAndResumeDriveMain() {
        GameActivity activity = TestApp.startGame();
        assertEquals(ApplicationManager.Application.RUN, Main.instance.getState());
        activity.onPause();
        assertEquals(ApplicationManager.Application.PAUSE, Main.instance.getState());
        assertFalse(Main.application.attached);
        activity.onResume();
        assertEquals(ApplicationManager.Application.RUN, Main.instance.getState());
        assertTrue(Main.application.attached);
        // Starting again while already RUN leaves the state RUN and logs an error, whose last
        // message is checked.
        ApplicationManager.start();
        assertEquals(ApplicationManager.Application.RUN, Main.instance.getState());
        List logs = ShadowLog.getLogsForTag("ApplicationManager");
        assertEquals("Incorrect application state.1", ((ShadowLog.LogItem) logs.get(logs.size() - 1)).msg);
    }

    @Test
    public void sentStopsAtFirstTakerPostedWaitsForLooper() {
        TestApp.startGame();
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // add always returns true, so a handler takes the message only when n == 1; delivery
            // stops there and handler 2 never sees anything.
            MessageRouter.addHandler(msg -> got.add(n + ":" + msg.what) && n == 1);
        }
        MessageRouter.sendMessage(MessageRouter.obtainMessage(7, null));
        // A posted message is not delivered until the main looper runs, so right after it only the
        // two entries for message 7 exist.
        MessageRouter.post(MessageRouter.obtainMessage(8, null));
        assertEquals("[0:7, 1:7]", got.toString());
        TestApp.idle();
        assertEquals("[0:7, 1:7, 0:8, 1:8]", got.toString());
    }

    @Test
    public void softKeysButtonsAndMenuFireCommandsListMoves() {
        GameActivity activity = TestApp.startGame();
        ListScreen list = new ListScreen("list", new String[] {"a", "b", "c"});
        Command first = new Command("One", Command.OK, 1);
        Command second = new Command("Two", Command.OK, 2);
        list.addCommand(first);
        list.addCommand(second);
        list.setCommandHandler(got::add);
        Main.engine.setScreen(list);
        TestApp.idle();
        assertTrue(list.attached);
        // Soft right fires the second command, soft left the first, the button the first and menu
        // item 1 the second, giving [second, first, first, second].
        press(activity, KeyEvent.KEYCODE_SOFT_RIGHT);
        press(activity, KeyEvent.KEYCODE_SOFT_LEFT);
        first.getButton().performClick();
        RoboMenu menu = new RoboMenu();
        assertTrue(activity.onPrepareOptionsMenu(menu));
        assertEquals("Two", menu.getItem(1).getTitle());
        activity.onOptionsItemSelected(menu.getItem(1));
        TestApp.idle();
        assertEquals(List.of(second, first, first, second), got);

        ListView view = (ListView) list.getView();
        // Up at position 0 stays at 0, and three downs over three items stop at 2, so movement is
        // clamped to the list.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, view.getCheckedItemPosition());
        for (int i = 0; i < 3; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(2, view.getCheckedItemPosition());
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, view.getCheckedItemPosition());
    }

    @Test
    public void alertGoesAfterTimeoutForeverStays() throws Exception {
        TestApp.startGame();
        // With timeout 0 the alert still shows after 1000 ms of looper time and is gone by 2000
        // ms; with FOREVER it is still showing after 60 s.
        Dialog alert = showAlert(0);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(alert.isShowing());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertFalse(alert.isShowing());
        alert = showAlert(Screen.FOREVER);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(alert.isShowing());
        // After the alerts the game view is still the current view.
        assertSame(Main.application, ViewManager.getCurrentView());
    }

    private static void press(GameActivity activity, int key) {
        activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        activity.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    /**
     * Sets the private timeout field by reflection, then shows the screen; the alert dialog
     * appears only after idle runs the posted work.
     */
    private static Dialog showAlert(int timeout) throws Exception {
        Screen screen = new Screen();
        Field field = Screen.class.getDeclaredField("timeout");
        field.setAccessible(true);
        field.setInt(screen, timeout);
        screen.title = "Alert";
        Main.engine.setScreen(screen);
        TestApp.idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        return alert;
    }
}
