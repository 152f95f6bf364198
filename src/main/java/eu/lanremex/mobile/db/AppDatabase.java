package eu.lanremex.mobile.db;

import androidx.room.RoomDatabase;

import eu.lanremex.mobile.db.dao.CountryDao;
import eu.lanremex.mobile.db.dao.FundraisingSubjectDao;
import eu.lanremex.mobile.db.dao.FundraisingTargetDao;
import eu.lanremex.mobile.db.dao.NotificationDao;
import eu.lanremex.mobile.db.dao.SpeciesDao;
import eu.lanremex.mobile.db.dao.UsersPedometerHistoryDao;

/**
 * The app's local database and its DAOs. Room builds it as {@link AppDbHelper}, which carries the @Database
 * annotation, so that AppDbHelper.getInstance(..) is both an AppDatabase and an AppDbHelper.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract NotificationDao notificationDao();

    public abstract FundraisingTargetDao fundraisingTargetDao();

    public abstract FundraisingSubjectDao fundraisingSubjectDao();

    public abstract UsersPedometerHistoryDao usersPedometerHistoryDao();

    public abstract SpeciesDao speciesDao();

    public abstract CountryDao countryDao();
}
