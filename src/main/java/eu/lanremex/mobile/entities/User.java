package eu.lanremex.mobile.entities;

/**
 * The logged-in user's account; getData() feeds the profile form (keys = field names = form ids).
 */
public class User extends AbstractEntity {
    /**
     * Primitive, so it is never null; when it is not set it reads as 0.
     */
    public long id;
    public String firstName;
    public String lastName;

    public long getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
