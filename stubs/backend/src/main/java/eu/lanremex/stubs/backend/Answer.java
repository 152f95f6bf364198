/*
 * Part of the backend stand-in (see BackendServer): the envelope every answer has,
 * {"success": bool, "data": {...}}.
 */
package eu.lanremex.stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Answer {

    protected final boolean success;
    protected final Object data;

    protected Answer(boolean success, Object data) {
        this.success = success;
        this.data = data;
    }

    public static Answer ok(Object data) {
        return new Answer(true, data);
    }

    public static Answer fail(String message) {
        return new Answer(false, data("message", message));
    }

    /**
     * @param keysAndValues key, value, key, value...
     */
    public static Map<String, Object> data(Object... keysAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }
}
