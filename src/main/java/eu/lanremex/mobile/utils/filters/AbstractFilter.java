/*
 * Base for the string filters used by ValueBinder. It adds a helper that turns a KeyValue list
 * into a HashMap.
 */
package eu.lanremex.mobile.utils.filters;

import eu.lanremex.mobile.utils.KeyValue;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractFilter implements FilterInterface {

    protected HashMap<String, String> listToHashmap(List<KeyValue> array) {
        HashMap<String, String> output = new HashMap<>();
        for (KeyValue keyValue : array) {
            // A later duplicate key overwrites the earlier value.
            output.put(keyValue.getKey(), keyValue.getValue());
        }
        return output;
    }
}
