/*
 * Part of the backend stand-in (see BackendServer): a referral code of the loyalty programme
 * (LoyalityArea), kept in Store.loyalityCodes so that the areas where a new user gives a code can
 * use it. Its fields are those the app reads (entities.LoyalityCode); owner and received stay here.
 */
package eu.lanremex.stubs.backend;

public class LoyalityCode {

    /** The user who generated the code and earns a chip when someone uses it. */
    public final transient User owner;
    /** Whether the owner has received the chip (handed over by the registry: a test's own call). */
    public transient boolean received = false;
    public final String loyalityCode;
    public final String created;
    /** 0 unused, 1 used. */
    public int status = 0;
    public String used;
    public String firstName;
    public String lastName;
    public String city;
    public String email;
    public String chipNr;
    public String vaccNr;

    LoyalityCode(User owner, String loyalityCode) {
        this.owner = owner;
        this.loyalityCode = loyalityCode;
        this.created = Store.now();
    }

    /**
     * The code given at someone's registration: it is used up and earns its owner a chip.
     *
     * @return false if it was already used
     */
    public boolean use(User user, String chipNr, String vaccNr) {
        if (status > 0) {
            return false;
        }
        status = 1;
        used = Store.now();
        firstName = user.firstName;
        lastName = user.lastName;
        city = user.details.get("city");
        email = user.details.get("email");
        this.chipNr = chipNr;
        this.vaccNr = vaccNr;
        return true;
    }
}
