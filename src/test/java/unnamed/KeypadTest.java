/*
 * Tests, under Robolectric with native drawing, that the on-screen right key moves the game piece
 * and draws a pressed colour while held, that a configuration change keeps the listener and
 * renderable counts, and that a cover key over it lets the touch through unless it is both
 * touchable and visible. Each test starts the game in start, and reset puts the static engine
 * state back afterwards, so keys added in one test are gone in the next. touch sends one event at
 * a fixed point inside the key and drains the main looper, and pixel renders the window and
 * samples one pixel inside the same key.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;

import org.briviro.plugin.device.KeypadButton;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The on-screen keypad in the started app: its right key sits at (137..182, 427..470). */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeypadTest {
    private GameActivity activity;

    @Before
    public void start() {
        activity = TestApp.startGame();
    }

    @After
    public void reset() throws Exception {
        TestApp.reset();
    }

    private boolean touch(int action) {
        // The point (159, 448) lies inside the right key's box (137..182, 427..470); idle runs the
        // work the touch posted before the caller asserts anything.
        boolean taken = activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 159, 448, 0));
        TestApp.idle();
        return taken;
    }

    private int pixel() {
        // A 320x470 bitmap covers the key down to its bottom edge; (141, 448) is inside the key
        // near its left side, so it shows the key's own colour.
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        return bitmap.getPixel(141, 448);
    }

    @Test
    public void rightKeyMovesPieceAndShowsPressed() {
        int x = Main.application.piece.x;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The sampled colour changes on ACTION_DOWN and returns on ACTION_UP, so the pressed look
        // lasts only while the touch is held.
        assertEquals(0xff3a4a6b, pixel());
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(0xfff0a020, pixel());
        touch(MotionEvent.ACTION_UP);
        assertEquals(0xff3a4a6b, pixel());
        // One press and release moves the piece 38 to the right; the other tests count moves in
        // steps of 38.
        assertEquals(x + 38, Main.application.piece.x);
    }

    /**
     * Reads a private static List by reflection; get(null) works only because the field is static.
     */
    private static int count(Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return ((List) field.get(null)).size();
    }

    @Test
    public void reloadKeepsOneSetOfKeys() throws Exception {
        int x = Main.application.piece.x;
        int listeners = count(InputManager.class, "listeners");
        int renderables = count(BitmapLoader.class, "renderables");
        // An equal copy of the current configuration triggers a reload; equal counts afterwards
        // mean the reload did not add a second set of keys, and one press still moves the piece
        // exactly 38.
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(listeners, count(InputManager.class, "listeners"));
        assertEquals(renderables, count(BitmapLoader.class, "renderables"));
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(x + 38, Main.application.piece.x);
    }

    @Test
    public void untouchableOrHiddenKeyLetsTouchPass() throws Exception {
        // A key 0 cover over the right key: while it takes the touch, the piece stays.
        Properties properties = new Properties();
        // The rect is x, y, width, height, so 137+45 = 182 and 427+43 = 470 give the right key's
        // box exactly.
        properties.setProperty("k.rect", "137,427,45,43");
        properties.setProperty("k.touchable", "false");
        KeypadButton cover = new KeypadButton();
        cover.inflateAttributes(new PropertiesAttributeSet(properties), "k.");
        InputManager.addListener(cover);
        int x = Main.application.piece.x;
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        // With touchable false the cover does not take the touch, so the key below still moves the
        // piece.
        assertEquals(x + 38, Main.application.piece.x);
        properties.setProperty("k.touchable", "true");
        PropertiesAttributeSet set = new PropertiesAttributeSet(properties);
        // The value's index in the list comes back, "true" being index 0; with no match, as in the
        // next line, the default 5 comes back.
        assertEquals(0, set.getAttributeListValue("k.", "touchable", new String[] {"true", "false"}, 5));
        assertEquals(5, set.getAttributeListValue("k.", "touchable", new String[] {"yes"}, 5));
        cover.inflateAttributes(set, "k.");
        // Now touchable but hidden, the cover still lets the touch pass, giving a second move to x
        // + 76.
        cover.setVisible(false);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        assertEquals(x + 76, Main.application.piece.x);
        cover.setVisible(true);
        // Visible and touchable, the cover takes the touch: dispatch reports it handled and the
        // piece stays at x + 76.
        assertTrue(touch(MotionEvent.ACTION_DOWN));
        touch(MotionEvent.ACTION_UP);
        assertEquals(x + 76, Main.application.piece.x);
    }
}
