/*
 * Holds the process-wide Room database singleton, built lazily on the first getInstance call from
 * the application context under the name lanremex.
 */
package eu.lanremex.mobile.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;

import eu.lanremex.mobile.db.entity.CountryEntity;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.db.entity.SpeciesEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

/**
 * Changing the entities or their fields needs a higher version and a migration, or Room refuses to
 * open the existing database.
 */
@Database(entities = {NotificationEntity.class, FundraisingTargetEntity.class, FundraisingSubjectEntity.class,
        UsersPedometerHistoryEntity.class, SpeciesEntity.class, CountryEntity.class}, version = 1, exportSchema = false)
public abstract class AppDbHelper extends AppDatabase {
    private static AppDbHelper instance;

    /**
     * The callers read and write on the main thread, so main-thread queries are allowed.
     */
    public static synchronized AppDbHelper getInstance(Context context) {
        // The synchronized check ensures only one instance is built. Using the application context
        // keeps the database from holding an activity.
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDbHelper.class, "lanremex")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
