/*
 * Reads, bulk-inserts and clears the species dictionary table.
 */
package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import eu.lanremex.mobile.db.entity.SpeciesEntity;

import java.util.List;

@Dao
public interface SpeciesDao {
    @Query("SELECT * FROM species")
    List<SpeciesEntity> getAll();

    /**
     * A row whose code already exists replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SpeciesEntity> species);

    @Query("DELETE FROM species")
    void truncate();
}
