/*
 * Maps gender codes to display labels taken from GenderCollection. Unknown codes show "-".
 */
package eu.lanremex.mobile.utils.filters;

import android.content.Context;

import eu.lanremex.mobile.collections.GenderCollection;

import java.util.HashMap;

public class GenderFilter extends AbstractFilter {
    protected HashMap<String, String> gender = new HashMap<>();

    public GenderFilter(Context activity) {
        super();
        // The map is built once from the Context here, replacing the empty map from the field
        // initializer.
        gender = listToHashmap(GenderCollection.getCollection(activity));
    }

    @Override
    public String filter(String value) {
        String genderString = "-";
        if (gender.containsKey(value)) {
            genderString = gender.get(value);
        }
        return genderString;
    }
}
