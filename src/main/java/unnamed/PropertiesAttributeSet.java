/*
 * Adapts a java.util.Properties table to Android's AttributeSet so attribute-inflating code can
 * read values from a properties file. Each name-based lookup builds its key by joining namespace
 * and attribute as plain strings, so namespace "pad." and attribute "x" read the property "pad.x".
 * Index-based lookups, and the resource, class, id and style queries, do not read the table and
 * return fixed null, false or 0.
 */
package unnamed;

import android.util.AttributeSet;

import java.util.Arrays;
import java.util.Properties;

public final class PropertiesAttributeSet implements AttributeSet {
    /**
     * This collection will not be changed.
     */
    private Properties properties;

    /**
     * Keeps a reference to the given table itself, so every later lookup reads that same object.
     */
    public PropertiesAttributeSet(Properties properties) {
        this.properties = properties;
    }

    @Override
    public boolean getAttributeBooleanValue(int index, boolean defaultValue) {
        return false;
    }

    @Override
    public boolean getAttributeBooleanValue(String namespace, String attribute,
            boolean defaultValue) {
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a present key
        // holding any other text gives false, not defaultValue.
        if (properties.containsKey(namespace + attribute)) {
            return Boolean.parseBoolean(properties.getProperty(namespace
                    + attribute));
        }

        return defaultValue;
    }

    @Override
    public int getAttributeCount() {
        // Counts every entry in the table, not only those under one namespace prefix.
        return properties.size();
    }

    @Override
    public float getAttributeFloatValue(int index, float defaultValue) {
        return 0;
    }

    @Override
    public float getAttributeFloatValue(String namespace, String attribute,
            float defaultValue) {
        // A present but non-numeric value makes Float.parseFloat throw NumberFormatException
        // instead of falling back to defaultValue.
        if (properties.containsKey(namespace + attribute)) {
            return Float.parseFloat(properties.getProperty(namespace
                    + attribute));
        }

        return defaultValue;
    }

    @Override
    public int getAttributeIntValue(int index, int defaultValue) {
        return 0;
    }

    @Override
    public int getAttributeIntValue(String namespace, String attribute, int defaultValue) {
        if (properties.containsKey(namespace + attribute)) {
            // The same rule holds for integers: a present value must be decimal text that
            // Integer.parseInt accepts, or the call throws.
            return Integer.parseInt(properties.getProperty(namespace
                    + attribute));
        }

        return defaultValue;
    }

    @Override
    public int getAttributeListValue(int index, String[] options,
            int defaultValue) {
        return 0;
    }

    @Override
    public int getAttributeListValue(String namespace, String attribute,
            String[] options, int defaultValue) {
        if (properties.containsKey(namespace + attribute)) {
            // Yields the position of the first option equal to the stored text. For example,
            // options {"left","right"} with stored value "right" give 1, and text matching no
            // option falls back to defaultValue.
            int index = Arrays.asList(options).indexOf(properties.getProperty(namespace
                    + attribute));
            return index != -1 ? index : defaultValue;
        }

        return defaultValue;
    }

    @Override
    public String getAttributeName(int index) {
        return null;
    }

    @Override
    public int getAttributeNameResource(int index) {
        return 0;
    }

    @Override
    public int getAttributeResourceValue(int index, int defaultValue) {
        return 0;
    }

    @Override
    public int getAttributeResourceValue(String namespace, String attribute,
            int defaultValue) {
        return 0;
    }

    @Override
    public int getAttributeUnsignedIntValue(int index, int defaultValue) {
        return 0;
    }

    @Override
    public int getAttributeUnsignedIntValue(String namespace, String attribute, int defaultValue) {
        return 0;
    }

    @Override
    public String getAttributeValue(int index) {
        return null;
    }

    @Override
    public String getAttributeValue(String namespace, String attribute) {
        // Returns null when the joined key is absent, as Properties.getProperty does.
        return properties.getProperty(namespace + attribute);
    }

    @Override
    public String getClassAttribute() {
        return null;
    }

    @Override
    public String getIdAttribute() {
        return null;
    }

    @Override
    public int getIdAttributeResourceValue(int index) {
        return 0;
    }

    @Override
    public String getPositionDescription() {
        return null;
    }

    @Override
    public int getStyleAttribute() {
        return 0;
    }
}
