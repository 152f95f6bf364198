/*
 * Gets the region key-value list from the Localizer singleton and returns it unchanged.
 */
package eu.lanremex.mobile.collections;

import android.content.Context;

import eu.lanremex.mobile.helpers.Localizer;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class RegionsCollection {

    public static ArrayList<KeyValue> getCollection(Context context) {

        Localizer localizer = Localizer.getInstance(context);
        ArrayList<KeyValue> list = localizer.getRegionsList(context);

        return list;
    }
}
