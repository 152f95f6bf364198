/*
 * Loads city names from the miasta.csv asset, one per line after a header, and wraps them in a
 * dropdown ArrayAdapter. readCSV does the reading, and getCollection turns any IOException into a
 * null result.
 */
package eu.lanremex.mobile.collections;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CitiesCollection {

    public static ArrayAdapter<String> getCollection(Context context)
    {
        try{

            String[] citiesList = CitiesCollection.readCSV(context);
            ArrayAdapter<String> citiesAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, citiesList);

            return citiesAdapter;

        }catch (IOException e)
        {
            // When reading fails, the stack trace is printed and null is returned, so callers must
            // check for null.
            e.printStackTrace();
        }
        return null;
    }

    public static String[] readCSV(Context context) throws IOException {

        // Each whole line becomes one entry, with no splitting on commas; a file holding only the
        // header gives an empty array.
        InputStream ims = context.getAssets().open("miasta.csv");
        InputStreamReader inputReader = new InputStreamReader(ims);
        BufferedReader bufferedReader = new BufferedReader(inputReader);
        String line;

        // skip the header line
        bufferedReader.readLine();

        List<String> cities = new ArrayList<>();

        while ((line = bufferedReader.readLine()) != null)
        {
            cities.add(line);
        }

        return cities.toArray(new String[0]);
    }
}
