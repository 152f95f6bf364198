/*
 * Maps species codes to display names taken from SpeciesCollection. The map is loaded once at
 * construction.
 */
package eu.lanremex.mobile.utils.filters;

import android.content.Context;

import eu.lanremex.mobile.collections.SpeciesCollection;

import java.util.HashMap;

public class SpeciesFilter extends AbstractFilter {

    protected HashMap<String, String> species = new HashMap<>();

    public SpeciesFilter(Context activity) {
        super();
        species = listToHashmap(SpeciesCollection.getCollection(activity));
    }

    @Override
    public String filter(String value) {
        // Unlike GenderFilter, an unknown code is returned unchanged rather than replaced by "-".
        String speciesString = value;
        if (species.containsKey(value)) {
            speciesString = species.get(value);
        }
        return speciesString;
    }
}
