/*
 * Pairs a key for code to read back with a value for display; SpinnerFormElement shows the values
 * and returns the selected key.
 */
package eu.lanremex.mobile.utils;

public class KeyValue {
    String key;
    String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Spinners show the value.
     */
    @Override
    public String toString() {
        return value;
    }
}
