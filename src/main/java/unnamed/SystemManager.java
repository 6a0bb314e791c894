/*
 * Starts up and tears down the whole runtime around one Activity. The activity, a Handler, a
 * shared Timer and a pause counter sit in static fields that the other methods read. initialize
 * loads the raw "globe" properties and applies their switches. It then sets up the router, bitmap
 * loader, features, input, sound, view, service, device and virtual device managers in a fixed
 * order, dispatching a stage message after features, device and virtual device. It also registers
 * a router handler that turns exit, function-request and adaptive-reload messages into calls of
 * exit, launchUrl and a pause, reload and resume cycle. Helpers that touch the activity or handler
 * need initialize to have run first.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.androidbox.dfwmjlxcn2y.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

public final class SystemManager {
    public final static String LOG_TAG = "SystemManager";

    /**
     * Message ids sent through MessageRouter. pause and resume emit MSG_SYSTEM_ON_PAUSE and
     * MSG_SYSTEM_ON_RESUME, and the handler installed by initialize reacts to MSG_SYSTEM_EXIT and
     * MSG_SYSTEM_FUNCTION_REQUEST.
     */
    public static final int MSG_SYSTEM_INIT_COMPLETE = 47872;

    public static final int MSG_SYSTEM_ON_PAUSE = 47873;

    public static final int MSG_SYSTEM_ON_RESUME = 47874;

    public static final int MSG_SYSTEM_EXIT = 47875;

    public static final int MSG_SYSTEM_FEATURE_ADDED_COMPLETE = 47876;

    public static final int MSG_SYSTEM_GRAPHICS_INIT_COMPLETE = 47877;

    public final static int MSG_SYSTEM_DEVICE_INIT_COMPLETE = 47878;

    public final static int MSG_SYSTEM_VD_INIT_COMPLETE = 47879;

    public final static int MSG_SYSTEM_FUNCTION_REQUEST = 47887;

    public final static int MSG_SYSTEM_ACTIVITY_RESULT = 47888;

    public final static int MSG_SYSTEM_LOG_EVENT = 47904;

    /**
     * Set by initialize before any other step; every helper that reaches the platform goes through
     * this reference.
     */
    private static Activity activity;

    /**
     * Read from the AdaptiveVirtualDevice property; it turns on rebuilding the virtual device when
     * message 40965 arrives.
     */
    private static boolean adaptiveVirtualDevice = false;

    /**
     * Created only after the properties load succeeds; showToast and the ViewManager dialogs post
     * their work to it.
     */
    private static Handler handler;

    /**
     * Nesting depth of pause calls; only the 0 to 1 and 1 to 0 transitions send router messages.
     */
    private static int pauseCount = 0;

    /**
     * When true, openAsset throws IOException for an asset it cannot open instead of returning
     * null.
     */
    public static boolean throwIoExceptions = false;

    /**
     * Keeps repeated showExitDialog calls from stacking dialogs or pausing again; only the
     * dialog's No button clears it.
     */
    private static boolean exitDialogShown = false;

    /**
     * One timer shared through getTimer; exit cancels it, and a cancelled java.util.Timer rejects
     * new tasks.
     */
    private final static Timer timer = new Timer();

    /**
     * Must be called with the hosting activity before the other methods. The order of the steps
     * below is the order in which managers are created and stage messages are dispatched.
     */
    public static void initialize(final Activity context) {
        activity = context;

        // Read globe.properies
        Properties properties = new Properties();

        // Loads the raw resource found by ResourceUtils.rawId("globe") as a properties file;
        // try-with-resources closes the stream even when load fails.
        try (InputStream in = context.getResources().openRawResource(
                ResourceUtils.rawId("globe"))) {
            properties.load(in);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Load globe.properties error." + e);

            // A load failure ends initialization here, before handler and any manager below are
            // set up.
            return;
        }

        // The no-argument Handler binds to the looper of the calling thread, so work posted to it
        // later runs on the thread that called initialize.
        handler = new Handler();

        // Runs before any manager is set up; see killOtherProcesses for which processes are
        // targeted.
        killOtherProcesses();

        // Parse the globe.properties and setup.
        if (properties.containsKey("ThrowIOExceptions")) {
            throwIoExceptions = Boolean.parseBoolean(properties
                    .getProperty("ThrowIOExceptions"));
        }

        if (properties.containsKey("DontQuit")) {
            ViewManager.dontQuit = Boolean.parseBoolean(properties
                    .getProperty("DontQuit"));
        }

        // The key's presence alone turns keep-screen-on off; its value is never read.
        if (!properties.containsKey("DisableWakeLock")) {
            context.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        MessageRouter.setup();
        BitmapLoader.initialize(context);

        if (properties.containsKey("fps")) {
            int fps = Integer.parseInt(properties.getProperty("fps"));
            // Turns frames per second into a whole-millisecond interval by integer division, e.g.
            // fps 30 gives 33.
            BitmapLoader.setFrameInterval(1000 / fps);
        }

        // Create features.
        FeatureManager.setup();

        if (properties.containsKey("feature")) {
            // Expects a run of name{config} groups. Splitting on "}" and cutting at the first "{"
            // turns "Ads{a:1,b:2} Stats{k:v}" into Ads with "a:1,b:2" and Stats with "k:v".
            String[] features = properties.getProperty("feature").split("\\}");

            for (int i = 0; i < features.length; i++) {
                // A token with no "{", such as whitespace left after the last group, is only
                // logged and skipped.
                int index = features[i].trim().indexOf("{");

                if (index != -1) {
                    String featureName = features[i].trim().substring(0, index);
                    String configString = features[i].trim().substring(
                            index + 1);

                    FeatureManager.createFeature(featureName, configString);
                } else {
                    Log.w(LOG_TAG, "Failed to create feature:" + features[i]);
                }
            }
        }

        // Dispatched only after every listed feature has been created, and before the application,
        // input, sound and view managers are set up.
        MessageRouter.dispatch(MSG_SYSTEM_FEATURE_ADDED_COMPLETE);
        ApplicationManager.registerMessages();

        InputManager.setup(context);

        // The volume mode is applied before SoundManager.setup runs.
        if (properties.containsKey("VolumeMode")) {
            SoundManager.setVolumeMode(Integer.parseInt(properties.getProperty("VolumeMode")));
        }

        SoundManager.setup(context);
        ViewManager.setup(context);
        ServiceManager.setup();
        // Device and virtual device are created from the class names in the device and
        // virtualdevice properties, each followed by its own stage message.
        DeviceManager.createDevice(properties.getProperty("device"));

        MessageRouter.dispatch(MSG_SYSTEM_DEVICE_INIT_COMPLETE);
        VirtualDeviceManager.createVirtualDevice(properties
                .getProperty("virtualdevice"));

        MessageRouter.dispatch(MSG_SYSTEM_VD_INIT_COMPLETE);

        if (properties.containsKey("AdaptiveVirtualDevice")) {
            // If need adaptive virtual device
            adaptiveVirtualDevice = Boolean.parseBoolean(properties
                    .getProperty("AdaptiveVirtualDevice"));
        }

        // Once every switch is applied, the table is emptied and dropped before the
        // garbage-collection hint.
        properties.clear();
        properties = null;

        System.gc();

        // Registers readable names for the system message ids with the router.
        MessageRouter.addMessageName(MSG_SYSTEM_INIT_COMPLETE,
                "MSG_SYSTEM_INIT_COMPLETE");
        MessageRouter.addMessageName(MSG_SYSTEM_ON_PAUSE,
                "MSG_SYSTEM_ON_PAUSE");
        MessageRouter.addMessageName(MSG_SYSTEM_FEATURE_ADDED_COMPLETE,
                "MSG_SYSTEM_FEATURE_ADDED_COMPLETE");
        MessageRouter.addMessageName(MSG_SYSTEM_GRAPHICS_INIT_COMPLETE,
                "MSG_SYSTEM_GRAPHICS_INIT_COMPLETE");
        MessageRouter.addMessageName(MSG_SYSTEM_DEVICE_INIT_COMPLETE,
                "MSG_SYSTEM_DEVICE_INIT_COMPLETE");
        MessageRouter.addMessageName(MSG_SYSTEM_VD_INIT_COMPLETE,
                "MSG_SYSTEM_VD_INIT_COMPLETE");
        MessageRouter.addMessageName(MSG_SYSTEM_ON_RESUME,
                "MSG_SYSTEM_ON_RESUME");
        MessageRouter.addMessageName(MSG_SYSTEM_FUNCTION_REQUEST,
                "MSG_SYSTEM_FUNCTION_REQUEST");
        MessageRouter.addMessageName(MSG_SYSTEM_EXIT, "MSG_SYSTEM_EXIT");
        MessageRouter.addMessageName(MSG_SYSTEM_ACTIVITY_RESULT,
                "MSG_SYSTEM_ACTIVITY_RESULT");
        MessageRouter.addMessageName(MSG_SYSTEM_LOG_EVENT,
                "MSG_SYSTEM_LOG_EVENT");

        // Returns true for exit and the launchUrl result for a function request, whose obj must be
        // a URL string. Every other message, including 40965, gives false.
        MessageRouter.addHandler(new MessageRouter.MessageHandler() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == MSG_SYSTEM_EXIT) {
                    exit();

                    return true;
                } else if (message.what == MSG_SYSTEM_FUNCTION_REQUEST) {
                    return launchUrl((String) message.obj);
                } else if (message.what == 40965) {
                    // With adaptive mode on, the virtual device is destroyed and recreated between
                    // pause and resume; finally keeps the pause count balanced even when reload
                    // throws.
                    if (adaptiveVirtualDevice) {
                        try {
                            // Reload virtual device.
                            SystemManager.pause();
                            VirtualDeviceManager.reload();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            SystemManager.resume();
                        }
                    }
                }

                return false;
            }
        });

        // Sends a log event whose payload is a one-element string array naming the launch.
        MessageRouter.sendMessage(MessageRouter.obtainMessage(
                MSG_SYSTEM_LOG_EVENT, new String[] {"Launch"}));
    }

    /**
     * Callable from any thread because the toast is built inside the posted runnable on the
     * handler's thread.
     */
    public static void showToast(final String message, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, duration).show();
            }
        });
    }

    /**
     * Tears down in a fixed order. The shared timer goes first so no further scheduled task starts
     * during shutdown. Then come the application and each manager, the current device, the virtual
     * device, features, and the message router last. Finally the activity is finished and the
     * process ends.
     */
    protected static void exit() {

        timer.cancel();
        timer.purge();

        ApplicationManager.onDestroy();
        ServiceManager.onDestroy();
        BitmapLoader.onDestroy();
        InputManager.onDestroy();
        SoundManager.onDestroy();
        ViewManager.onDestroy();

        if (DeviceManager.currentDevice != null) {
            DeviceManager.currentDevice.onDestroy();
        }

        VirtualDeviceManager.onDestroy();

        FeatureManager.onDestroy();
        MessageRouter.onDestroy();
        activity.finish();

        System.gc();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * Exits through the router rather than directly; the handler registered in initialize calls
     * exit when this message is processed.
     */
    public static void requestExit() {
        MessageRouter.sendMessage(MessageRouter.obtainMessage(MSG_SYSTEM_EXIT, null));
    }

    /**
     * Returns the subscriber id only when READ_PHONE_STATE is granted and the SIM is ready.
     * Without the permission it logs and returns null. With a SIM that is not ready it throws a
     * plain Exception that the signature does not declare.
     */
    public static String getCarrierImsi() {
        TelephonyManager telephonyManager = getTelephonyManager();
        String imsi = null;

        if (activity.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                imsi = telephonyManager.getSubscriberId();
            } else {
                // A checked exception, thrown without being declared.
                throw SystemManager.<RuntimeException>throwUnchecked(
                        new Exception("Sim card is not ready yet."));
            }
        } else {
            Log.e(LOG_TAG,
                    "Get CarrierIMSI failed for permission not properly config.");
        }

        return imsi;
    }

    /**
     * The wifi check short-circuits the mobile check; both report true when ACCESS_NETWORK_STATE
     * is not granted.
     */
    public static final boolean isNetworkAvailable() {
        return isWifiConnected() || isMobileConnected();
    }

    /**
     * Without ACCESS_NETWORK_STATE this returns true. With it, any exception, such as a null
     * NetworkInfo, is logged and gives false.
     */
    private static boolean isWifiConnected() {
        if (activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            try {
                return getConnectivityManager()
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                        .isConnected();
            } catch (Exception e) {
                Log.w(LOG_TAG, e);
            }
        }

        return false;
    }

    /**
     * Counts as connected when the mobile network is connected or connecting, or the telephony
     * data state is DATA_CONNECTED; without ACCESS_NETWORK_STATE it returns true.
     */
    private static boolean isMobileConnected() {
        if (activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            try {
                ConnectivityManager connectivityManager = getConnectivityManager();
                TelephonyManager telephonyManager = getTelephonyManager();

                // Any exception, such as a null NetworkInfo, is logged and treated as not connected.
                return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                        .isConnectedOrConnecting()
                        || telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED;
            } catch (Exception e) {
                Log.w(LOG_TAG, e);
            }
        }

        return false;
    }

    /**
     * Pauses the system, then shows a yes/no dialog. Yes requests exit and leaves exitDialogShown
     * set. No dismisses the dialog, resumes, and clears the flag so the dialog can appear again.
     */
    public static void showExitDialog() {
        if (!exitDialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.alert);
            builder.setMessage(R.string.exit_dialog);
            builder.setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            requestExit();
                        }
                    });
            builder.setNegativeButton(R.string.no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            resume();
                            exitDialogShown = false;
                        }
                    });
            // Not cancelable, so only the two buttons close it.
            builder.setCancelable(false);
            pause();
            builder.create().show();

            exitDialogShown = true;
        }
    }

    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static InputMethodManager getInputMethodManager() {
        return (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Walks the running process list and calls killProcess on each other pid whose importance
     * value is greater than IMPORTANCE_SERVICE. Larger values mean less important, so
     * service-level and more important processes are not targeted.
     */
    public static void killOtherProcesses() {
        ActivityManager activityManager = (ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager
                .getRunningAppProcesses();
        int myProcessId = Process.myPid();

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid != myProcessId) {
                if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    Process.killProcess(process.pid);
                }
            }
        }
    }

    /**
     * Width and height come from the default display of the activity's window manager, in pixels.
     */
    public static int getScreenWidth() {
        return activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        return activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Get the shared timer.
     *
     * @return Global timer instance.
     */
    public static Timer getTimer() {
        return timer;
    }

    /**
     * Parses the string field Build.VERSION.SDK; text that is not a number falls back to 4.
     */
    public static int getSdkVersion() {
        int version;

        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            // Use a default value.
            version = 4;
        }

        return version;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static String getString(int id) {
        return activity.getString(id);
    }

    /**
     * Opens a file from the application's assets by path. On failure the cause is only logged: the
     * result is null, or, with throwIoExceptions set, an IOException with no message is thrown.
     */
    public static final InputStream openAsset(String path) throws IOException {
        InputStream inputStream = null;

        try {
            inputStream = activity.getAssets().open(path);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Can't load resource:" + path + " is not exist.");

            if (throwIoExceptions) {
                throw new IOException();
            }
        }

        return inputStream;
    }

    /**
     * Nested pauses are counted: pause, pause, resume, resume sends one MSG_SYSTEM_ON_PAUSE and
     * one MSG_SYSTEM_ON_RESUME, and the extra pause only logs a warning.
     */
    public static void pause() {
        if (++pauseCount == 1) {
            MessageRouter.sendMessage(MessageRouter.obtainMessage(
                    MSG_SYSTEM_ON_PAUSE, null));
        } else {
            Log.w(LOG_TAG, "The system has already paused." + pauseCount);
        }
    }

    public static boolean launchUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);

            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            activity.startActivity(intent);

            return true;
        } else {
            Log.w(LOG_TAG, "Not supported " + url);
        }

        return false;
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which is caught and
     * reported as false.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = activity.getPackageManager();

        try {
            return packageManager.getApplicationInfo(packagename, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Sends MSG_SYSTEM_ON_RESUME only when the count reaches 0. An unmatched resume at count 0
     * drops to -1, logs, and is clamped back to 0 below, so the next pause still sends
     * MSG_SYSTEM_ON_PAUSE.
     */
    public static void resume() {
        if (--pauseCount == 0) {
            MessageRouter.sendMessage(MessageRouter.obtainMessage(
                    MSG_SYSTEM_ON_RESUME, null));
        } else {
            Log.w(LOG_TAG, "The system do not need resumed." + pauseCount);
        }

        if (pauseCount <= 0) {
            pauseCount = 0;
        }
    }

    /**
     * Launch application by package name.
     *
     * @param packagename
     *            Package name of third party application.
     * @return Launch application successfully or not.
     */
    public static boolean launchApp(String packagename) {
        // Start: Get package name from PackageManager, then launch application
        // by it.
        PackageManager packageManager = activity.getPackageManager();

        // An unknown package throws NameNotFoundException here, which the catch below turns into
        // false.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packagename, 0);
            // Queries launcher activities limited to this package and starts the first one by
            // explicit component; a package with no launcher activity returns false.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);

            List<ResolveInfo> resolveInfoList = packageManager
                    .queryIntentActivities(resolveIntent, 0);
            Iterator<ResolveInfo> iterator = resolveInfoList.iterator();

            if (!iterator.hasNext()) {
                return false;
            }

            ResolveInfo resolveInfo = iterator.next();

            if (resolveInfo != null) {
                String className = resolveInfo.activityInfo.name;

                Intent intent = new Intent(Intent.ACTION_MAIN);

                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName componentName = new ComponentName(packagename, className);

                intent.setComponent(componentName);
                activity.startActivity(intent);
            }

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // End: Get package name from PackageManager, then launch application by
        // it.

        return false;
    }

    /**
     * The value goes straight to Activity.setRequestedOrientation, so it takes ActivityInfo screen
     * orientation constants.
     */
    public static void setOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Rethrows any Throwable without a checked declaration. T is erased, so the cast does no
     * runtime check and the throwable propagates unchanged. The RuntimeException return type only
     * lets callers write throw before the call; the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException throwUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
