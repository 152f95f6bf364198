/*
 * Carries one loyalty code with its created and used strings, the owner's first name, last name,
 * city and email, chip and vaccination number strings, and a nullable Integer status. The fields
 * are public and can also be reached through plain setters and getters. None of these check or
 * convert values, so created and used stay as whatever text the caller stored.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class LoyalityCode implements Serializable {
    public String loyalityCode;
    public String created;
    public String used;
    public String firstName;
    public String lastName;
    public String city;
    public String email;
    public String chipNr;
    public String vaccNr;
    /**
     * Status is a boxed Integer, so getStatus returns null on a record where it was never set.
     * Unboxing that value into an int without a null check throws NullPointerException.
     */
    public Integer status;

    public LoyalityCode() {}

    public void setChipNr(String chipNr) {
        this.chipNr = chipNr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLoyalityCode(String loyalityCode) {
        this.loyalityCode = loyalityCode;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setVaccNr(String vaccNr) {
        this.vaccNr = vaccNr;
    }

    public String getLoyalityCode() {
        return loyalityCode;
    }

    public String getCreated() {
        return created;
    }

    public String getUsed() {
        return used;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getChipNr() {
        return chipNr;
    }

    public String getVaccNr() {
        return vaccNr;
    }

    public Integer getStatus() {
        return status;
    }
}
