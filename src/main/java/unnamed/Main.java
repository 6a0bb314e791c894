package unnamed;

import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    /**
     * The application name
     */
    public static String appName = "myGame";
    /**
     * The instance of itself
     */
    public static Main instance;
    /**
     * The interface to the display devices
     */
    public static Display engine;
    public static GameApplication application;

    /**
     * Create the game entry
     */
    public Main() {
        application = new GameApplication();
        instance = this;
        Main.engine = Display.getInstance(this);
    }

    @Override
    public final void startApp() {
        Main.engine.setScreen(application);
    }

    @Override
    public final void pauseApp() {
        // Pausing only clears the screen. startApp later reattaches the same application instance
        // created in the constructor.
        Main.engine.setScreen(null);
    }

    /**
     * Terminate the application
     */
    public final void shutdown() {
        Main.engine.setScreen(null);
        MIDlet.notifyDestroyed();
    }
}
