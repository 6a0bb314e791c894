package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The launcher start: GameActivity runs Main, shows the game screen and its frame. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startRunsMainAndShowsTheGame() {
        GameActivity activity = TestApp.startGame();
        assertEquals(ApplicationManager.Application.RUN, Main.instance.getState());
        assertSame(Main.application, ViewManager.getCurrentView());

        View window = activity.getWindow().getDecorView();
        Bitmap pixels = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(pixels));
        // The game's grid colour, inside the picture at the top of the window.
        assertEquals(0xFF303030, pixels.getPixel(10, 200));
    }
}
