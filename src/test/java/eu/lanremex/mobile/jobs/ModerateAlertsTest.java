/*
 * Tests the moderation of new alerts reached through push messages, using PushTest's receive,
 * shown, titled, open and items helpers. The @Before method adds a moderator and two unaccepted
 * alerts, keeping the returned Alert objects in dog and cat so later checks read the server's
 * state directly. dogsAlertFromItsPush logs in, delivers two moderator pushes and opens the dog's
 * notification, keeping the MainActivity it opens in opened for later taps on the bell. statuses
 * turns the status-bar colour of each inbox row back into a colour resource id, dog first and cat
 * second.
 */
package eu.lanremex.mobile.jobs;

import static eu.lanremex.mobile.jobs.BrowseAlertsTest.text;
import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.ResultsActivity;
import eu.lanremex.mobile.dialogs.DeleteByModClassifiedDialog;
import eu.lanremex.stubs.backend.ClassifiedArea;

import java.util.List;

public class ModerateAlertsTest extends PushTest {

    ClassifiedArea.Alert dog;
    ClassifiedArea.Alert cat;
    /**
     * Set by dogsAlertFromItsPush; both tests call it first, so it is not null when the bell is
     * tapped.
     */
    MainActivity opened;

    /** Two new alerts wait for the moderators; the app pushes one message of each to them. */
    @Before
    public void twoAlertsToModerate() {
        server.store().addUser("ewa@example.com", "Tajne123", "wlasc", "Ewa", "Kowalska").moderator = true;
        ClassifiedArea area = server.area(ClassifiedArea.class);
        dog = area.add("accepted", "0", "type", "lost", "date", "2024-05-01", "country", "PL", "city", "Warszawa",
                "species", "PIE", "breed", "jamnik");
        cat = area.add("accepted", "0", "type", "find", "date", "2024-05-02", "country", "PL", "city", "Radom",
                "species", "KOT", "breed", "dachowiec");
    }

    @Test
    public void aModeratorRejectsOneAlertWithAReasonAndAcceptsTheOther() {
        LostAndFoundDetailsActivity details = dogsAlertFromItsPush();
        tap(details, R.id.rejectBtn);
        tap(dialog(details, DeleteByModClassifiedDialog.class), R.id.deleteAnimal2); // a wrong photo
        assertEquals(details.getString(R.string.saved_successfully), text(follow(ResultsActivity.class), R.id.message));
        assertEquals("1", dog.fields.get("deleted"));
        assertEquals(String.valueOf(DeleteByModClassifiedDialog.INCORRECT_PHOTO), dog.rejectChoice);

        tap(opened, R.id.bellBtn);
        NotificationsActivity inbox = follow(NotificationsActivity.class);
        ViewGroup list = inbox.findViewById(R.id.recyclerView);
        // The cat's row is found by its title rather than by position, so the order of the inbox
        // does not matter here.
        list.getChildAt(items(inbox, R.id.title).indexOf("Do sprawdzenia: dachowiec")).performClick();
        settle();
        tap(follow(LostAndFoundDetailsActivity.class), R.id.acceptBtn);
        follow(ResultsActivity.class);
        assertEquals("1", cat.fields.get("accepted"));

        tap(opened, R.id.bellBtn);
        // Red for the rejected dog and the accent colour for the accepted cat, as read from the
        // rows' status bars by statuses.
        assertEquals(List.of(R.color.colorRed, R.color.colorAccent), statuses(follow(NotificationsActivity.class)));
    }

    @Test
    public void theDecisionsOfAnotherModeratorReachTheNotifications() {
        LostAndFoundDetailsActivity details = dogsAlertFromItsPush();
        ClassifiedArea area = server.area(ClassifiedArea.class);
        // decide changes both alerts on the server after the dog's details are already open, so
        // the accept below is sent for an alert that has already been rejected.
        area.decide(dog, false, String.valueOf(DeleteByModClassifiedDialog.DUPLICATED)); // meanwhile, someone else
        area.decide(cat, true, null);

        tap(details, R.id.acceptBtn);
        assertEquals(details.getString(R.string.already_verified), text(follow(ResultsActivity.class), R.id.message));
        // accepted staying "0" shows that the late accept did not override the earlier rejection.
        assertEquals("0", dog.fields.get("accepted"));
        tap(opened, R.id.bellBtn);
        assertEquals(List.of(R.color.colorRed, R.color.colorAccent), statuses(follow(NotificationsActivity.class)));
    }

    /**
     * The moderator logs in, the app pushes a message about each alert to her, she taps the dog's
     * notification (opened: the app it opens) and the inbox opens the alert.
     */
    protected LostAndFoundDetailsActivity dogsAlertFromItsPush() {
        startLoggedIn("ewa@example.com", "Tajne123");
        receive("moderator", "title", "Do sprawdzenia: jamnik", "itemId", "1");
        receive("moderator", "title", "Do sprawdzenia: dachowiec", "itemId", "2");
        // The dog's notification is picked by title from the two shown ones; opening it launches a
        // MainActivity that forwards to the inbox and then to the details, hence the two follow
        // calls.
        opened = open(titled(shown(2), "Do sprawdzenia: jamnik"));
        follow(NotificationsActivity.class);
        return follow(LostAndFoundDetailsActivity.class);
    }

    /** @return the colours (ids) of the moderation status of the dog's and the cat's notifications in the inbox */
    protected static List<Integer> statuses(NotificationsActivity inbox) {
        ViewGroup list = inbox.findViewById(R.id.recyclerView);
        // List.of rejects nulls, so a slot left empty by a missing row or an unknown colour makes
        // the method throw rather than return a shorter list.
        Integer[] statuses = new Integer[2];
        for (int i = 0; i < list.getChildCount(); i++) {
            int colour = ((ColorDrawable) list.getChildAt(i).findViewById(R.id.statusBar).getBackground()).getColor();
            // Rows whose title ends with the dog's breed go to slot 0 and all others to slot 1, so
            // the result order is fixed whatever the order of the inbox.
            int which = items(inbox, R.id.title).get(i).endsWith("jamnik") ? 0 : 1;
            // Each of the three candidate colours is resolved and compared with the row's colour;
            // a match sets the slot, so colorYellow also shows up as its own id.
            for (int id : new int[] {R.color.colorRed, R.color.colorAccent, R.color.colorYellow}) {
                if (inbox.getColor(id) == colour) {
                    statuses[which] = id;
                }
            }
        }
        return List.of(statuses);
    }
}
