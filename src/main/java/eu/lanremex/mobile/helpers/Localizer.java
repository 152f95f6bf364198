package eu.lanremex.mobile.helpers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import eu.lanremex.mobile.utils.KeyValue;

/**
 * Places: the Polish regions (voivodeships, by their TERYT code) and the geocoding of addresses.
 */
public class Localizer {

    /**
     * Two-digit TERYT voivodeship codes, even numbers from 02 to 32. getRegionsList keeps this
     * order. Names are lower case, because getRegionCodeByName compares its normalized input to
     * them exactly.
     */
    protected static final String[][] REGIONS = {
            {"02", "dolnośląskie"},
            {"04", "kujawsko-pomorskie"},
            {"06", "lubelskie"},
            {"08", "lubuskie"},
            {"10", "łódzkie"},
            {"12", "małopolskie"},
            {"14", "mazowieckie"},
            {"16", "opolskie"},
            {"18", "podkarpackie"},
            {"20", "podlaskie"},
            {"22", "pomorskie"},
            {"24", "śląskie"},
            {"26", "świętokrzyskie"},
            {"28", "warmińsko-mazurskie"},
            {"30", "wielkopolskie"},
            {"32", "zachodniopomorskie"},
    };

    private static Localizer instance;

    public static Localizer getInstance(Context context) {
        if (instance == null) {
            instance = new Localizer();
        }
        return instance;
    }

    /** Position of an address, or null when the geocoder does not find it. */
    public static LatLng getPositionByAddress(Context context, String address) {
        try {
            // Asks for at most one match. Geocoder.getFromLocationName blocks while it looks the
            // address up, so call this off the main thread.
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            // The geocoder may answer with an empty list when nothing matches.
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
        } catch (IOException e) {
            // A network or service failure reads the same as an address that was not found.
            return null;
        }
    }

    public ArrayList<KeyValue> getRegionsList(Context context) {
        ArrayList<KeyValue> list = new ArrayList<>();
        for (String[] region : REGIONS) {
            list.add(new KeyValue(region[0], region[1]));
        }
        return list;
    }

    /** Name of the region with the given code, null when unknown. */
    public String getRegion(String code) {
        for (String[] region : REGIONS) {
            if (region[0].equals(code)) {
                return region[1];
            }
        }
        return null;
    }

    /** Code of a region named as the geocoder names it ("Mazowieckie", "województwo mazowieckie"). */
    public String getRegionCodeByName(String name) {
        if (name == null) {
            return null;
        }
        // Example: "Województwo Mazowieckie" becomes "województwo mazowieckie", then "
        // mazowieckie", then "mazowieckie", which gives "14". The Polish locale lower-cases
        // letters such as "Ś" to "ś" so they match the table.
        String normalized = name.toLowerCase(new Locale("pl")).replace("województwo", "").trim();
        for (String[] region : REGIONS) {
            if (region[1].equals(normalized)) {
                return region[0];
            }
        }
        return null;
    }

    /** Street and number: the first part of an address line "street number, post code city, country". */
    public String getStreetFromAddress(String address) {
        if (address == null) {
            return null;
        }
        // Keeps the text before the first comma: "Długa 5, 00-001 Miasto, Polska" gives "Długa 5".
        // A line without a comma is returned whole, trimmed.
        return address.split(",")[0].trim();
    }
}
