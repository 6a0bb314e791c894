package unnamed;

import android.os.Message;
import android.util.Log;

import java.util.HashMap;

/**
 * This manager handle the application.
 */
public final class ApplicationManager {

    /**
     * An application driven by this manager.
     */
    public interface Application {
        /**
         * Lifecycle states. pause, resume and start below each act from only one state: RUN, PAUSE
         * and INIT.
         */
        int INIT = 0;
        int RUN = 1;
        int PAUSE = 2;
        int EXIT = 3;

        void initialize();

        int getState();

        void onDestroy();

        void onPause();

        void onResume();

        void onStart();
    }

    public static final String LOG_TAG = "ApplicationManager";
    public static Application currentApplication;
    private final static HashMap properties = new HashMap();
    /**
     * 0xBA01 is 47617. The next four ids follow in order, so START is 47618 and QUIT is 47621.
     */
    public final static int MSG_APPLICATION_LAUNCH = 0xBA01;
    public final static int MSG_APPLICATION_START = MSG_APPLICATION_LAUNCH + 1;
    public final static int MSG_APPLICATION_PAUSE = MSG_APPLICATION_LAUNCH + 2;
    public final static int MSG_APPLICATION_RESUME = MSG_APPLICATION_LAUNCH + 3;
    public final static int MSG_APPLICATION_QUIT = MSG_APPLICATION_LAUNCH + 4;

    protected static void registerMessages() {
        MessageRouter.addMessageName(MSG_APPLICATION_LAUNCH, "MSG_APPLICATION_LAUNCH");
        MessageRouter.addMessageName(MSG_APPLICATION_START, "MSG_APPLICATION_START");
        MessageRouter.addMessageName(MSG_APPLICATION_PAUSE, "MSG_APPLICATION_PAUSE");
        MessageRouter.addMessageName(MSG_APPLICATION_RESUME, "MSG_APPLICATION_RESUME");
        MessageRouter.addMessageName(MSG_APPLICATION_QUIT, "MSG_APPLICATION_QUIT");
        MessageRouter.addHandler(new MessageRouter.MessageHandler() {

            @Override
            public final boolean handleMessage(final Message msg) {
                // Follow the activity's pause and resume
                if (msg.what == SystemManager.MSG_SYSTEM_ON_PAUSE) {
                    ApplicationManager.pause();
                } else if (msg.what == SystemManager.MSG_SYSTEM_ON_RESUME) {
                    ApplicationManager.resume();
                }
                // Always returns false, so this handler never claims the message.
                return false;
            }
        });
    }

    /**
     * Set the application properties.
     * 
     * @param name
     *            the property name of the application
     * @param value
     *            the value of the property
     */
    public static void setProperty(final String name, final String value) {
        properties.put(name, value);
    }

    public static void launch(final String classname) {
        if (classname != null) {
            Application application = null;
            try {
                // Needs a public no-argument constructor. A missing class or wrong type is only
                // logged.
                application = (Application) Class.forName(classname)
                        .newInstance();
                currentApplication = application;
                // The launch message is sent before initialize, so handlers receive an application
                // that is not yet initialized.
                MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_APPLICATION_LAUNCH,
                        currentApplication));
            } catch (final Exception e) {
                e.printStackTrace();
                Log.w(LOG_TAG, e.toString());
            }
            if (application != null) {
                application.initialize();
            } else {
                Log.w(LOG_TAG, "The application failed to launch.");
            }
        } else {
            Log.w(LOG_TAG, "No available application could launch.");
        }
    }

    protected static void onDestroy() {
        // An application already in EXIT gets neither onDestroy nor the quit message.
        if (currentApplication != null
                && currentApplication.getState() != Application.EXIT) {
            currentApplication.onDestroy();
            MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_APPLICATION_QUIT,
                    currentApplication));
        }
    }

    public static void pause() {
        if (currentApplication != null) {
            if (currentApplication.getState() == Application.RUN) {
                currentApplication.onPause();
                MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_APPLICATION_PAUSE,
                        currentApplication));
            } else {
                // In any state other than RUN, including EXIT, this only logs.
                Log.w(LOG_TAG, "Incorrect application state."
                        + currentApplication.getState());
            }
        }
    }

    public static void resume() {
        if (currentApplication != null) {
            if (currentApplication.getState() == Application.PAUSE) {
                currentApplication.onResume();
                MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_APPLICATION_RESUME,
                        currentApplication));
            } else {
                Log.w(LOG_TAG, "Incorrect application state."
                        + currentApplication.getState());
            }
        }
    }

    public static void start() {
        if (currentApplication != null) {
            if (currentApplication.getState() == Application.INIT) {
                currentApplication.onStart();
                MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_APPLICATION_START,
                        currentApplication));
            } else {
                Log.w(LOG_TAG, "Incorrect application state."
                        + currentApplication.getState());
            }
        }
    }
}
