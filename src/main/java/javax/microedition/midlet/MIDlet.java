package javax.microedition.midlet;

import unnamed.ApplicationManager;
import unnamed.SystemManager;

/**
 * The application that ApplicationManager drives: start and resume run startApp, pause runs
 * pauseApp.
 */
public abstract class MIDlet implements ApplicationManager.Application {
    private int state;

    protected abstract void startApp();

    protected abstract void pauseApp();

    @Override
    public void initialize() {
        state = INIT;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void onStart() {
        state = RUN;
        startApp();
    }

    @Override
    public void onResume() {
        state = RUN;
        startApp();
    }

    @Override
    public void onPause() {
        state = PAUSE;
        pauseApp();
    }

    @Override
    public void onDestroy() {
        state = EXIT;
    }

    /**
     * Ends the application through the exit message.
     */
    public static void notifyDestroyed() {
        SystemManager.requestExit();
    }
}
