/*
 * Uses reflection to turn an object's own declared fields into name/value string pairs, skipping
 * fields whose value is null.
 */
package eu.lanremex.mobile.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Objects {
    public static ArrayList<KeyValue> propertiesToKeyValueArray(Object obj) {
        ArrayList<KeyValue> arr = new ArrayList<>();
        for (Field field : obj.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = null;
            try {
                value = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            if (value != null) {
                // Appending "" stringifies the value, so an Integer 5 becomes "5".
                arr.add(new KeyValue(field.getName(), value + ""));
            }
        }
        return arr;
    }
}
