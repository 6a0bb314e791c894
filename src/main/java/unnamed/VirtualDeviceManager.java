package unnamed;

import android.util.Log;

/**
 * Manage virtual device.
 */
public final class VirtualDeviceManager {
    /**
     * Holds the one virtual device, created by class name from the "virtualdevice" property.
     */
    public final static String LOG_TAG = "VDManager";

    public static VirtualDevice virtualDevice;

    /**
     * Stop all service of virtual device.
     */
    protected static void onDestroy() {
        if (virtualDevice != null) {
            virtualDevice.onDestroy();
        }
    }

    /**
     * Destroys and recreates the same instance. If creation had failed, virtualDevice is null and
     * this throws.
     */
    protected static void reload() {
        onDestroy();
        virtualDevice.onCreate();
    }

    /**
     * Create virtual device.
     *
     * @param className
     *            Class of virtual device.
     * @return The virtual device object.
     */
    protected static VirtualDevice createVirtualDevice(String className) {
        // The class needs a public no-arg constructor. Any failure, including a null name, is
        // logged, leaving the previous value, which may be null, in place.
        try {
            VirtualDevice device = (VirtualDevice) Class.forName(className)
                    .newInstance();
            device.onCreate();
            virtualDevice = device;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Failed to create virtual device. " + e);
            e.printStackTrace();
        }

        return virtualDevice;
    }
}
