package eu.lanremex.mobile.utils.validators;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Polish personal number (PESEL): 11 digits, a date of birth (the month carries the century) and a check digit.
 */
public class PeselValidator extends AbstractValidator {
    private static final int[] WEIGHTS = {1, 3, 7, 9, 1, 3, 7, 9, 1, 3};

    public PeselValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(String value) {
        if (value == null || !value.trim().matches("\\d{11}")) {
            return false;
        }
        String pesel = value.trim();
        // The check digit is ten minus the last digit of the weighted sum, with 10 becoming 0.
        if ((10 - weightedSum(pesel, WEIGHTS) % 10) % 10 != pesel.charAt(10) - '0') {
            return false;
        }
        int year = Integer.parseInt(pesel.substring(0, 2));
        int month = Integer.parseInt(pesel.substring(2, 4));
        int day = Integer.parseInt(pesel.substring(4, 6));
        // months 81-92: 1800s, 1-12: 1900s, 21-32: 2000s, 41-52: 2100s, 61-72: 2200s
        int century = month > 80 ? 1800 : 1900 + month / 20 * 100;
        // For example, month 22 gives century 2000 and month 2.
        month = month % 20;
        if (month < 1 || month > 12 || day < 1) {
            return false;
        }
        // The day is checked against the real length of that month, so 29 February passes only in
        // leap years.
        return day <= new GregorianCalendar(century + year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
