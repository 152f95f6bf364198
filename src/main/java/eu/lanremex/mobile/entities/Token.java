/*
 * Keeps a session token with its record id, user id, first and last name, username, account type,
 * created and modified strings, and two boolean markers. The fields are protected, so subclasses
 * and classes in the same package can read and write them directly. All other code goes through
 * the setters and getters. The class is not Serializable and declares no toString.
 */
package eu.lanremex.mobile.entities;

public class Token {
    protected int id;
    /**
     * userId is a primitive int here, while Shelter stores userId as a boxed Long. Values passed
     * between the two need a conversion, and this class cannot hold null for it.
     */
    protected int userId;
    protected String token;
    protected String firstName;
    protected String lastName;
    protected String username;
    protected String accountType;
    protected String created;
    protected String modified;
    /**
     * Both boolean fields default to false until set.
     */
    protected boolean hasNotConnectedClassified;
    /**
     * The field is named isModerator, but its accessors are setModerator and isModerator,
     * following the bean pattern for a property called moderator. hasNotConnectedClassified gets
     * the getter isHasNotConnectedClassified instead.
     */
    protected boolean isModerator;

    public Token() {
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasNotConnectedClassified(boolean hasNotConnectedClassified) {
        this.hasNotConnectedClassified = hasNotConnectedClassified;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setModerator(boolean moderator) {
        isModerator = moderator;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUsername() {
        return username;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getCreated() {
        return created;
    }

    public String getModified() {
        return modified;
    }

    public boolean isHasNotConnectedClassified() {
        return hasNotConnectedClassified;
    }

    public boolean isModerator() {
        return isModerator;
    }
}
