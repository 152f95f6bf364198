/*
 * Room DAO for fundraising_subject: single insert and update, a delete of every row, and reads of
 * all rows or one row by id.
 */
package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;

import java.util.List;

@Dao
public interface FundraisingSubjectDao {
    @Insert
    void insert(FundraisingSubjectEntity fundraisingSubjectEntity);

    @Update
    void update(FundraisingSubjectEntity fundraisingSubjectEntity);

    @Query("DELETE FROM fundraising_subject")
    void deleteAll();

    @Query("SELECT * FROM fundraising_subject")
    List<FundraisingSubjectEntity> getAll();

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM fundraising_subject WHERE id = (:id)")
    FundraisingSubjectEntity getOne(int id);
}
