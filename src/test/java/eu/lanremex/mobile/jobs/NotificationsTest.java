/*
 * Tests push notifications and the inbox using PushTest's receive, shown, titled, open and items
 * helpers, without logging in. The first test seeds one alert and sends two alert pushes, of which
 * only the one at the alert's coordinates may be shown; opening it must reach the alert's details
 * and clear the unread badge. The second sends two pushes carrying links and checks that opening
 * one launches its URL and marks it read, and that the inbox can mark everything read and delete a
 * long-pressed entry.
 */
package eu.lanremex.mobile.jobs;

import static eu.lanremex.mobile.jobs.BrowseAlertsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.ClassifiedArea;

import java.util.List;

public class NotificationsTest extends PushTest {

    @Test
    public void anAlertNearbyIsNotifiedAndOpensItsDetails() {
        server.area(ClassifiedArea.class).add("type", "lost", "date", "2024-05-01", "country", "PL", "city", "Warszawa",
                "lat", "52.23", "lng", "21.01", "species", "PIE", "breed", "jamnik", "description", "Czarny jamnik");
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        receive("alldevices", "title", "Zaginął pies", "itemId", "2", "lat", "54.35", "lon", "18.65"); // Gdańsk: too far
        // The lat and lon here equal the seeded alert's lat and lng, and the details opened from
        // this push are expected to show that alert's description.
        receive("alldevices", "title", "Zaginął pies", "itemId", "1", "lat", "52.23", "lon", "21.01");

        List<Notification> shown = shown(1);
        assertEquals(1, shown.size());
        // The badge counts one, so the push that was not shown added nothing to it.
        assertEquals("1", text(main, R.id.notificationIndicator));

        MainActivity opened = open(shown.get(0));
        follow(NotificationsActivity.class);
        LostAndFoundDetailsActivity details = follow(LostAndFoundDetailsActivity.class);
        assertEquals("Czarny jamnik", text(details, R.id.description));
        assertEquals(View.GONE, opened.findViewById(R.id.notificationIndicator).getVisibility()); // it is read now
    }

    @Test
    public void theInboxKeepsWhatIsReadAndDeletesTheChosenOnes() {
        MainActivity main = start();
        nextStarted();
        receive("alldevices", "title", "Nowości", "url", "https://www.petapp.example/news/1");
        receive("alldevices", "title", "Promocja", "url", "https://www.petapp.example/news/2");
        List<Notification> shown = shown(2);
        assertEquals("2", text(main, R.id.notificationIndicator));

        MainActivity opened = open(titled(shown, "Nowości"));
        NotificationsActivity inbox = follow(NotificationsActivity.class);
        assertEquals("https://www.petapp.example/news/1", nextStarted().getDataString()); // in the browser
        assertFalse(inbox.getActivityHelper().isInProgress()); // nothing covers the inbox when the user is back
        assertEquals("1", text(opened, R.id.notificationIndicator));
        assertEquals(List.of("Nowości", "Promocja"), items(inbox, R.id.title));
        assertEquals(List.of("8", "0"), items(inbox, R.id.newMessageIndicator)); // GONE once read, VISIBLE while not

        tap(inbox, R.id.setAllAsReadButton);
        assertEquals(List.of("8", "8"), items(inbox, R.id.newMessageIndicator));
        ViewGroup list = inbox.findViewById(R.id.recyclerView);
        // Row 1 holds "Promocja" by the order asserted above; the long press selects it so
        // selectorDeleteButton removes that entry only.
        list.getChildAt(1).performLongClick();
        settle();
        tap(inbox, R.id.selectorDeleteButton);
        assertEquals(List.of("Nowości"), items(inbox, R.id.title));
    }
}
