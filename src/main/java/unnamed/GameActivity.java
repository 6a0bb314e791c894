package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

/**
 * The launcher Activity: starts the engine and Main, and hands it the Activity's events.
 */
public class GameActivity extends Activity {
    /**
     * Only a resume after a pause of this Activity resumes the system, so the first onResume does
     * not undo a pause made during start (the trial check).
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemManager.initialize(this);
        ApplicationManager.launch("unnamed.Main");
        ApplicationManager.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        SystemManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            SystemManager.resume();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A blocking view answers Back itself.
            if (!ViewManager.isBlocking()) {
                SystemManager.showExitDialog();
            }
            return true;
        }
        return InputManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return InputManager.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return InputManager.onTouchEvent(event);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return OptionsMenu.prepare(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionsMenu.select(item);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // SystemManager reloads the virtual device on it when AdaptiveVirtualDevice is true.
        MessageRouter.dispatch(40965);
    }
}
