/*
 * Returns two key-label pairs: the keys "find" and "lost" are fixed codes, and the labels are
 * localized strings from the App singleton's resources. A new list is built on each call.
 */
package eu.lanremex.mobile.collections;

import android.content.res.Resources;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class AnnouncmentTypeCollection {

    public static ArrayList<KeyValue> getCollection()
    {
        Resources res   = App.getInstance().getResources();
        ArrayList<KeyValue> list   = new ArrayList<>();

        list.add(new KeyValue("find", res.getString(R.string.animals_found)));
        list.add(new KeyValue("lost", res.getString(R.string.animals_lost)));

        return list;
    }
}
