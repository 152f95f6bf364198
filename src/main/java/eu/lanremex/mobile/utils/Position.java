/*
 * Pair of coordinates kept as strings. It is Serializable, so it can be put into an Intent or
 * Bundle extra. The field and its accessors are spelled longtitude.
 */
package eu.lanremex.mobile.utils;

import java.io.Serializable;

public class Position implements Serializable {
    String latitude;
    String longtitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(final String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(final String longtitude) {
        this.longtitude = longtitude;
    }
}
