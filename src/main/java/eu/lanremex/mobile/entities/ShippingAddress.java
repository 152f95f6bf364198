/*
 * Holds a delivery address as public string fields plus an optional id, and converts it three
 * ways: to and from ordered key/value pairs keyed by field name, to a three-line display string,
 * and to JSON through Gson reflection over the fields. getValues and populateValues spell the same
 * ten key strings by hand, so renaming or adding a field means changing both the list and the
 * switch.
 */
package eu.lanremex.mobile.entities;

import com.google.gson.Gson;

import eu.lanremex.mobile.utils.KeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery address of a shop / gift-shop order. Field names are the JSON keys and the ids of the address form
 * (ShippingAddressForm): getValues() fills the form and is sent to the server, populateValues() takes the form's data.
 */
public class ShippingAddress {

    public Long id;
    public String firstName, lastName, street, buildingNumber, apartmentNumber, postCode, city, country, phone, email;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getStreet() {
        return street;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always returns ten pairs in this fixed order, null values included for unset fields; id is
     * not among them, so a round trip through the form leaves it as it was.
     */
    public ArrayList<KeyValue> getValues() {
        ArrayList<KeyValue> values = new ArrayList<>();
        values.add(new KeyValue("firstName", firstName));
        values.add(new KeyValue("lastName", lastName));
        values.add(new KeyValue("street", street));
        values.add(new KeyValue("buildingNumber", buildingNumber));
        values.add(new KeyValue("apartmentNumber", apartmentNumber));
        values.add(new KeyValue("postCode", postCode));
        values.add(new KeyValue("city", city));
        values.add(new KeyValue("country", country));
        values.add(new KeyValue("phone", phone));
        values.add(new KeyValue("email", email));
        return values;
    }

    /**
     * Keys outside the ten known names are ignored, and a key repeated in the list keeps its last
     * value. Fields whose key is absent keep their current value, so a partial list updates only
     * what it names, while a pair with a null value clears its field.
     */
    public void populateValues(List<KeyValue> values) {
        for (KeyValue kv : values) {
            String value = kv.getValue();
            switch (kv.getKey()) {
                case "firstName": firstName = value; break;
                case "lastName": lastName = value; break;
                case "street": street = value; break;
                case "buildingNumber": buildingNumber = value; break;
                case "apartmentNumber": apartmentNumber = value; break;
                case "postCode": postCode = value; break;
                case "city": city = value; break;
                case "country": country = value; break;
                case "phone": phone = value; break;
                case "email": email = value; break;
            }
        }
    }

    /**
     * The address as the order keeps and shows it: name, street line, post code and city.
     */
    public String buildAddress() {
        // Null parts are joined as the text "null"; for example street "Long", building "5" and
        // apartment "3" give "Long 5 / 3".
        String streetLine = street + " " + buildingNumber;
        if (apartmentNumber != null && !apartmentNumber.isEmpty()) {
            streetLine += " / " + apartmentNumber;
        }
        return firstName + " " + lastName + "\n" + streetLine + "\n" + postCode + " " + city;
    }

    /**
     * The address fields as JSON (the order's addressParams).
     */
    public String buildJson() {
        // Gson writes every non-transient field, id included, and by default leaves null fields
        // out of the output.
        return new Gson().toJson(this);
    }
}
