package eu.lanremex.mobile.db.entity;

import androidx.annotation.NonNull;
import androidx.room.PrimaryKey;

/**
 * A dictionary row, code (the value sent) and name (shown); each dictionary is its own table.
 */
public abstract class DictionaryEntity {
    /**
     * Unique within each dictionary table. Room fills the final fields through the constructor, so
     * its parameter names must match the fields.
     */
    @PrimaryKey
    @NonNull
    private final String code;

    private final String name;

    protected DictionaryEntity(@NonNull String code, String name) {
        this.code = code;
        this.name = name;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
