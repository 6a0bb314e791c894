/*
 * Screen contract: size queries plus create and destroy lifecycle callbacks.
 */
package unnamed;

public interface DeviceScreen {
    int getHeight();

    int getWidth();

    void onCreate();

    void onDestroy();
}
