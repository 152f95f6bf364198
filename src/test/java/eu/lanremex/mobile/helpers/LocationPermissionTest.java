/*
 * Drives LocationPermission against a Robolectric AppCompatActivity. The four listeners append to
 * one list, so each test can check which callbacks ran and in what order. Requests are read back
 * from the activity's shadow, and answers are fed through onRequestPermissionsResult with the
 * activity, the way a screen would forward them.
 */
package eu.lanremex.mobile.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {

    private Activity activity;
    private final LocationPermission permission = new LocationPermission();
    /**
     * Compared as a whole sequence, so an extra or repeated callback fails.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        permission.setPermissionGrantedListener(() -> calls.add("granted"));
        permission.setPermissionDenyListener(() -> calls.add("denied"));
        permission.setBackgroundPermissionGrantedListener(() -> calls.add("background granted"));
        permission.setBackgroundPermissionDenyListener(() -> calls.add("background denied"));
    }

    private void answer(int requestCode, boolean granted) {
        int result = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The permissions array is left empty; these checks need only the request code and the
        // single result.
        permission.onRequestPermissionsResult(requestCode, new String[]{}, new int[]{result}, activity);
    }

    @Test
    public void asksForTheLocationAndReportsTheAnswer() {
        permission.requestLocationPermission(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Fine and coarse location are asked for together under LOCATION_REQUEST_CODE.
        assertEquals(LocationPermission.LOCATION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // Asking alone calls no listener.
        assertEquals(List.of(), calls);

        answer(LocationPermission.LOCATION_REQUEST_CODE, false);
        answer(1234, false); // a result of another request (e.g. a picker's) is not ours
        // Only the answer with the location code reached a listener.
        assertEquals(List.of("denied"), calls);

        // The shadow grants coarse location first so the activity's state agrees with the granted
        // answer.
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        answer(LocationPermission.LOCATION_REQUEST_CODE, true);
        assertEquals(List.of("denied", "granted"), calls);

        // already granted: no question, the granted listener runs at once
        permission.requestLocationPermission(activity);
        // Still the same request object, so no new request was made.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of("denied", "granted", "granted"), calls);
    }

    @Test
    public void asksForTheBackgroundLocationOnItsOwn() {
        // Background location is asked for alone under its own code, and its answers go only to
        // the background listeners.
        permission.requestBackgroundLocation(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(LocationPermission.BACKGROUND_LOCATION_REQUEST_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);

        answer(LocationPermission.BACKGROUND_LOCATION_REQUEST_CODE, false);
        shadowOf(activity).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        answer(LocationPermission.BACKGROUND_LOCATION_REQUEST_CODE, true);
        assertEquals(List.of("background denied", "background granted"), calls);
    }
}
