/*
 * Provides gender codes with localized labels in two separate sets, one for animals and one for
 * people. Each set is built fresh from the given context's resources.
 */
package eu.lanremex.mobile.collections;

import android.content.Context;
import android.content.res.Resources;

import eu.lanremex.mobile.R;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;

public class GenderCollection {
    /**
     * The animal codes differ from the human ones below, so a stored value only makes sense with
     * its matching list.
     */
    public static final String MALE     = "P";
    public static final String FEMALE   = "S";

    public static final String HUMAN_MALE   = "M";
    public static final String HUMAN_FEMALE = "K";

    /**
     * Returns the two animal entries, male first; getHumanCollection does the same with the human
     * codes.
     */
    public static ArrayList<KeyValue> getCollection(Context context) {

        Resources res   = context.getResources();
        ArrayList<KeyValue> list   = new ArrayList<>();

        list.add(new KeyValue(MALE, res.getString(R.string.animal_male)));
        list.add(new KeyValue(FEMALE, res.getString(R.string.animal_female)));

        return list;
    }

    public static ArrayList<KeyValue> getHumanCollection(Context context) {

        Resources res   = context.getResources();
        ArrayList<KeyValue> list   = new ArrayList<>();

        list.add(new KeyValue(HUMAN_MALE, res.getString(R.string.human_male)));
        list.add(new KeyValue(HUMAN_FEMALE, res.getString(R.string.human_female)));

        return list;
    }
}
