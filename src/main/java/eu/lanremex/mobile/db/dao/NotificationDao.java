/*
 * Declares the Room queries for the notification table, covering reads filtered on the read and
 * confirmed flags, bulk and single-row updates, and inserts that replace.
 */
package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import eu.lanremex.mobile.db.entity.NotificationEntity;

import java.util.List;

@Dao
public interface NotificationDao {
    @Query("SELECT * FROM notification")
    List<NotificationEntity> getAll();
    @Query("SELECT * FROM notification WHERE confirmed = 0")
    List<NotificationEntity> getNotConfirmed();
    @Query("SELECT * FROM notification WHERE read = 0")
    List<NotificationEntity> getNotRead();
    /**
     * Marks every row as read, with no filter.
     */
    @Query("UPDATE notification SET read = 1")
    void setAllAsRead();
    /**
     * Matches on itemId, whereas getById and deleteById match on id.
     */
    @Query("UPDATE notification SET confirmed = :confirmed WHERE itemId = :id")
    void updateStatus(int id, int confirmed);
    @Query("SELECT * FROM notification WHERE id = :id ")
    NotificationEntity getById(long id);
    @Query("DELETE FROM notification WHERE id = :id")
    void deleteById(long id);

    /**
     * REPLACE swaps out any existing row with a conflicting key, and the new row's id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(NotificationEntity rcp);

    @Delete
    void delete(NotificationEntity rcp);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(NotificationEntity rcp);

    @Query("DELETE FROM notification")
    void truncate();

}
