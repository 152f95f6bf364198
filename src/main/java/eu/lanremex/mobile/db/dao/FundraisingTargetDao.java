/*
 * Room DAO for fundraising_target, where a target counts as active while its userSteps stay below
 * targetSteps.
 */
package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

import java.util.List;

@Dao
public interface FundraisingTargetDao {
    @Insert
    void insert(FundraisingTargetEntity fundraisingTargetEntity);

    @Delete
    void delete(FundraisingTargetEntity fundraisingTargetEntity);

    @Update
    void update(FundraisingTargetEntity fundraisingTargetEntity);

    /**
     * deleteAll and truncate run the same statement.
     */
    @Query("DELETE FROM fundraising_target")
    void deleteAll();

    @Query("DELETE FROM fundraising_target")
    void truncate();

    /**
     * A target whose userSteps have reached or passed targetSteps is left out.
     */
    @Query("SELECT * FROM fundraising_target WHERE userSteps < targetSteps")
    List<FundraisingTargetEntity> getAllActive();

    /**
     * Returns null if the id is missing or the target is no longer active. getOne ignores the step
     * condition.
     */
    @Query("SELECT * FROM fundraising_target WHERE id = (:id) AND userSteps < targetSteps")
    FundraisingTargetEntity getOneActive(int id);

    @Query("SELECT * FROM fundraising_target WHERE id = (:id)")
    FundraisingTargetEntity getOne(int id);
}
