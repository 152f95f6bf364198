/*
 * Holds a list of SpeciesEntity records in a public field with a setter and getter. It does not
 * extend AbstractResponse, so it has no message field and no getMessage.
 */
package eu.lanremex.mobile.responses;

import eu.lanremex.mobile.db.entity.SpeciesEntity;

import java.util.ArrayList;

public class SpeciesResponse {

    public ArrayList<SpeciesEntity> species;

    public void setSpecies(ArrayList<SpeciesEntity> species) {
        this.species = species;
    }

    public ArrayList<SpeciesEntity> getSpecies() {
        return species;
    }
}
