package unnamed;

import android.util.Log;

import java.util.HashMap;

/**
 * Configuration description.
 *
 */
public final class Configuration {
    /**
     * Keys and values are both Strings.
     */
    private HashMap map = new HashMap();

    /**
     * Parse given string. e.g.: "KeyA:ValueA, KeyB:ValueB, KeyC:ValueC"
     *
     * @param configuration
     *            Given string.
     */
    public Configuration(String configuration) {
        if (configuration != null && configuration.length() > 0) {
            String[] configurationNodes = configuration.split(",");

            for (int i = 0; i < configurationNodes.length; i++) {
                // Splits on the first colon only, so a value may itself contain colons. There is
                // no way to escape a comma.
                int assignIndex = configurationNodes[i].indexOf(":");

                /*
                 * Parse like this: <key>:<value>
                 */
                if (assignIndex != -1) {
                    // Keys are trimmed but values are not: "a: b" stores " b". A repeated key
                    // keeps the last value.
                    String key = configurationNodes[i].substring(0, assignIndex)
                            .trim();
                    String value = configurationNodes[i]
                            .substring(assignIndex + 1);

                    map.put(key, value);
                } else {
                    Log.w("Configuration", "Unkown args for configuration."
                            + configurationNodes[i]);
                }
            }

        }
    }

    /**
     * Get value.
     *
     * @param key
     *            Key of specified value.
     * @return Value.
     */
    public String get(String key) {
        // Null when the key was not given.
        return (String) map.get(key);
    }
}
