package eu.lanremex.mobile.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Prices arrive in grosze; they are shown in złoty with a decimal comma and no grouping ("1234,50"), a form the
 * callers also read back with Float.parseFloat(value.replace(",", ".")).
 */
public class GrToZlHelper {

    public static String change(long grosze) {
        long abs = Math.abs(grosze);
        // The sign is handled apart from the value, so -5 gives "-0,05" and 123450 gives
        // "1234,50".
        return (grosze < 0 ? "-" : "") + abs / 100 + "," + String.format(Locale.ROOT, "%02d", abs % 100);
    }

    public static String change(double grosze) {
        return change(Math.round(grosze));
    }

    public static String change(String grosze) {
        return change(Double.parseDouble(grosze.trim()));
    }

    /**
     * A złoty amount typed by the user ("12,5", "12.50", "12") in grosze.
     */
    public static int zlToGr(String zloty) {
        // Rounds half up at the third decimal: "12,5" gives 1250 and "12,345" gives 1235. Text
        // that is not a number throws NumberFormatException.
        return new BigDecimal(zloty.trim().replace(',', '.')).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
