package eu.lanremex.mobile.jobs;

import static eu.lanremex.mobile.jobs.BrowseAlertsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyFirebaseMessagingService;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.stubs.backend.ClassifiedArea;

import java.util.ArrayList;
import java.util.List;

public class NotificationsTest extends AppTest {

    @Test
    public void anAlertNearbyIsNotifiedAndOpensItsDetails() {
        server.area(ClassifiedArea.class).add("type", "lost", "date", "2024-05-01", "country", "PL", "city", "Warszawa",
                "lat", "52.23", "lng", "21.01", "species", "pies", "breed", "jamnik", "description", "Czarny jamnik");
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        receive("alldevices", "title", "Zaginął pies", "itemId", "2", "lat", "54.35", "lon", "18.65"); // Gdańsk: too far
        receive("alldevices", "title", "Zaginął pies", "itemId", "1", "lat", "52.23", "lon", "21.01");

        List<Notification> shown = shown(1);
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

        MainActivity opened = open(shown.get(0));
        NotificationsActivity inbox = follow(NotificationsActivity.class);
        assertEquals("https://www.petapp.example/news/1", nextStarted().getDataString()); // in the browser
        assertFalse(inbox.getActivityHelper().isInProgress()); // nothing covers the inbox when the user is back
        assertEquals("1", text(opened, R.id.notificationIndicator));
        assertEquals(List.of("Nowości", "Promocja"), items(inbox, R.id.title));
        assertEquals(List.of("8", "0"), items(inbox, R.id.newMessageIndicator)); // GONE once read, VISIBLE while not

        tap(inbox, R.id.setAllAsReadButton);
        assertEquals(List.of("8", "8"), items(inbox, R.id.newMessageIndicator));
        ViewGroup list = inbox.findViewById(R.id.recyclerView);
        list.getChildAt(1).performLongClick();
        settle();
        tap(inbox, R.id.selectorDeleteButton);
        assertEquals(List.of("Nowości"), items(inbox, R.id.title));
    }

    /** The user taps the notification the phone shows: it opens the app with the notification's intent. */
    protected MainActivity open(Notification notification) {
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        settle();
        nextStarted(); // the introduction again, on top
        return opened;
    }

    /** @return of each item of the inbox, the text of that view, or its visibility if it isn't a text */
    protected static List<String> items(NotificationsActivity inbox, int id) {
        List<String> items = new ArrayList<>();
        ViewGroup list = inbox.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            items.add(view instanceof TextView ? ((TextView) view).getText().toString()
                    : String.valueOf(view.getVisibility()));
        }
        return items;
    }

    /**
     * A message from Firebase to the app's messaging service, on a phone that lets the app know where it is
     * (in Warsaw).
     */
    protected void receive(String topic, String... data) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("from", "/topics/" + topic).addData("body", "Zobacz szczegóły");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.2297);
        location.setLongitude(21.0122);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }

    /**
     * @return the notifications the phone shows, once there are that many (the app posts them from a thread
     *         of its own)
     */
    protected List<Notification> shown(int count) {
        ShadowNotificationManager manager = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        for (long deadline = System.currentTimeMillis() + 10_000; manager.size() < count
                && System.currentTimeMillis() < deadline; ) {
            settle();
        }
        settle();
        return manager.getAllNotifications();
    }
}
