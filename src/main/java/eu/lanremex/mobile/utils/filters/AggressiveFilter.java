/*
 * Maps "t" or "1" to "Tak" and every other string to "Nie".
 */
package eu.lanremex.mobile.utils.filters;

public class AggressiveFilter extends AbstractFilter {

    @Override
    public String filter(String value) {
        if (value.equals("t") || value.equals("1"))
            return "Tak";
        return "Nie";
    }
}
