package eu.lanremex.mobile.jobs;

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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MyFirebaseMessagingService;
import eu.lanremex.mobile.NotificationsActivity;
import eu.lanremex.mobile.R;

import java.util.ArrayList;
import java.util.List;

/** Base of the tests of push notifications: messages from Firebase, the phone's notifications, the inbox. */
public abstract class PushTest extends AppTest {

    /** The user taps the notification the phone shows: it opens the app with the notification's intent. */
    protected MainActivity open(Notification notification) {
        // The activity is built from the intent the notification saved, as a tap on it would start
        // it.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        settle();
        // Taking it off the queue leaves the next nextStarted() to the intents the test looks for.
        nextStarted(); // the introduction again, on top
        return opened;
    }

    /** @return of each item of the inbox, the text of that view, or its visibility if it isn't a text */
    protected static List<String> items(NotificationsActivity inbox, int id) {
        // Only the children the list has laid out are read, and each must have a view of this id.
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
        // Granted before the message, so the service may ask for the location as it handles it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The data come as key, value pairs: an odd count throws on the last key.
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("from", "/topics/" + topic).addData("body", "Zobacz szczegóły");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        // The location is simulated after the message, so an app that waits for a fix gets this
        // one; the coordinates are the same as the job tests' Polna 5, Warszawa.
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
        // Polls for at most 10 s; past that it returns what is shown, which may be fewer than
        // count, and the caller's assertions decide.
        for (long deadline = System.currentTimeMillis() + 10_000; manager.size() < count
                && System.currentTimeMillis() < deadline; ) {
            settle();
        }
        // One more settle runs what the last post left queued.
        settle();
        return manager.getAllNotifications();
    }

    /**
     * The first notification of exactly this title; none throws NoSuchElementException.
     */
    protected static Notification titled(List<Notification> shown, String title) {
        return shown.stream().filter(n -> title.equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst()
                .orElseThrow();
    }
}
