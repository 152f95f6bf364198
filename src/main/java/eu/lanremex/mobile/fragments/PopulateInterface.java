/*
 * Lets a screen report its key-value filters and reload its data from a new filter list.
 */
package eu.lanremex.mobile.fragments;

import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public interface PopulateInterface {

    public ArrayList<KeyValue> getFilters();

    public void reloadDataWithFilters(List<KeyValue> keyValueList);

}
