/*
 * Builds the options for a date-range filter. Each key is a day count as text, paired with a
 * localized label read through the App singleton's resources.
 */
package eu.lanremex.mobile.collections;

import android.content.res.Resources;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.helpers.App;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class AnnouncmentDateCollection {

    public static ArrayList<KeyValue> getCollection()
    {
        Resources res   = App.getInstance().getResources();
        ArrayList<KeyValue> list   = new ArrayList<>();

        // Keys are strings, so callers must parse them to get numbers; entries are added shortest
        // span first.
        list.add(new KeyValue("7", res.getString(R.string.last_7_days)));
        list.add(new KeyValue("30", res.getString(R.string.laset_30_days)));
        list.add(new KeyValue("90", res.getString(R.string.last_3_months)));
        list.add(new KeyValue("180", res.getString(R.string.last_6_months)));
        list.add(new KeyValue("365", res.getString(R.string.last_year)));

        return list;
    }
}
