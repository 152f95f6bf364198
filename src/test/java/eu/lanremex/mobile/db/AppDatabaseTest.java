/*
 * Tests the app's database through its DAOs and the entities' save helpers, on Robolectric's
 * application context. Each test writes rows and then checks the queries that read them back:
 * insert-or-update and the active-target filter, pedometer sums by date window and sent flag,
 * notification read and status updates, and country seeding. tearDown clears every table after
 * each test, so exact counts start from an empty database even when AppDbHelper returns the same
 * database object each time.
 */
package eu.lanremex.mobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eu.lanremex.mobile.db.dao.NotificationDao;
import eu.lanremex.mobile.db.dao.UsersPedometerHistoryDao;
import eu.lanremex.mobile.db.entity.FundraisingSubjectEntity;
import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;
import eu.lanremex.mobile.db.entity.NotificationEntity;
import eu.lanremex.mobile.db.entity.UsersPedometerHistoryEntity;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    // NotificationHelper's TO_CONFIRM and DELETED (NotificationHelper is not in the build yet)
    private static final int TO_CONFIRM = 0, DELETED = 2;
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDbHelper.getInstance(context);

    @After
    public void tearDown() {
        db.clearAllTables();
    }

    @Test
    public void savingATargetOrSubjectInsertsOnceThenUpdatesAndAFinishedTargetIsNoLongerActive() {
        FundraisingSubjectEntity subject = new FundraisingSubjectEntity();
        subject.setId(3);
        subject.setName("Schronisko");
        subject.setCity("Warszawa");
        subject.setAddress("ul. Paluch 2");
        subject.save(context);
        subject.setName("Schronisko Na Paluchu");
        // The second save with the same id 3 updates the row instead of adding one: the new name
        // is read back and only one subject exists.
        subject.save(context);
        assertEquals("Schronisko Na Paluchu", db.fundraisingSubjectDao().getOne(3).getName());
        assertEquals(1, db.fundraisingSubjectDao().getAll().size());

        FundraisingTargetEntity target = new FundraisingTargetEntity();
        target.setId(7);
        target.setSubjectId(3);
        target.setTargetSteps(1000);
        // 400 of 1000 steps is short of the target, so the row counts as active.
        target.setUserSteps(400);
        target.save(context);
        assertNotNull(db.fundraisingTargetDao().getOneActive(7));
        assertEquals(1, db.fundraisingTargetDao().getAllActive().size());

        target.setUserSteps(1000);
        // At 1000 of 1000 the target is finished: the active queries no longer return it, yet
        // getOne still finds the row with the saved steps.
        target.save(context);
        assertNull(db.fundraisingTargetDao().getOneActive(7));
        assertEquals(0, db.fundraisingTargetDao().getAllActive().size());
        assertEquals(1000, db.fundraisingTargetDao().getOne(7).getUserSteps());
    }

    @Test
    public void pedometerHistoryIsSummedForTodayAndPerTargetUntilItIsMarkedAsSent() {
        UsersPedometerHistoryDao history = db.usersPedometerHistoryDao();
        // Target 1 gets 500 steps late on the 9th and 300 on the 10th; target 2 gets 200 on the
        // 10th.
        history.insert(session(1, "2024-05-09 23:10:00", 500));
        history.insert(session(1, "2024-05-10 08:00:00", 300));
        history.insert(session(2, "2024-05-10 18:30:00", 200));

        // The window for the 10th holds 300 + 200 = 500 and leaves out the 500 from the 9th; a day
        // with no rows sums to 0.
        assertEquals(500, history.getSumToday("2024-05-10 00:00:00", "2024-05-10 23:59:59"));
        assertEquals(0, history.getSumToday("2024-05-11 00:00:00", "2024-05-11 23:59:59"));
        // Unsent steps of target 1 across both days: 500 + 300 = 800.
        assertEquals(800, history.getSumNotSendedHistoryForFund(1));
        assertEquals(3, history.getNotSendedHistory().size());
        // Target and window apply together, leaving only the 300-step session.
        List<UsersPedometerHistoryEntity> target1Today = history.getAllForFundId(1, "2024-05-10 00:00:00", "2024-05-10 23:59:59");
        assertEquals(1, target1Today.size());
        assertEquals(300, target1Today.get(0).getSteps());

        // After marking, no row is unsent, so the next insert of 50 is the only one summed for
        // target 1.
        history.markThemAsSent();
        assertEquals(0, history.getNotSendedHistory().size());
        assertEquals(0, history.getSumNotSendedHistoryForFund(1));
        history.insert(session(1, "2024-05-10 20:00:00", 50));
        assertEquals(50, history.getSumNotSendedHistoryForFund(1));

        // sent or not, all of a target's sessions count for "your steps"
        assertEquals(3, history.getAllForFundIdAllTime(1).size());
        // One row per target with summed steps, target 1 having 500 + 300 + 50 = 850; group order
        // isn't assumed, hence the id check.
        List<UsersPedometerHistoryEntity> grouped = history.getGroupedByTarget();
        assertEquals(2, grouped.size());
        assertEquals(850, grouped.get(0).getTargetId() == 1 ? grouped.get(0).getSteps() : grouped.get(1).getSteps());
    }

    @Test
    public void notificationsAreReadOrUnreadAndAModeratorsStatusFollowsItsClassified() {
        NotificationDao notifications = db.notificationDao();
        // insert returns the new row id, which getById uses below.
        long first = notifications.insert(notification(41));
        long second = notifications.insert(notification(42));
        assertEquals(2, notifications.getNotRead().size());
        assertEquals(2, notifications.getNotConfirmed().size());

        NotificationEntity opened = notifications.getById(first);
        opened.setRead(1);
        notifications.update(opened);
        assertEquals(1, notifications.getNotRead().size());
        notifications.setAllAsRead();
        assertEquals(0, notifications.getNotRead().size());

        // the server answers with the classified's id, not the notification's
        notifications.updateStatus(42, DELETED);
        // Only the notification with itemId 42 changed; the first keeps TO_CONFIRM and is the one
        // still not confirmed.
        assertEquals(DELETED, notifications.getById(second).getStatus());
        assertEquals(TO_CONFIRM, notifications.getById(first).getStatus());
        assertEquals(1, notifications.getNotConfirmed().size());
    }

    @Test
    public void createSchemaFillsTheCountryListOnceEvenWhenRunAgain() {
        new CreateSchema(context).createSchema();
        new CreateSchema(context).createSchema();
        // Running it twice leaves exactly one row per ISO country code known to Locale, with no
        // duplicates.
        assertEquals(Locale.getISOCountries().length, db.countryDao().getAll().size());
    }

    /**
     * The date doubles as the unique id, so sessions in one test must have different dates.
     */
    private static UsersPedometerHistoryEntity session(int targetId, String date, int steps) {
        UsersPedometerHistoryEntity entity = new UsersPedometerHistoryEntity();
        entity.setTargetId(targetId);
        entity.setDate(date);
        entity.setSteps(steps);
        entity.setUniqueId(date);
        return entity;
    }

    /**
     * itemId holds the classified's id, the value updateStatus matches on.
     */
    private static NotificationEntity notification(int classifiedId) {
        NotificationEntity entity = new NotificationEntity();
        entity.setType("moderator");
        entity.setStatus(TO_CONFIRM);
        entity.setItemId(classifiedId);
        return entity;
    }
}
