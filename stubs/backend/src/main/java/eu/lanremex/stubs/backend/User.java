/*
 * Part of the backend stand-in (see BackendServer): an account kept in memory.
 */
package eu.lanremex.stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {

    public final long id;
    public final String login;
    public String password;
    /** wlasc (owner), hodow (breeder) or leczn (clinic). */
    public String accountType;
    public String firstName;
    public String lastName;
    public boolean moderator = false;
    /** False until the registry activates the account by hand (a clinic's). */
    public boolean activated = true;
    /** The order a registration made (subscription, donation); the account is active once it is paid. */
    public Order registrationOrder = null;
    /** Whether the user adds animals / takes over microchips without paying (set by the registry). */
    public boolean free = false;
    public boolean freeTransfer = false;
    /** The profile's userDetails fields (email, phone, street, nip...). */
    public final Map<String, String> details = new LinkedHashMap<>();

    User(long id, String login, String password, String accountType, String firstName, String lastName) {
        this.id = id;
        this.login = login;
        this.password = password;
        this.accountType = accountType;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public boolean isActive() {
        return activated && (registrationOrder == null || registrationOrder.paid != null);
    }
}
