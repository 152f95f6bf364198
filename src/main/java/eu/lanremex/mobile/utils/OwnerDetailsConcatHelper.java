/*
 * Holds an owner's name and address, set through setters that return this so calls can be chained,
 * and formats them as three display lines.
 */
package eu.lanremex.mobile.utils;

/**
 * From owner details to readable String representation in owner card.
 */

public class OwnerDetailsConcatHelper {
    /**
     * All fields start null and change only through the setters. toString reads them at the moment
     * it is called.
     */
    private String firstName;
    private String lastName;
    private String street;
    private String buildingNumber;
    private String apartmentNumber;
    private String postCode;
    private String city;

    @Override
    public String toString() {
        // Unset fields print as "null". The slash and apartment are left out when the apartment
        // number is null or empty. For example, building "5" with apartment "3" gives "5/3", while
        // building "5" alone gives "5".
        return firstName + " " + lastName +"\n"+
                street + " " + buildingNumber + (apartmentNumber == null || apartmentNumber.equals("") ? "" : "/" + apartmentNumber)+"\n"+
                postCode + " " + city;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Returning this lets a caller write new
     * OwnerDetailsConcatHelper().setFirstName(a).setLastName(b) and so on, then call toString.
     */
    public OwnerDetailsConcatHelper setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public String getLastName() {
        return lastName;
    }

    public OwnerDetailsConcatHelper setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public OwnerDetailsConcatHelper setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public OwnerDetailsConcatHelper setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
        return this;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public OwnerDetailsConcatHelper setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
        return this;
    }

    public String getPostCode() {
        return postCode;
    }

    public OwnerDetailsConcatHelper setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public String getCity() {
        return city;
    }

    public OwnerDetailsConcatHelper setCity(String city) {
        this.city = city;
        return this;
    }



}
