package eu.lanremex.mobile.utils;

/**
 * Convert currency in ISO 4217 format to symbol
 */

public class ConvertCurrencyToSymbol {

    /**
     * Only PLN and UAH are mapped; any other code gives an empty string.
     */
    public static String getSymbol(String currency) {
        if (currency.equals("PLN")) {
            return "zł";
        } else if (currency.equals("UAH")) {
            return "₴";
        }
        return "";
    }
}
