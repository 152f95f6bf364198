/*
 * Reads all species rows from the app database and maps each one to a key-value pair of its code
 * and name, keeping the order the DAO returns. An empty table yields an empty list.
 */
package eu.lanremex.mobile.collections;

import android.content.Context;

import eu.lanremex.mobile.db.AppDbHelper;
import eu.lanremex.mobile.db.entity.SpeciesEntity;
import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class SpeciesCollection {

    public static ArrayList<KeyValue> getCollection(Context context)
    {
        List<SpeciesEntity> list   = AppDbHelper.getInstance(context).speciesDao().getAll();
        ArrayList<KeyValue> result = new ArrayList<>();

        for (SpeciesEntity speciesEntity : list)
        {
            result.add(new KeyValue(speciesEntity.getCode(), speciesEntity.getName()));
        }

        return result;
    }
}
