/*
 * Plays the game through key presses, each a down followed by an up. A step moves the piece;
 * reaching the stage's goal scores 100 and goes to the next stage; after five stages the score is
 * saved and read back by a new start. playStage reads the goal from the store's grid as counts of
 * right and down presses from the top left corner.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class GameTest {
    private GameActivity activity;

    @After
    public void tearDown() throws Exception {
        TestApp.reset();
    }

    private void press(int code, int times) {
        for (int i = 0; i < times; i++) {
            activity.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    private void playStage(int stage) {
        int[] goal = Main.application.store.grid[stage];
        press(KeyEvent.KEYCODE_DPAD_RIGHT, goal[0]);
        press(KeyEvent.KEYCODE_DPAD_DOWN, goal[1]);
    }

    @Test
    public void keysMoveThePieceToTheGoalAndTheNextStage() {
        activity = TestApp.startGame();
        GameApplication game = Main.application;
        press(KeyEvent.KEYCODE_6, 1);
        // One press of 6 moves the piece right by 38 pixels and shows frame 3; left then brings it
        // back to the start before the stage is played.
        assertArrayEquals(new int[] {38, 0, 3}, new int[] {game.piece.x, game.piece.y, game.piece.frame});
        press(KeyEvent.KEYCODE_DPAD_LEFT, 1);
        playStage(0);
        // Reaching the goal moves to stage 1, puts the piece back at 0,0 and scores 100.
        assertArrayEquals(new int[] {1, 0, 0, 100}, new int[] {game.store.currentStage, game.piece.x, game.piece.y, game.score});
    }

    @Test
    public void theFifthStageStoresTheScoreAndANewStartReadsIt() throws Exception {
        activity = TestApp.startGame();
        for (int stage = 0; stage < 5; stage++) {
            playStage(stage);
        }
        assertTrue(Main.application.store.passed);
        // Center after the last stage starts over at stage 0 with no score.
        press(KeyEvent.KEYCODE_DPAD_CENTER, 1);
        assertEquals(0, Main.application.score);
        assertEquals(0, Main.application.store.currentStage);
        TestApp.restart();
        // The activation is remembered: no dialog pauses the game.
        assertEquals(ApplicationManager.Application.RUN, Main.instance.getState());
        // Five stages of 100 each give 500 in entry 1, while entry 2 holds 0.
        assertEquals("500", Main.application.store.readEntry(1)[1]);
        assertEquals("0", Main.application.store.readEntry(2)[1]);
    }

    @Test
    public void aMoveIntoTheEdgeLeavesThePiece() {
        activity = TestApp.startGame();
        GameApplication game = Main.application;
        press(KeyEvent.KEYCODE_DPAD_UP, 1);
        press(KeyEvent.KEYCODE_4, 1);
        // Moves into the top and left edges only turn the piece (frame 2) and leave it at 0,0.
        assertArrayEquals(new int[] {0, 0, 2}, new int[] {game.piece.x, game.piece.y, game.piece.frame});
        press(KeyEvent.KEYCODE_8, 7);
        // Seven down presses move the piece only six steps of 42 pixels; the seventh meets the
        // bottom edge.
        assertEquals(6 * 42, game.piece.y);
        // The left soft key exits the game.
        assertTrue(TestApp.exits(() -> press(KeyEvent.KEYCODE_SOFT_LEFT, 1)));
    }
}
