/*
 * Tests SystemManager, FeatureManager, ViewManager and the exit flow in a started game. start adds
 * a MessageRouter handler that records each message's what and never takes the message, so the
 * other handlers still run and the tests can check which system messages were sent. The tests
 * cover startup settings, the back-key exit dialog, nested pause and resume, launching URLs and
 * apps, network and SIM reads, and the dialogs and view switching of ViewManager. stop resets the
 * static state after each test.
 */
package unnamed;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.net.*;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.*;
import javax.microedition.midlet.MIDlet;
import org.briviro.plugin.device.*;
import org.briviro.plugin.feature.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(AppRunner.class)
public class SystemTest {
    GameActivity activity;
    final List<Integer> msgs = new ArrayList<>();

    @Before
    public void start() {
        activity = TestApp.startGame();
        // add runs first, and "&& false" makes the handler never take a message.
        MessageRouter.addHandler(m -> msgs.add(m.what) && false);
    }

    @After
    public void stop() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startupSettingsTakeEffect() throws Exception {
        assertTrue(DeviceManager.currentDevice instanceof MIDPDevice);
        assertTrue(VirtualDeviceManager.virtualDevice instanceof VirtualKeypad);
        Field f = BitmapLoader.class.getDeclaredField("frameInterval");
        f.setAccessible(true);
        // Private static frame interval, read by reflection, as set up at startup.
        assertEquals(33, f.get(null));
        Object[] made = FeatureManager.getFeatures().toArray();
        // The startup features come first and in this order; the feature created below makes
        // three.
        assertTrue(made[0] instanceof TrialActivation && made[1] instanceof GalleryAppOffer);
        // An unknown class name gives null and logs under the FeatureManager tag.
        assertNull(FeatureManager.createFeature("no.Such", ""));
        assertTrue(ShadowLog.getLogsForTag("FeatureManager").size() > 0);
        assertNotNull(FeatureManager.createFeature(TrialActivation.class.getName(), "URL:x"));
        assertEquals(3, FeatureManager.getFeatures().size());
        assertNotNull(SystemManager.openAsset("abresource/apps.properties"));
        // A missing asset gives null unless throwIoExceptions is set, when it throws IOException;
        // finally clears the flag so later tests see the default.
        assertNull(SystemManager.openAsset("none"));
        SystemManager.throwIoExceptions = true;
        try {
            SystemManager.openAsset("none");
            fail();
        } catch (IOException e) {
        } finally {
            SystemManager.throwIoExceptions = false;
        }
    }

