/*
 * Upper-cases the first letter of each whitespace-separated word and leaves the other letters
 * unchanged.
 */
package eu.lanremex.mobile.utils.filters;

import org.apache.commons.lang3.text.WordUtils;

public class CapitalizeFilter extends AbstractFilter {
    @Override
    public String filter(String value) {
        return WordUtils.capitalize(value);
    }
}
