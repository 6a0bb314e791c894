package unnamed;

/**
 * Device carrying a name, a configuration and a destroy callback.
 */
public interface NamedDevice {

    /**
     * Get name of device.
     *
     * @return Name of device.
     */
    String getName();

    /**
     * Invoked on device destroyed.
     */
    void onDestroy();

    /**
     * Set configuration of device.
     *
     * @param configuration
     *            The "Key:Value,..." configuration given with the device's class name.
     */
    void setConfiguration(String configuration);
}
