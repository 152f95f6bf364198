/*
 * Chooses one of three word forms from a list according to a numeral.
 */
package eu.lanremex.mobile.utils;

import java.util.List;

/**
 * Helper for variation of words based on numeral.
 */

public class VariationOfWords {
    public String getString(int numeral, List<String> variations) {
        return variations.get(getPosition(numeral));
    }

    /**
     * For example, 1 gives 0, 2–4 give 1, 22 becomes 2 and gives 1, and both 25 (reduced to 5) and
     * 12 give 2.
     */
    private int getPosition(int numeral) {
        if (numeral == 1)
            return 0;
        if (numeral > 21)
            numeral = Math.abs(numeral) % 10;
        if (numeral > 1 && numeral < 5)
            return 1;
        return 2;
    }
}
