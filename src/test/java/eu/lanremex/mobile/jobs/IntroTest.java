/*
 * Runs one end-to-end journey through the first-start introduction under Robolectric, using the
 * AppTest helpers start, follow, tap, settle and nextStarted to drive activities and read the
 * intents they launch. The test pages through the introduction, confirms the explanation dialog,
 * checks the location permission request and grants it, declines the background-location dialog,
 * picks an alert radius and checks what was stored. A second start at the end checks that the
 * introduction is not launched again, which depends on the state stored during the first run.
 */
package eu.lanremex.mobile.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import eu.lanremex.mobile.AppTest;
import eu.lanremex.mobile.IntroActivity;
import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.helpers.LocationPermission;

public class IntroTest extends AppTest {

    @Test
    public void theFirstStartIntroducesTheAppAsksForTheLocationAndStoresTheAlertRadius() {
        start();
        IntroActivity intro = follow(IntroActivity.class);
        // Four taps move through the first four pages; the count must match the number of pages,
        // or the fifth tap below lands on a different page.
        for (int page = 1; page <= 4; page++) {
            tap(intro, R.id.next);
        }
        tap(intro, R.id.next); // page five: why the location, then the system asks
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle lets queued work run, so the permission request is recorded before it is read.
        settle();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertEquals(LocationPermission.LOCATION_REQUEST_CODE, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        // Granting through the shadow application does not call back the activity, so the result
        // is delivered to it by hand with both permissions granted.
        shadowOf(intro.getApplication()).grantPermissions(asked.requestedPermissions);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Android 11+: the location in the background is asked for apart; the user declines
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();

        ((Spinner) intro.findViewById(R.id.distance)).setSelection(4); // +30 km
        tap(intro, R.id.next);
        assertTrue(intro.isFinishing());
        // Spinner position 4 is expected to be stored as "30" under notifications_scope;
        // reordering the spinner's entries changes this mapping.
        assertEquals("30", App.getInstance().getPreferences(intro).getString("notifications_scope", null));
        assertTrue(App.getInstance().getBackgroundLocationAsked(intro));

        // Clearing the queue of started activities means nextStarted after the second start sees
        // only what that start launched, so null shows the introduction was skipped.
        shadowOf(intro.getApplication()).clearNextStartedActivities();
        start();
        assertNull("the introduction comes only once", nextStarted());
    }
}
