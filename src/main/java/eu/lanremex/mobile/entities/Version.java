/*
 * Carries one int, minVersion, which stays 0 until it is set.
 */
package eu.lanremex.mobile.entities;

public class Version {

    public int minVersion;

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getMinVersion() {
        return minVersion;
    }
}
