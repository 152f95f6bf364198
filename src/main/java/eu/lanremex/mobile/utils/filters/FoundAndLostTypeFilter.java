/*
 * Translates the "find" and "lost" type codes into upper-case display labels. Any other value
 * shows "-".
 */
package eu.lanremex.mobile.utils.filters;

public class FoundAndLostTypeFilter extends AbstractFilter {
    public static final String FOUND = "find";
    public static final String LOST = "lost";

    @Override
    public String filter(String value) {
        // Matching is exact and case-sensitive, so "Find" falls through to "-".
        if (value.equals(FoundAndLostTypeFilter.FOUND))
            return "ZNALEZIONY";
        else if (value.equals(FoundAndLostTypeFilter.LOST))
            return "ZAGINIONY";
        return "-";
    }
}
