package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import eu.lanremex.mobile.db.entity.CountryEntity;

import java.util.List;

/**
 * Countries in the order CreateSchema inserts them (by name).
 */
@Dao
public interface CountryDao {
    @Query("SELECT * FROM country")
    List<CountryEntity> getAll();

    /**
     * A plain insert: a code already present aborts the whole call, which is why truncate() runs
     * first.
     */
    @Insert
    void insertAll(List<CountryEntity> countries);

    @Query("DELETE FROM country")
    void truncate();
}
