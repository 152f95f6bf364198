/*
 * Serializable data holder for an announcement, so it can travel in Intent extras and bundles.
 * Values are public fields, mostly strings, read through getters, and only photo has a setter.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

/**
 * A lost/found animal announcement. Field names are the JSON keys and the ids of the classified forms
 * (edit forms are filled from the fields by name); FragmentLostAndFoundDetails binds the getters to its views by id.
 */
public class Classified implements Serializable {

    /**
     * A primitive int, so an absent id reads as 0.
     */
    public int id;
    /**
     * Coordinates and the accepted, deleted and returnedToHome values are kept as strings as
     * received. email and photo have no getter.
     */
    public String type, date, country, region, city, street, lat, lng,
            chipNumber, vaccNumber, species, gender, breed, description, phone, email,
            photoUrl, photo, accepted, deleted, returnedToHome;
    /**
     * Boxed so that it can be null when the announcement carries no bonus.
     */
    public Integer bonus;

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public Integer getBonus() {
        return bonus;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public String getVaccNumber() {
        return vaccNumber;
    }

    public String getSpecies() {
        return species;
    }

    public String getGender() {
        return gender;
    }

    public String getBreed() {
        return breed;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccepted() {
        return accepted;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getReturnedToHome() {
        return returnedToHome;
    }
}
