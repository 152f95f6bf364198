package eu.lanremex.mobile.db;

import android.content.Context;

import eu.lanremex.mobile.db.dao.CountryDao;
import eu.lanremex.mobile.db.entity.CountryEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Locale;

/**
 * Prepares the local database at start (MainActivity.prepareDatabase()): Room creates the tables, and the country
 * dictionary the forms offer (ISO 3166 codes, names in the device language, as CountryFilter shows them) is filled
 * here, since no request brings it. Species come from the server (MainActivity.updateSpecies()).
 */
public class CreateSchema {
    private final Context context;

    public CreateSchema(Context context) {
        this.context = context;
    }

    public void createSchema() {
        ArrayList<CountryEntity> countries = new ArrayList<>();
        // Names come from the default locale at the time of the call.
        for (String code : Locale.getISOCountries()) {
            countries.add(new CountryEntity(code, new Locale("", code).getDisplayCountry()));
        }
        // Collator orders by the locale's rules, so accented names sort among their base letters.
        countries.sort(Comparator.comparing(CountryEntity::getName, Collator.getInstance()));

        CountryDao countryDao = AppDbHelper.getInstance(context).countryDao();
        // insertAll aborts on a duplicate code, so the table is emptied before every refill.
        countryDao.truncate();
        countryDao.insertAll(countries);
    }
}
