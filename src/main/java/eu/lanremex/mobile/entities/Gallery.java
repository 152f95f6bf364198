/*
 * Holds two string lists, big and small, with setters, getters and a toString; it is Serializable.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Gallery implements Serializable {
    private ArrayList<String> big, small;

    /**
     * Stores the caller's list itself, so the caller's later changes to that list show here.
     */
    public void setBig(ArrayList<String> big) {
        this.big = big;
    }

    public void setSmall(ArrayList<String> small) {
        this.small = small;
    }

    public ArrayList<String> getBig() {
        return big;
    }

    public ArrayList<String> getSmall() {
        return small;
    }

    @Override
    public String toString() {
        return "Gallery{" +
                "big=" + big +
                ", small=" + small +
                '}';
    }
}
