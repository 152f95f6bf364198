package eu.lanremex.mobile.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

import java.util.List;

/**
 * Steps of each finished counting session; dates are "yyyy-MM-dd HH:mm:ss", so ranges compare as text.
 * A row stays sendToServer = 0 until the server has taken it (markThemAsSent()).
 */
@Dao
public interface UsersPedometerHistoryDao {
    @Insert
    void insert(UsersPedometerHistoryEntity usersPedometerHistoryEntity);

    /**
     * BETWEEN includes both ends, for example 00:00:00 through 23:59:59 of a day. It returns 0
     * when there are no rows.
     */
    @Query("SELECT COALESCE(SUM(steps), 0) FROM users_pedometer_history WHERE date BETWEEN :start AND :end")
    int getSumToday(String start, String end);

    @Query("SELECT COALESCE(SUM(steps), 0) FROM users_pedometer_history WHERE targetId = :targetId AND sendToServer = 0")
    int getSumNotSendedHistoryForFund(int targetId);

    @Query("SELECT * FROM users_pedometer_history WHERE sendToServer = 0")
    List<UsersPedometerHistoryEntity> getNotSendedHistory();

    /**
     * Marks every unsent row at once, for all targets.
     */
    @Query("UPDATE users_pedometer_history SET sendToServer = 1 WHERE sendToServer = 0")
    void markThemAsSent();

    @Query("SELECT * FROM users_pedometer_history WHERE targetId = :targetId AND date BETWEEN :start AND :end ORDER BY date")
    List<UsersPedometerHistoryEntity> getAllForFundId(int targetId, String start, String end);

    @Query("SELECT * FROM users_pedometer_history WHERE targetId = :targetId ORDER BY date")
    List<UsersPedometerHistoryEntity> getAllForFundIdAllTime(int targetId);

    /**
     * One row per target: its latest session, carrying the steps of all its sessions.
     */
    @Query("SELECT id, targetId, MAX(date) AS date, SUM(steps) AS steps, uniqueId, sendToServer"
            + " FROM users_pedometer_history GROUP BY targetId")
    List<UsersPedometerHistoryEntity> getGroupedByTarget();
}
