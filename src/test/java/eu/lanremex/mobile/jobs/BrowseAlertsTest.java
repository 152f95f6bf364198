/*
 * Drives the lost-and-found screen as a user would, against alerts put into the backend's
 * classified area before the app starts. Each test starts the app, skips the introduction and
 * opens the screen through openNear, which grants the location permissions and then feeds the
 * phone a GPS fix, so the list is loaded for that place. Type, city and species are then changed
 * through the screen's own buttons and dialogs, and breeds() reads the list back from the top so
 * that both its content and its order can be compared.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.LostAndFoundActivity;
import eu.lanremex.mobile.LostAndFoundDetailsActivity;
import eu.lanremex.mobile.MainActivity;
import eu.lanremex.mobile.MapsActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.dialogs.LocationDialog;
import eu.lanremex.mobile.dialogs.LostAndFoundFiltersDialog;
import eu.lanremex.mobile.dialogs.TypeDialog;
import eu.lanremex.mobile.utils.Position;
import eu.lanremex.stubs.backend.ClassifiedArea;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class BrowseAlertsTest extends AppTest {

    @Test
    public void aGuestBrowsesTheAlertsAroundAndOpensOne() {
        // Alerts are added as key and value pairs, with dates counted back from today so their
        // ages, and so the list's order, don't depend on the day the test runs.
        ClassifiedArea area = server.area(ClassifiedArea.class);
        area.add("type", "find", "date", daysAgo(10), "city", "Warszawa", "lat", "52.25", "lng", "21.0",
                "species", "KOT", "gender", "S", "breed", "dachowiec");
        area.add("type", "lost", "date", daysAgo(3), "country", "PL", "city", "Warszawa", "street", "Polna 5", "lat", "52.23", "lng", "21.01",
                "species", "PIE", "gender", "P", "breed", "jamnik", "description", "Ma czerwoną obrożę", "bonus", 300);
        // This alert lies about two degrees of latitude north of the fix given below, so it must
        // stay out of the list.
        area.add("type", "lost", "date", daysAgo(1), "city", "Gdańsk", "lat", "54.35", "lng", "18.65",
                "species", "PIE", "gender", "S", "breed", "owczarek");
        MainActivity main = start();
        nextStarted(); // the introduction, on the first start
        // The fix lies within a few hundredths of a degree of both Warszawa alerts.
        LostAndFoundActivity screen = openNear(main, 52.2297, 21.0122);

        assertEquals(List.of("jamnik", "dachowiec"), breeds(screen)); // the last added first; Gdańsk is too far
        assertEquals(screen.getString(R.string.results_found) + ": 2", text(screen, R.id.resultsFound));
        // Sorting by date, oldest first, reverses the default newest-first order: the alert of 10
        // days ago now comes before the one of 3 days ago.
        shadowOf(screen).clickMenuItem(R.id.sort_by_lostfounddate_asc);
        settle();
        assertEquals(List.of("dachowiec", "jamnik"), breeds(screen));

        tap(screen, R.id.typeBtn);
        // Of the two alerts near the fix only one is of the lost type; the button then shows that
        // type's label and the count drops from 2 to 1.
        tap(dialog(screen, TypeDialog.class), R.id.lost);
        assertEquals(List.of("jamnik"), breeds(screen));
        assertEquals(screen.getString(R.string.animals_lost), text(screen, R.id.typeBtn));
        assertEquals(screen.getString(R.string.results_found) + ": 1", text(screen, R.id.resultsFound));

        // The one row left is the list's first child, and tapping it asks for the details screen,
        // which follow() then opens.
        list(screen).getChildAt(0).performClick();
        LostAndFoundDetailsActivity details = follow(LostAndFoundDetailsActivity.class);
        assertEquals("Ma czerwoną obrożę", text(details, R.id.description));
        // The bonus given as 300 in the alert is shown with the currency after it.
        assertEquals("300 zł", text(details, R.id.bonus));
        tap(details, R.id.showOnMap);
        // The map itself is not opened; only the intent that asks for it is checked.
        Intent map = nextStarted();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        // The position travels as a Serializable extra keyed by the toString of Position's class,
        // and its latitude keeps the string form the alert was given.
        assertEquals("52.23", ((Position) map.getSerializableExtra(Position.class.toString())).getLatitude());
    }

    /**
     * The Polish locale makes the spinner show its options as "Pies" and "Fretka", the texts that
     * choose() matches below.
     */
    @Test
    @Config(qualifiers = "pl-rPL")
    public void theListFollowsTheChosenCityThenTheDevicesPlaceAgainAndTheFilters() {
        ClassifiedArea area = server.area(ClassifiedArea.class);
        area.add("type", "lost", "date", daysAgo(3), "country", "PL", "city", "Warszawa", "lat", "52.23", "lng", "21.01",
                "species", "PIE", "breed", "jamnik");
        area.add("type", "find", "date", daysAgo(2), "country", "PL", "city", "Warszawa", "lat", "52.24", "lng", "21.02",
                "species", "KOT", "breed", "dachowiec");
        area.add("type", "lost", "date", daysAgo(1), "country", "PL", "city", "Gdańsk", "lat", "54.35", "lng", "18.65",
                "species", "PIE", "breed", "owczarek");
        MainActivity main = start();
        nextStarted();
        LostAndFoundActivity screen = openNear(main, 52.2297, 21.0122);

        tap(screen, R.id.locationBtn);
        ((EditText) dialog(screen, LocationDialog.class).findViewById(R.id.city)).setText("Gdańsk");
        // A typed city takes the place of the device's position, so only the Gdańsk alert should
        // remain.
        tap(dialog(screen, LocationDialog.class), R.id.okBtn);
        assertEquals(List.of("owczarek"), breeds(screen));
        assertEquals("Gdańsk", text(screen, R.id.locationBtn));

        tap(screen, R.id.locationBtn); // back to the phone's own place
        ((EditText) dialog(screen, LocationDialog.class).findViewById(R.id.city)).setText("");
        // An empty city goes back to the GPS fix, and the two Warszawa alerts come back newest
        // first, the one of 2 days ago before the one of 3.
        tap(dialog(screen, LocationDialog.class), R.id.okBtn);
        assertEquals(List.of("dachowiec", "jamnik"), breeds(screen));
        assertEquals(screen.getString(R.string.your_localization), text(screen, R.id.locationBtn));

        tap(screen, R.id.filtersBtn);
        // Choosing this species leaves the jamnik but not the dachowiec, whose species differs.
        choose(dialog(screen, LostAndFoundFiltersDialog.class).findViewById(R.id.species), "Pies");
        tap(dialog(screen, LostAndFoundFiltersDialog.class), R.id.okBtn);
        assertEquals(List.of("jamnik"), breeds(screen));
        tap(screen, R.id.filtersBtn);
        // No alert has this species, so the list is empty and the no-results box is shown in its
        // place.
        choose(dialog(screen, LostAndFoundFiltersDialog.class).findViewById(R.id.species), "Fretka");
        tap(dialog(screen, LostAndFoundFiltersDialog.class), R.id.okBtn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noResultsBox).getVisibility());

        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select(); // the map...
        followed.pause().stop().destroy(); // ...but the screen is left before it comes
        // The settle runs whatever the tab change queued after the screen has been destroyed; the
        // test fails only if that throws.
        settle();
    }

    /** Opens the lost-and-found tile on a phone that allows the app its location and finds itself there. */
    protected LostAndFoundActivity openNear(MainActivity main, double latitude, double longitude) {
        // The permissions are granted before the tile is tapped, so the screen finds them already
        // allowed when it starts.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(main, R.id.navLostAndFound);
        LostAndFoundActivity screen = follow(LostAndFoundActivity.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The fix is simulated only after follow() has started and settled the screen, so it
        // reaches what the screen set up on start; settle() then waits for the list to load for
        // that place.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
        return screen;
    }

    protected static String daysAgo(int days) {
        // LocalDate.toString gives the ISO yyyy-MM-dd form of today minus the given number of
        // days.
        return LocalDate.now().minusDays(days).toString();
    }

    protected static ViewGroup list(LostAndFoundActivity screen) {
        // findViewById is generic, so the list comes back as a ViewGroup without a cast.
        return screen.findViewById(R.id.list);
    }

    /** @return the breeds the screen's list of alerts shows, from the top */
    static List<String> breeds(android.app.Activity screen) {
        // Only the list's current child views are read, top to bottom; a child without a breed
        // field is skipped instead of failing the comparison.
        List<String> breeds = new ArrayList<>();
        ViewGroup list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView breed = list.getChildAt(i).findViewById(R.id.breed);
            if (breed != null) {
                breeds.add(breed.getText().toString());
            }
        }
        return breeds;
    }

    static String text(android.app.Activity activity, int id) {
        // The view must be a TextView; any other type throws ClassCastException and fails the test
        // at this point.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
