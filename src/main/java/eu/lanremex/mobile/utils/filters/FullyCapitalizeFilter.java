/*
 * Lower-cases each word and then upper-cases its first letter, so "NEW YORK" becomes "New York".
 */
package eu.lanremex.mobile.utils.filters;

import org.apache.commons.lang3.text.WordUtils;

public class FullyCapitalizeFilter extends AbstractFilter {

    @Override
    public String filter(String value) {
        return WordUtils.capitalizeFully(value);
    }
}
