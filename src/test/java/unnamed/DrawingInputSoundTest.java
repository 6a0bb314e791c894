/*
 * Drives the running game through a test screen. Scr paints a red 240 by 320 frame and logs every
 * MIDP key and pointer call, and setUp makes it the engine's screen. The tests check that paint
 * requests reach the window scaled, that Android keys and touches arrive as MIDP codes and
 * coordinates, that bitmaps load from assets and drawables by name, and that sounds play one at a
 * time and are released on exit. Native graphics mode makes the screenshot's pixels real.
 */
package unnamed;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingInputSoundTest {
    static class Scr extends Lifecycle implements Painter {
        /**
         * Each callback appends a letter and its values, so one string comparison checks both the
         * order and the content.
         */
        String log = "";
        int paints;
        public int getType() { return 0; }
        public View getView() { return BitmapLoader.getView(); }
        public void paint(Graphics g) {
            paints++;
            g.setClip(0, 0, 240, 320);
            g.setColor(0xFF0000);
            g.fillRect(0, 0, 240, 320);
        }

        public void onKeyPressed(int k) { log += " p" + k; }
        public void onKeyReleased(int k) { log += " r" + k; }
        public void onKeyRepeated(int k) { log += " t" + k; }
        public void onPointerPressed(int x, int y) { log += " P" + x + "," + y; }
        public void onPointerDragged(int x, int y) { log += " D" + x + "," + y; }
        public void onPointerReleased(int x, int y) { log += " R" + x + "," + y; }
    }

    private final List<MediaPlayer> made = new ArrayList<>();
    private final Scr scr = new Scr();
    private GameActivity activity;

    @Before
    public void setUp() {
        // Players are recorded in the order they are created; the sound test relies on made.get(i)
        // being store.players[i].
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        // Every source reports a 1000 ms duration with no preparation delay, so prepare and seek
        // succeed for any raw resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = TestApp.startGame();
        Main.engine.setScreen(scr);
        TestApp.idle();
    }

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    @Test
    public void paintReachesTheWindowRetriesOnceAndNeedsMainRunning() {
        // Paints asked for during a paint come once, later, through 44036.
        Main.engine.paint(g -> { Main.engine.paint(scr); Main.engine.paint(scr); });
        // Nothing paints on the caller's thread. After idle, scr has painted once, not twice: the
        // two requests made inside the outer paint merge into one.
        assertEquals(0, scr.paints);
        TestApp.idle();
        assertEquals(1, scr.paints);
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // The 240 x 320 frame fills 320 x 427 at the top of the 320 x 470 window.
        assertEquals(0xFFFF0000, shot.getPixel(160, 425));
        assertNotEquals(0xFFFF0000, shot.getPixel(160, 440));
        // While paused, a paint request is dropped, so the count stays at 1.
        SystemManager.pause();
        Main.engine.paint(scr);
        TestApp.idle();
        assertEquals(1, scr.paints);
    }

    @Test
    public void keysAndTouchesReachTheScreenAsMidpInput() {
        // Pairs of Android key code and expected MIDP code: digits, star and pound give their
        // characters, and the soft keys give -6 and -7.
        int[] keys = {KEYCODE_DPAD_UP, -1, KEYCODE_DPAD_DOWN, -2, KEYCODE_DPAD_LEFT, -3, KEYCODE_DPAD_RIGHT, -4,
            KEYCODE_DPAD_CENTER, -5, KEYCODE_0, 48, KEYCODE_9, 57, KEYCODE_STAR, 42, KEYCODE_POUND, 35,
            KEYCODE_SOFT_LEFT, -6, KEYCODE_SOFT_RIGHT, -7};
        String want = "";
        for (int i = 0; i < keys.length; i += 2) {
            activity.onKeyDown(keys[i], new KeyEvent(ACTION_DOWN, keys[i]));
            activity.onKeyUp(keys[i], new KeyEvent(ACTION_UP, keys[i]));
            want += " p" + keys[i + 1] + " r" + keys[i + 1];
        }
        // A repeat count of 1 turns the press into a repeat, logged as t56, since '8' is 56.
        activity.onKeyDown(KEYCODE_8, KeyEvent.changeTimeRepeat(new KeyEvent(ACTION_DOWN, KEYCODE_8), 0, 1));
        // A letter has no MIDP code, so onKeyDown returns false and Android keeps the key.
        assertFalse(activity.onKeyDown(KEYCODE_A, new KeyEvent(ACTION_DOWN, KEYCODE_A)));
        // Touches are scaled back to the frame: x by 240/320 (160 to 120), and y by about 320/427
        // and cut down (100 to 74, 200 to 149, 300 to 224).
        int[] touches = {MotionEvent.ACTION_DOWN, 160, 100, MotionEvent.ACTION_MOVE, 80, 200, MotionEvent.ACTION_UP, 240, 300};
        for (int i = 0; i < touches.length; i += 3) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, touches[i], touches[i + 1], touches[i + 2], 0));
        }
        assertEquals(want + " t56 P120,74 D60,149 R180,224", scr.log);
    }

    @Test
    public void bitmapsLoadFromAssetsAndDrawablesByName() throws Exception {
        String png = null;
        // The last .png the assets folder lists is the one used.
        for (String name : activity.getAssets().list("abresource")) {
            png = name.endsWith(".png") ? name : png;
        }
        assertTrue(BitmapLoader.loadBitmap(SystemManager.openAsset(ResourceUtils.resourcePath(png))).getWidth() > 0);
        // A missing asset gives null, while an asset that is not an image throws IOException.
        assertNull(BitmapLoader.loadBitmap(SystemManager.openAsset(ResourceUtils.resourcePath("none.png"))));
        assertThrows(IOException.class,
            () -> BitmapLoader.loadBitmap(SystemManager.openAsset(ResourceUtils.resourcePath("apps.properties"))));
        assertEquals(152, Image.createImage("piece").getBitmap().getWidth());
        // The empty name after the trailing comma gives a null entry.
        Bitmap[] bitmaps = ResourceUtils.loadBitmaps("piece, key_up, ");
        assertNotNull(bitmaps[1]);
        assertNull(bitmaps[2]);
        assertThrows(IOException.class, () -> ResourceUtils.loadBitmap("nosuch"));
    }

    @Test
    public void soundsPlayOneAtATimeFollowVolumeModeAndGoOnExit() throws Exception {
        // Stream 3 is the music stream, set by SoundManager.setup.
        assertEquals(3, activity.getVolumeControlStream());
        StageStore store = Main.application.store;
        store.playSound(0, false);
        assertEquals(400, store.players[0].getState());
        // Starting sound 2 stops sound 0, which pauses it back to prefetched (300); only sound 2
        // loops.
        store.playSound(2, true);
        assertEquals(300, store.players[0].getState());
        assertEquals(400, store.players[2].getState());
        assertTrue(made.get(2).isLooping() && !made.get(0).isLooping());
        // Exit releases all four players made, started or not, so each one ends in END.
        assertTrue(TestApp.exits(SystemManager::exit));
        assertEquals(4, made.size());
        for (MediaPlayer player : made) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
