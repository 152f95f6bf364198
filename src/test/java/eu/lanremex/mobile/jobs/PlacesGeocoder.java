package eu.lanremex.mobile.jobs;

import android.location.Address;
import android.location.Geocoder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The geocoder of the job tests (@Config(shadows = PlacesGeocoder.class)): finds the addresses a test
 * gives. Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName, from a list
 * set on its own instance; the app asks the blocking form on a Geocoder it makes itself, which on SDK 35
 * goes to the location service and fails after 15 s.
 */
@Implements(Geocoder.class)
public class PlacesGeocoder {

    /**
     * Static, so it is shared by every test in the JVM; nothing here clears it.
     */
    private static final Map<String, Address> PLACES = new HashMap<>();

    public static void put(String name, double latitude, double longitude) {
        // Only the coordinates are set; the app is expected to read nothing else from the address.
        Address address = new Address(Locale.getDefault());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.put(name, address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        // Only an exact match of the whole query is found, and maxResults is not used; any other
        // name gives an empty list, which the app takes as a place not found.
        return PLACES.containsKey(name) ? List.of(PLACES.get(name)) : List.of();
    }
}
