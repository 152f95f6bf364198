package eu.lanremex.mobile.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
    /**
     * The backend sends dates with their time, or dates alone.
     */
    private static final String[] BACKEND_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /**
     * Writes a date in the given pattern. inputFormat null: the date comes from the backend. A date that cannot be
     * read is returned as it is.
     */
    public static String format(String date, String pattern, String inputFormat) {
        if (date == null) {
            return null;
        }
        // An explicit inputFormat is the only format tried. The date-time format must come first:
        // parse reads only a leading part of the text, so "yyyy-MM-dd" would also accept a date
        // with time and drop the time.
        for (String format : inputFormat != null ? new String[]{inputFormat} : BACKEND_FORMATS) {
            try {
                // Parsed in Locale.US so the device locale cannot change how the date is read. The
                // output is in the device locale.
                Date parsed = new SimpleDateFormat(format, Locale.US).parse(date);
                return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
            } catch (ParseException ignored) {
            }
        }
        return date;
    }

    /**
     * Today in the given pattern (null: yyyy-MM-dd, the format of the date form elements).
     */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern != null ? pattern : "yyyy-MM-dd", Locale.US).format(new Date());
    }
}
