package eu.lanremex.mobile;

import android.location.Location;

import eu.lanremex.mobile.helpers.LocationPermission;

/**
 * Toolbar screen that works with the device location: it owns the location permission flow
 * (the subclass forwards onRequestPermissionsResult to it) and keeps the last location found.
 */
public abstract class AbstractLocationActivity extends AbstractToolbarActivity {

    /**
     * This is null until a location has been found.
     */
    protected Location lastLocation;

    /**
     * There is one instance per activity, created with it.
     */
    protected LocationPermission locationPermission = new LocationPermission();

    public LocationPermission getLocationPermission() {
        return locationPermission;
    }
}
