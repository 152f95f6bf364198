package eu.lanremex.mobile.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A country offered by the forms: ISO 3166 code and its name (filled by CreateSchema).
 */
@Entity(tableName = "country")
public class CountryEntity extends DictionaryEntity {
    /**
     * The code is the primary key, so there is one row per country code.
     */
    public CountryEntity(@NonNull String code, String name) {
        super(code, name);
    }
}
