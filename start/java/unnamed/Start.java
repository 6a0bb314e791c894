/*
 * Runs the app under Robolectric with native drawing against an offer server on local port 8765,
 * presses the keys named in the "keys" system property, and writes PNGs of the window and of each
 * dialog still showing into target/start. The server starts before the activity and is stopped in
 * finally even if a step throws. idle gives posted work and other threads time between steps, and
 * save lays out a view that has no size yet before drawing it.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import offerserver.OfferServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (mvn -B -q test -Pstart -Dkeys=DPAD_RIGHT,DPAD_DOWN): GameActivity in
 * Robolectric with the shipped globe.properties and the offer server stand-in on localhost:8765,
 * the given keys pressed, then PNGs of the window and of each dialog on it in target/start/.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        File out = new File("target/start");
        File offers = new File(out, "offers");
        offers.mkdirs();
        // The server is given target/start/offers as its folder, created just above.
        OfferServer server = OfferServer.start(8765, offers);
        try {
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            idle();
            // Names are comma-separated without the KEYCODE_ prefix, so "DPAD_RIGHT" becomes
            // KEYCODE_DPAD_RIGHT; blank entries are skipped.
            for (String name : System.getProperty("keys", "").split(",")) {
                if (name.trim().length() > 0) {
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.trim());
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    idle();
                }
            }
            save(activity.getWindow().getDecorView(), new File(out, "window.png"));
            int count = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    // Files are numbered from 1 and count only the dialogs still showing.
                    save(dialog.getWindow().getDecorView(), new File(out, "dialog" + ++count + ".png"));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        // Ten rounds of 100 ms looper time and 50 ms real sleep give 1 s of looper time and about
        // 0.5 s of wall time, letting work on other threads post back.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view not yet laid out has width 0, and createBitmap rejects a zero size, so it is
        // measured within 320x470 and laid out first.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
