/*
 * Serializable holder for a locker's two address lines, read through plain getters.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class InpostLockerAddress implements Serializable {

    public String line1, line2;

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }
}
