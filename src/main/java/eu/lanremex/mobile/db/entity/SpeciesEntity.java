package eu.lanremex.mobile.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * One species of the server's dictionary (api/species/), kept in the database for the forms and filters.
 */
@Entity(tableName = "species")
public class SpeciesEntity extends DictionaryEntity {
    /**
     * With SpeciesDao's REPLACE, a repeated code keeps the last name inserted.
     */
    public SpeciesEntity(@NonNull String code, String name) {
        super(code, name);
    }
}
