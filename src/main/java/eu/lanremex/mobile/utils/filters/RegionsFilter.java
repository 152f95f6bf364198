/*
 * Looks up a region's display name through Localizer using the stored Context, and shows "-" when
 * the lookup gives null or an empty string.
 */
package eu.lanremex.mobile.utils.filters;

import android.content.Context;

import eu.lanremex.mobile.helpers.Localizer;

public class RegionsFilter extends AbstractFilter {
    protected Context context;

    public RegionsFilter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public String filter(String value) {
        String regionString = "-";

        // The Localizer instance is fetched on each call rather than once at construction.
        Localizer localizer = Localizer.getInstance(context);
        String region = localizer.getRegion(value);

        if (region != null && !region.isEmpty())
            return region;
        return regionString;
    }
}
