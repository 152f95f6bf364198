package eu.lanremex.mobile.helpers;

import eu.lanremex.mobile.utils.KeyValue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns database entities into options: the key and the value are read from the two named fields.
 */
public class EntityToKeyValue {

    public static List<KeyValue> convert(List<?> entities, String keyField, String valueField) {
        List<KeyValue> result = new ArrayList<>();
        for (Object entity : entities) {
            result.add(new KeyValue(read(entity, keyField), read(entity, valueField)));
        }
        return result;
    }

    /** The field may be declared by a superclass (DictionaryEntity's code and name). */
    private static String read(Object entity, String fieldName) {
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(entity);
                return value != null ? value.toString() : null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(entity.getClass().getSimpleName() + " has no field " + fieldName);
    }
}
