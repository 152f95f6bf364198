/*
 * Formats an int with the default locale's number format but a caller-chosen grouping separator.
 */
package eu.lanremex.mobile.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Format given int to String and replacing separator.
 */

public class DecimalFormatHelper {

    public String getString(int number, char separator) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(separator);
        // The symbols must be set back, since the getter returns a copy. For example, 1234567 with
        // ' ' gives "1 234 567".
        df.setDecimalFormatSymbols(symbols);
        return df.format(number);
    }
}
