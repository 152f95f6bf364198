/*
 * Holds one locker record: three public strings plus nested address and location objects, each
 * with a setter and getter. Underscored field names such as location_description and opening_hours
 * carry the same spelling into their accessor names.
 */
package eu.lanremex.mobile.entities;

import java.io.Serializable;

public class InpostLocker implements Serializable {

    public String name, location_description, opening_hours;
    /**
     * Nested objects are stored by reference, and their getters return them as set, possibly null.
     */
    public InpostLockerAddress address;
    public InpostLockerLocation location;


    public void setAddress(InpostLockerAddress address) {
        this.address = address;
    }

    public void setLocation(InpostLockerLocation location) {
        this.location = location;
    }

    public void setLocation_description(String location_description) {
        this.location_description = location_description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpening_hours(String opening_hours) {
        this.opening_hours = opening_hours;
    }

    public String getName() {
        return name;
    }

    public InpostLockerAddress getAddress() {
        return address;
    }

    public InpostLockerLocation getLocation() {
        return location;
    }

    public String getLocation_description() {
        return location_description;
    }

    public String getOpening_hours() {
        return opening_hours;
    }
}
