/*
 * Flattens a subclass instance into name/value pairs by reflection: each field declared by the
 * runtime class gives its name and string form, and a null field gives an empty string.
 */
package eu.lanremex.mobile.entities;

import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class AbstractEntity {

    public ArrayList<KeyValue> getData() {
        Field[] data = this.getClass().getDeclaredFields();
        ArrayList<KeyValue> result = new ArrayList<KeyValue>();

        // A field this class cannot read throws, has its stack trace printed, and is left out of
        // the list.
        for (Field f : data) {
            try {
                if (f.get(this) == null) {
                    result.add(new KeyValue(f.getName(), ""));
                } else {
                    result.add(new KeyValue(f.getName(), f.get(this) + ""));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;
    }


}
