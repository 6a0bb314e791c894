package unnamed;

import android.util.Log;

/**
 * The DeviceManager creates and holds the current device.
 */
public final class DeviceManager {
    /**
     * String to use for the Log messages from this class.
     */
    private static final String LOG_TAG = "DeviceManager";

    public static DeviceScreen currentDevice;

    /**
     * Create new device
     * 
     * @param name
     *            the class name of the device to create
     * @return the DeviceScreen created
     */
    protected static DeviceScreen createDevice(final String name) {
        try {
            final Class deviceScreenClass = Class.forName(name);
            // Assigned before onCreate, so a device whose onCreate throws still stays current. A
            // failed load returns the previous device, or null.
            currentDevice = (DeviceScreen) deviceScreenClass.newInstance();
            currentDevice.onCreate();
        } catch (final Exception e) {
            Log.e(LOG_TAG, "Failed to create device. " + e);
            e.printStackTrace();
        }
        return currentDevice;
    }

}
