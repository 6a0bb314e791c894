package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;

import billing.BillingService;

import java.lang.reflect.Field;
import java.security.Permission;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as the launcher does, and puts the engine's static state back
 * between starts in one JVM (on a phone each start is a new process).
 */
public final class TestApp {
    /** The packages that abresource/apps.properties offers. */
    public static final String[] OFFERED = {"com.example.puzzle", "com.example.racing"};

    /** Starts GameActivity with the shipped globe.properties: the trial check and the offer run. */
    public static GameActivity start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Goes behind the trial check and the offer with the test's own calls, then starts the game. */
    public static GameActivity startGame() {
        BillingService.setPaid(true);
        for (String name : OFFERED) {
            install(name);
        }
        GameActivity activity = start();
        click(DialogInterface.BUTTON_POSITIVE);
        return activity;
    }

    /** The game's stage, score, and its piece's x, y and frame. */
    public static int[] gameState() {
        GameApplication game = Main.application;
        return new int[] {game.store.currentStage, game.score, game.piece.x, game.piece.y, game.piece.frame};
    }

    /** Clicks a button of the newest dialog and runs what it posts. */
    public static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs action with System.exit turned into a SecurityException; true if it asked to exit. */
    public static boolean exits(Runnable action) {
        final boolean[] exited = {false};
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (!exited[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(old);
        }
        return exited[0];
    }

    /** Tears the engine down as exit does and clears what a new process would not have. */
    public static void reset() throws Exception {
        if (SystemManager.getActivity() != null) {
            exits(SystemManager::exit);
        }
        MessageRouter.onDestroy();
        MessageRouter.addHandler(Display.INSTANCE);
        set(Display.INSTANCE, "device", null);
        set(Display.INSTANCE, "readyToPaint", true);
        set(Display.INSTANCE, "paintRequested", false);
        set(SystemManager.class, "pauseCount", 0);
        set(SystemManager.class, "exitDialogShown", false);
        set(ViewManager.class, "previousView", null);
        set(ViewManager.class, "progressDialog", null);
        set(ViewManager.class, "alertDialog", null);
        FeatureManager.getFeatures().clear();
        ApplicationManager.currentApplication = null;
        BillingService.setPaid(false);
    }

    /** Starts the app again in the same test, as a new process would. */
    public static GameActivity restart() throws Exception {
        reset();
        return start();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
