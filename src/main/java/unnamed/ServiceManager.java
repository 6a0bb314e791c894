package unnamed;

/**
 * Starts and stops the background services; the program names none, so it holds nothing.
 */
public final class ServiceManager {
    protected static void setup() {
    }

    protected static void onDestroy() {
    }
}
