/*
 * Carries a minimum version number and two pedometer display flags. Each is a public field with a
 * getter and setter over that same field, and unset values stay 0 and false.
 */
package eu.lanremex.mobile.responses;

public class VersionResponse extends AbstractResponse {
    public int getMinVersion() {
        return minVersion;
    }

    public boolean isShowPedometer() {
        return showPedometer;
    }

    public boolean isPedometerShowPlayIcon() {
        return pedometerShowPlayIcon;
    }

    public void setMinVersion(final int minVersion) {
        this.minVersion = minVersion;
    }

    public void setPedometerShowPlayIcon(final boolean pedometerShowPlayIcon) {
        this.pedometerShowPlayIcon = pedometerShowPlayIcon;
    }

    public void setShowPedometer(final boolean showPedometer) {
        this.showPedometer = showPedometer;
    }

    public int minVersion;

    public boolean showPedometer;
    public boolean pedometerShowPlayIcon;
}
