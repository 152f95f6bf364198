/*
 * Serializable holder for a locker's position as latitude and longitude doubles, read through
 * getters.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class InpostLockerLocation implements Serializable {

    public double latitude, longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