    /**
     * Only key down is sent; the dialog it shows must already be showing.
     */
    private Dialog back() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void backAsksBeforeExit() {
        // The exit dialog pauses Main, negative resumes it and a second back opens a new dialog;
        // positive sends the quit message, ends in EXIT with no current view, and calls
        // System.exit, which exits catches.
        Dialog first = back();
        assertEquals(MIDlet.PAUSE, Main.instance.getState());
        TestApp.click(BUTTON_NEGATIVE);
        assertEquals(MIDlet.RUN, Main.instance.getState());
        assertNotSame(first, back());
        assertTrue(TestApp.exits(() -> TestApp.click(BUTTON_POSITIVE)));
        assertTrue(msgs.contains(ApplicationManager.MSG_APPLICATION_QUIT));
        assertEquals(MIDlet.EXIT, Main.instance.getState());
        assertNull(ViewManager.getCurrentView());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausesNest() {
        // Pauses nest: two pauses and two resumes send one pause message and one resume message,
        // and Main is back in RUN.
        SystemManager.pause();
        SystemManager.pause();
        SystemManager.resume();
        SystemManager.resume();
        assertEquals(1, Collections.frequency(msgs, SystemManager.MSG_SYSTEM_ON_PAUSE));
        assertEquals(1, Collections.frequency(msgs, SystemManager.MSG_SYSTEM_ON_RESUME));
        assertEquals(MIDlet.RUN, Main.instance.getState());
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchesUrlsAndApps() {
        // market: URLs start ACTION_VIEW and tel: URLs ACTION_DIAL.
        assertTrue(SystemManager.launchUrl("market://details?id=a"));
        assertEquals(Intent.ACTION_VIEW, started().getAction());
        assertTrue(SystemManager.launchUrl("tel:123"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        // A routed message with an http URL is taken and opened; an ftp URL is refused, so
        // sendMessage returns false and nothing starts.
        assertTrue(MessageRouter.sendMessage(MessageRouter.obtainMessage(47887, "http://localhost/")));
        assertEquals("http://localhost/", started().getDataString());
        assertFalse(MessageRouter.sendMessage(MessageRouter.obtainMessage(47887, "ftp://localhost/")));
        assertNull(started());
        // launchApp needs the package installed and given a launcher activity; an unknown package
        // fails, and so does an installed one without a MAIN/LAUNCHER filter.
        ComponentName cn = new ComponentName("com.example.app", "com.example.app.Start");
        TestApp.install(cn.getPackageName());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cn, filter);
        assertTrue(SystemManager.launchApp(cn.getPackageName()));
        assertEquals(cn, started().getComponent());
        assertFalse(SystemManager.launchApp("no.such"));
        TestApp.install("com.example.nolauncher");
        assertFalse(SystemManager.launchApp("com.example.nolauncher"));
        assertTrue(SystemManager.isPackageInstalled(cn.getPackageName()));
        assertFalse(SystemManager.isPackageInstalled("no.such"));
    }

    /**
     * A NetworkInfo of the given type, connected when on is true and disconnected otherwise.
     */
    private NetworkInfo info(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on);
    }

    @Test
    public void readsNetworkAndSim() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        tm.setDataState(TelephonyManager.DATA_DISCONNECTED);
        // Each row is wifi on, mobile on, expected result: either connection gives true, neither
        // gives false, with telephony data always disconnected.
        for (boolean[] c : new boolean[][] {{true, false, true}, {false, true, true}, {false, false, false}}) {
            cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, c[0]));
            cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, c[1]));
            assertEquals(c[2], SystemManager.isNetworkAvailable());
        }
        // The IMSI is readable with the SIM ready; with the SIM absent a checked exception is
        // thrown.
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSubscriberId("460001234567890");
        assertEquals("460001234567890", SystemManager.getCarrierImsi());
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        try {
            SystemManager.getCarrierImsi();
            fail();
        } catch (Exception e) {
            assertFalse(e instanceof RuntimeException);
        }
    }

    @Test
    public void viewManagerDialogsAndViews() {
        // hit[0] takes the positive listener's which, hit[1] the negative one's, hit[2] the
        // list's; each loop pass clicks the other button.
        int[] hit = new int[3];
        for (int button : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
            ViewManager.showMessageDialog("t", "m", "ok", (d, w) -> hit[0] = w, "no", (d, w) -> hit[1] = w, true);
            TestApp.idle();
            TestApp.click(button);
        }
        assertArrayEquals(new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE, 0}, hit);
        ViewManager.showListDialog(null, null, new String[] {"a", "b"}, (d, w) -> hit[2] = w, false);
        TestApp.idle();
        // Clicking item 1 passes 1 as which.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, hit[2]);
        ViewManager.showProgress(null, "wait", true, true);
        TestApp.idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        ViewManager.dismissProgress();
        TestApp.idle();
        assertFalse(progress.isShowing());
        // showView replaces the current view, and restoreView brings back the one it replaced.
        ViewManager.Callback before = ViewManager.getCurrentView();
        ViewManager.Callback other = new ListScreen(null, new String[] {"a"});
        ViewManager.showView(other);
        TestApp.idle();
        assertSame(other, ViewManager.getCurrentView());
        ViewManager.restoreView();
        TestApp.idle();
        assertSame(before, ViewManager.getCurrentView());
    }
}
