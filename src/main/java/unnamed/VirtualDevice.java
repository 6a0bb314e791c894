package unnamed;

import android.util.AttributeSet;

import java.io.IOException;

/**
 * Virtual device that used to support platform-specification fundamental
 * functions with generic API.
 *
 */
public interface VirtualDevice {
    /**
     * Contract for the virtual device created by VirtualDeviceManager from a class name.
     */
    public final static String LOG_TAG = "VirtualDevice";

    /**
     * Orientation of current virtual device.
     */
    int getOrientation();

    /**
     * Initialize.
     */
    void onCreate();

    /**
     * Release.
     */
    void onDestroy();

    /**
     * Virtual device widget.
     *
     */
    public interface VirtualDeviceWidget extends BitmapLoader.Renderable,
            InputManager.InputListener {
        /**
         * Initialize widget attributes.
         *
         * @param attributeSet
         *            Inflate attributes from configuration.
         * @param prefix
         *            The attribute name prefix.
         */
        void inflateAttributes(AttributeSet attributeSet, String prefix) throws IOException;

        /**
         * Set attached virtual deivce.
         *
         * @param virtualDevice
         *            Attaching virtual device.
         */
        void attach(VirtualDevice virtualDevice);

        /**
         * This virtual device widget accept any input event or not.
         *
         */
        boolean isInteractive();

        /**
         * This virtualdevice widget touchable from user or not.
         *
         */
        boolean isTouchable();

        /**
         * Shows or hides this widget on its attached virtual device.
         */
        void setVisible(boolean visible);
    }
}
