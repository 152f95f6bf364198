/*
 * Computes the great-circle distance in meters between two latitude/longitude points given in
 * degrees, using the spherical law of cosines.
 */
package eu.lanremex.mobile.utils;

public class Distance {
    /**
     * meters
     */
    private final static double earthRadius = 6370693.485653059;
    private final static double r2d = 57.29577951308232;
    private final static double d2r = 0.017453292519943295;


    public static double meters(double lt1, double ln1, double lt2, double ln2) {
        // Clamping to [-1, 1] stops rounding from making acos return NaN for identical points.
        return Math.acos(Math.min(1.0, Math.max(-1.0, Math.sin(lt1 * d2r) * Math.sin(lt2 * d2r) + Math.cos(lt1 * d2r) * Math.cos(lt2 * d2r) * Math.cos((ln1 - ln2) * d2r)))) * earthRadius;
    }
}
