/*
 * Wraps a list of Shelter entries in a public field with a setter and getter, plus the inherited
 * message.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.entities.Shelter;

import java.util.ArrayList;

public class SheltersResponse extends AbstractResponse {

    public ArrayList<Shelter> shelters;

    public void setShelters(ArrayList<Shelter> shelters) {
        this.shelters = shelters;
    }

    /**
     * Null until set; this returns the stored list itself, not a copy.
     */
    public ArrayList<Shelter> getShelters() {
        return shelters;
    }
}
