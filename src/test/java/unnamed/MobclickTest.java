/*
 * Drives three update callbacks on objects of class a built over a plain Robolectric activity.
 * UpdateThread leaves the public download flag true while the target file is missing and sets it
 * false once the file exists. InstallHandler starts a view intent for the file typed as an Android
 * package, and the value read through a.e differs when startActivity throws. InstallClickListener
 * starts the same kind of intent for the file it was given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;

import com.mobclick.android.a;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The update SDK's callbacks, driven as the SDK drives them. */
@RunWith(AppRunner.class)
public class MobclickTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void updateThreadSetsTheDownloadFlagEachWay() throws Exception {
        File folder = activity.getFilesDir();
        a updater = new a(activity, folder.getPath(), "update.apk");
        a.a(updater, true);
        // With no update.apk in the files folder the run leaves download true; the second run,
        // after the file is created, sets it false.
        runUpdate(updater);
        assertTrue(updater.download);
        new File(folder, "update.apk").createNewFile();
        runUpdate(updater);
        assertFalse(updater.download);
    }

    /**
     * join waits for the thread to end, so the flag read after it sees what the thread wrote.
     */
    private static void runUpdate(a updater) throws InterruptedException {
        UpdateThread thread = new UpdateThread(updater);
        thread.start();
        thread.join();
    }

    @Test
    public void installHandlerStartsTheInstallAndClearsTheFlagWhenItFails() {
        a updater = new a(activity, "/data/up", "new.apk");
        a.a(updater, true);
        new InstallHandler(updater).handleMessage(new android.os.Message());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("file:///data/up/new.apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue(a.e(updater));

        // A context whose startActivity throws ActivityNotFoundException sends the handler down
        // its failure path, after which a.e reads false.
        a failing = new a(new ContextWrapper(activity) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException("no installer");
            }
        }, "/data/up", "new.apk");
        a.a(failing, true);
        new InstallHandler(failing).handleMessage(new android.os.Message());
        assertFalse(a.e(failing));
    }

    @Test
    public void installClickStartsTheInstallOfItsFile() {
        // The dialog and button arguments are not needed for this check; only the started intent's
        // action and file URI are.
        new InstallClickListener(activity, new File("/data/up/x.apk")).onClick(null, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///data/up/x.apk", intent.getData().toString());
    }
}
