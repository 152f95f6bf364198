/*
 * Removes leading and trailing whitespace. Null input throws NullPointerException.
 */
package eu.lanremex.mobile.utils.filters;

public class TrimFilter extends AbstractFilter {
    @Override
    public String filter(String value) {
        return value.trim();
    }
}
