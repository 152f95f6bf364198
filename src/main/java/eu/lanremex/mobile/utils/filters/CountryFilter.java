/*
 * Turns a country code such as "PL" into the country name in the device's default locale.
 */
package eu.lanremex.mobile.utils.filters;

import java.util.Locale;

public class CountryFilter extends AbstractFilter {

    @Override
    public String filter(String value) {

        Locale locale = new Locale("", value);
        String countryName = locale.getDisplayCountry();
        // An empty display name, as for an empty code, is shown as "-".
        if (countryName.isEmpty())
            countryName = "-";
        return countryName;
    }
}
