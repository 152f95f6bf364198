/*
 * Holds a shared request code for the QR-scan activity result.
 */
package eu.lanremex.mobile.helpers;

public class AppCodes {
    final static public int REQUEST_SCAN_QR = 1001;
}
