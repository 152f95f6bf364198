/*
 * Reads every country row from the app database and converts it into key-value pairs, with the
 * code field as key and the name field as label.
 */
package eu.lanremex.mobile.collections;

import android.content.Context;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.helpers.EntityToKeyValue;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class CountriesCollection {

    public static ArrayList<KeyValue> getCollection(Context context) {

        AppDbHelper appDb = AppDbHelper.getInstance(context);

        // The raw cast assumes convert returns an ArrayList; any other List type would throw here.
        return (ArrayList) EntityToKeyValue.convert(appDb.countryDao().getAll(), "code", "name");
    }
}
