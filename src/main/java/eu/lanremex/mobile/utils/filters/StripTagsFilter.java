/*
 * Removes HTML tags and decodes entities, so "<b>a &amp; b</b>" becomes "a & b".
 */
package eu.lanremex.mobile.utils.filters;

import android.text.Html;

public class StripTagsFilter extends AbstractFilter {

    @Override
    public String filter(String value) {
        return Html.fromHtml(value).toString();
    }
}
