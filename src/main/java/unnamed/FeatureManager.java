package unnamed;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class FeatureManager {

    public static final String LOG_TAG = "FeatureManager";
    /**
     * Insertion order is kept, so onDestroy reaches features in creation order.
     */
    private static LinkedHashSet features = new LinkedHashSet();

    protected static void setup() {
    }

    public static LinkedHashSet getFeatures() {
        return features;
    }

    public static NamedDevice createFeature(final String name,
            final String configuration) {
        NamedDevice instance = null;
        try {
            // A feature whose setConfiguration throws is logged and not kept, but is still
            // returned.
            instance = (NamedDevice) Class.forName(name).newInstance();
            instance.setConfiguration(configuration);
            features.add(instance);
        } catch (final Exception e) {
            Log.w(LOG_TAG, e);
        }
        return instance;
    }

    protected static void onDestroy() {
        if (!features.isEmpty()) {
            for (final Iterator i = features.iterator(); i.hasNext();) {
                ((NamedDevice) i.next()).onDestroy();
            }
        }
    }

}
