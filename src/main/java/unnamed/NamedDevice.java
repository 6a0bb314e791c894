package unnamed;

/**
 * Device carrying a settable name and a destroy callback.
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
     * Set name of device.
     *
     * @param name
     *            Name of device.
     */
    void setName(String name);
}
