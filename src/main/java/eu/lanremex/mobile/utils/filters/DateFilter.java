package eu.lanremex.mobile.utils.filters;

import eu.lanremex.mobile.helpers.DateHelper;

/**
 * Shows a date of the backend in the given pattern (null: dd/MM/yyyy).
 */
public class DateFilter extends AbstractFilter {
    protected String pattern;

    public DateFilter(String pattern) {
        // A null pattern is replaced here once, so filter never hands null to DateHelper.
        this.pattern = pattern != null ? pattern : "dd/MM/yyyy";
    }

    @Override
    public String filter(String value) {
        return DateHelper.format(value, pattern, null);
    }
}
