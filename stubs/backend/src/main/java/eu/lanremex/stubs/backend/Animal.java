/*
 * Part of the backend stand-in (see BackendServer): an animal registered to an account, kept in
 * memory. Its fields are named as the app names them (aChipNumber, aName, oFirstName, vPhone, notes...).
 */
package eu.lanremex.stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class Animal {

    public final long id;
    public final long userId;
    /** The animal's, owner's and visibility fields (visibility switches are "1"/"0"). */
    public final Map<String, String> data = new LinkedHashMap<>();
    /** The photo as Base64 JPEG, or null. */
    public String photo;
    /** 1 once the owner has been verified. */
    public int verified = 0;
    /** The order that pays the registration, or null when it cost nothing. */
    public Order order;

    Animal(long id, long userId) {
        this.id = id;
        this.userId = userId;
    }

    public String get(String field) {
        return data.getOrDefault(field, "");
    }

    /**
     * @return whether the registration is paid (or cost nothing)
     */
    public boolean paid() {
        return order == null || order.paid != null;
    }
}
